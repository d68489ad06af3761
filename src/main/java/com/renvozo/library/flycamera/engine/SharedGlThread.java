/*
 * Runs a background HandlerThread that owns an EGL context, built with a given SharedEglContext,
 * and a 1x1 EglSurface, so posted work can load GL resources off the render thread. The
 * constructor posts context creation to that thread and blocks on a two-party barrier until
 * creation has finished or failed. postRunnable runs tasks there when the context became current,
 * and otherwise forwards them to the render handler. release tears down the surface and core on
 * that thread and then ends it, after which posts are ignored.
 */
package com.renvozo.library.flycamera.engine;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.renvozo.library.flycamera.log.RenderEngineLog;
import com.renvozo.library.flycamera.gles.SharedEglContext;
import com.renvozo.library.flycamera.gles.EglCore;
import com.renvozo.library.flycamera.gles.EglSurface;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * <p>
 *     用于处理EGLContext共享的线程类,用于提供共享context。<p>
 *     这个线程调用{@link #release()}方法后退出，并且与创建的{@link #eglSurface}、{@link #eglCore}一一对应。
 * </p>
 */

public class SharedGlThread {
	/** 共享资源的HandlerThread */
	private HandlerThread glThread;
    /** 和eglSurface对应的处理线程 */
	private volatile Handler handler;
	/** 渲染线程，当共享context创建失败时，dispatch到渲染线程去执行runnable */
	private Handler renderHandler;
	/** 线程中共享用的eglSurface */
	private EglSurface eglSurface;
    /** 线程中共享用的eglCore */
	private EglCore eglCore;
	/**标识当前shared context 是否创建出来的标识，true表示创建完成 */
    private boolean sharedContextReady;
	/**等待context创建完成的屏障，由调用线程和glThread共同等待 */
    private final CyclicBarrier contextBarrier = new CyclicBarrier(2);

    /**
     * 构造函数
     * @param config shared context所使用的Config
     * @param renderHandler 调用者的渲染线程
     */
	public SharedGlThread(final SharedEglContext config, Handler renderHandler) {
		if (RenderEngineLog.isEnabled()) {
			RenderEngineLog.debug("GLResourceLoadThread", "[Lifecycle] new GLThread");
		}
		// Started here so its Looper exists before the Handler is built on it.
		glThread = new HandlerThread("GLResourceLoadThread");
		glThread.start();
        handler = new Handler(glThread.getLooper());
		this.renderHandler = renderHandler;
		// Creation runs on glThread so the context becomes current on the same thread where all
		// later posted work runs.
		handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (RenderEngineLog.isEnabled()) {
	                        RenderEngineLog.debug("GLResourceLoadThread", "[Lifecycle] create context");
                        }
                        try {
                            eglCore = new EglCore.EglCoreBuilder()
                                    .setSharedContext(config)
                                    .build();
	                        if (RenderEngineLog.isEnabled()) {
		                        RenderEngineLog.info("GLResourceLoadThread", "[EGLLifecycle] EglCore build:" +
				                        eglCore);
	                        }
                            // A 1x1 surface, so the context can be made current on this thread.
                            eglSurface = new EglSurface(eglCore, 1, 1);
	                        if (RenderEngineLog.isEnabled()) {
		                        RenderEngineLog.info("GLResourceLoadThread", "[EGLLifecycle] Surface mEGLSurface create:" +
				                        eglSurface);
	                        }
                            // Only a successful makeCurrent marks the context usable. If build or
                            // surface creation throws, the flag stays false and posted work goes
                            // to renderHandler.
                            sharedContextReady = eglSurface.makeCurrent();
	                        if (RenderEngineLog.isEnabled()) {
		                        RenderEngineLog.debug("GLResourceLoadThread", "create context end");
	                        }
                        } catch (Exception e) {
	                        if (RenderEngineLog.isEnabled()) {
		                        RenderEngineLog.debug("GLResourceLoadThread", "create context error!", e);
	                        }
                        } finally {
                            // Awaiting in finally means a failed creation still releases the
                            // constructor waiting on the barrier.
                            try {
                                contextBarrier.await();
                            } catch (InterruptedException e) {
	                            if (RenderEngineLog.isEnabled()) {
		                            RenderEngineLog.debug("GLResourceLoadThread", "create context await " +
                                                "error!" +
                                                "  " +
		                            "InterruptedException", e);
	                            }
                            } catch (BrokenBarrierException e) {
	                            if (RenderEngineLog.isEnabled()) {
		                            RenderEngineLog.debug("GLResourceLoadThread", "create context await " +
                                                "error!" +
                                                "  " +
		                            "BrokenBarrierException", e);
	                            }
                            }
                        }
                    }
                })
		;
		// The calling thread is the barrier's second party. It continues once the creation task
		// reaches its own await, or when it is interrupted.
		long t1 = System.currentTimeMillis();
		if (RenderEngineLog.isEnabled()) {
			RenderEngineLog.debug("GLResourceLoadThread", "start waiting create gl resource thread:"
					+ t1);
		}
		try {
			contextBarrier.await();
		} catch (InterruptedException e1) {
			// On interruption the constructor returns without waiting further. Creation may still
			// be running, and postRunnable checks the result on glThread either way.
			if (RenderEngineLog.isEnabled()) {
				RenderEngineLog.debug("GLResourceLoadThread",
						"waitting shared context created InterruptedException", e1);
			}
		} catch (BrokenBarrierException e) {
			if (RenderEngineLog.isEnabled()) {
				RenderEngineLog.debug("GLResourceLoadThread",
						"waitting shared context created BrokenBarrierException", e);
			}
		} finally {
			if (RenderEngineLog.isEnabled()) {
				RenderEngineLog.debug("GLResourceLoadThread",
						"[Lifecycle] waitting shared context created " + (System.currentTimeMillis() - t1));
			}
		}
	}

	/**
	 * 释放线程，包含EGLContext等的释放
	 */
	public void release() {
		// Drops queued work, then posts the teardown. A call made after handler has been cleared
		// returns early.
		if (RenderEngineLog.isEnabled()) {
			RenderEngineLog.debug("GLResourceLoadThread", "[Lifecycle] release");
		}
		Handler currentHandler = handler;
        if (currentHandler == null) {
	        if (RenderEngineLog.isEnabled()) {
		        RenderEngineLog.warn("GLResourceLoadThread", "release error! mHandler is null");
	        }
            return;
        }
		// Clears queued tasks so they don't run ahead of the teardown.
		currentHandler.removeCallbacksAndMessages(null);
		currentHandler.post(new Runnable() {
                    @Override
                    public void run() {
	                    if (RenderEngineLog.isEnabled()) {
		                    RenderEngineLog.debug("GLResourceLoadThread", "[Lifecycle] destroy context");
	                    }
                        // Teardown runs for whatever was created, even if makeCurrent failed. The
                        // surface goes before the core it was created from.
                        if (eglSurface != null || eglCore != null || sharedContextReady) {
                            if (eglSurface != null) {
                                eglSurface.makeCurrent();
                                eglSurface.release();
                                eglSurface = null;
                            }
                            if (eglCore != null) {
                                eglCore.release();
                                eglCore = null;
                            }
                            sharedContextReady = false;
                        }
	                    if (RenderEngineLog.isEnabled()) {
		                    RenderEngineLog.debug("GLResourceLoadThread", "[Lifecycle] release success");
	                    }
	                    // Below API 18 there is no quitSafely, and quit() from outside could drop
	                    // this teardown, so the thread quits itself from inside it.
	                    if (Build.VERSION.SDK_INT < 18) {
		                    glThread.quit();
		                    glThread = null;
		                    handler = null;
	                    }
                    }
                });
		// quitSafely lets messages already due, including the teardown just posted, run before the
		// looper stops. handler is nulled at once, so later posts are ignored.
		if (Build.VERSION.SDK_INT >= 18) {
			glThread.quitSafely();
			glThread = null;
			handler = null;
		}
	}

	/**
	 * 使用共享的context进行资源加载
	 */
	public void postRunnable(Runnable runnable) {
		postRunnable(runnable, false);
	}

	/**
	 * With needClearCallback, copies of this same runnable still queued are cancelled first, so
	 * repeated requests collapse into the newest.
	 */
	public void postRunnable(final Runnable runnable, boolean needClearCallback) {
		if (RenderEngineLog.isEnabled()) {
			RenderEngineLog.debug("GLResourceLoadThread", "postRunnable:" + runnable);
		}
		Handler currentHandler = handler;
		if (currentHandler == null) {
			if (RenderEngineLog.isEnabled()) {
				RenderEngineLog.warn("GLResourceLoadThread", "postRunnable error! mHandler is null");
			}
			return;
		}
		if (needClearCallback) {
			if (RenderEngineLog.isEnabled()) {
				RenderEngineLog.debug("GLResourceLoadThread", "postRunnable clearCallback");
			}
			currentHandler.removeCallbacksAndMessages(runnable);
		}
		// Posted with the runnable itself as the token at the current uptime, which is what lets
		// removeCallbacksAndMessages(runnable) find earlier wrappers.
		currentHandler.postAtTime(new Runnable() {
			@Override
			public void run() {
				if (RenderEngineLog.isEnabled()) {
					RenderEngineLog.debug("GLResourceLoadThread", "postRunnable mIsSharedContextWork:" + sharedContextReady);
				}
				if (sharedContextReady) {
					//sharedContext 创建出来的情况下才会运行
					runnable.run();
					if (RenderEngineLog.isEnabled()) {
						RenderEngineLog.debug("GLResourceLoadThread", "postRunnable run end");
					}
				} else {
					if (RenderEngineLog.isEnabled()) {
						RenderEngineLog.warn("GLResourceLoadThread", "postRunnable to renderHandler! mIsSharedContextWork is false");
					}
					// Without a shared context the task runs on the render thread instead, so it
					// is not lost.
					renderHandler.post(runnable);
				}
			}
		}, runnable, SystemClock.uptimeMillis());
	}

}
