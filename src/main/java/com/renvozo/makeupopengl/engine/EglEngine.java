/*
 * Runs an EGL context on its own handler thread and tells registered listeners about its
 * lifecycle. start() creates and starts the thread, then posts a task that builds an EglCore and a
 * 1x1 EglSurface made current on that thread. The caller blocks on a two-party barrier until that
 * task finishes. release() posts a task that, if the context exists, pauses listeners, frees the
 * surface and core, and then quits the thread. The state moves from THREAD_QUITED to
 * THREAD_RUNNING to GL_CREATED and back again, and post and runOnThread work only while a handler
 * exists.
 */
package com.renvozo.makeupopengl.engine;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.makeupopengl.egl.EglCore;
import com.renvozo.makeupopengl.egl.EglSurface;
import com.renvozo.makeupopengl.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class EglEngine {
    private final String tag;
    private EglThread glThread = null;
    private Handler handler = null;
    /**
     * Volatile because it is read by callers such as start() while setState writes it on the GL
     * thread.
     */
    private volatile EglEngineState state = EglEngineState.THREAD_QUITED;
    private InitCallback initCallback = null;
    private EglCore eglCore;
    private EglSurface eglSurface;
    /**
     * Two parties: the thread calling start() and the posted creation task. Because the barrier is
     * cyclic, it resets after each meeting, so later start() calls reuse it.
     */
    private final CyclicBarrier barrier = new CyclicBarrier(2);
    private List<EglEngineListener> listeners = new ArrayList<>();

    public EglEngine(String tag) {
        this.tag = tag;
    }

    /**
     * 在全部监听里run一遍
     */
    private void notifyEglCreated(EglCore eglCore) {
        List<EglEngineListener> listeners = this.listeners;
        // The size is read once before the loop, so a listener added during a callback is not
        // notified in this pass.
        for (int i = 0, count = listeners.size(); i < count; i++) {
            EglEngineListener listener = listeners.get(i);
            listener.onEglCreated(eglCore);
        }
    }

    /**
     * From another thread the change is queued, so it takes effect only after the tasks already
     * queued ahead of it; on the GL thread it applies at once.
     */
    private void setState(final EglEngineState newState) {
        runOnThread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(getTag(), "[LifeCycle]engine state change to " + newState + " from " + state.getName());
                state = newState;
            }
        });
    }

    private void startThread() {
        // EglThread.start() waits for the looper and builds the handler, so the handler is set
        // before setState needs to post.
        glThread.start();
        handler = glThread.getHandler();
        setState(EglEngineState.THREAD_RUNNING);
    }

    private void notifyEglDestroy() {
        List<EglEngineListener> listeners = this.listeners;
        for (int i = 0, count = listeners.size(); i < count; i++) {
            EglEngineListener listener = listeners.get(i);
            listener.onRelease();
        }
    }

    private void pause() {
        if (Logger.isEnabled()) {
            Logger.debug(getTag(), "[LifeCycle]release");
        }

        // Only a created context is torn down; in any other state listeners get no onPause and
        // nothing is released.
        if (!state.equals(EglEngineState.GL_CREATED)) {
            Logger.warn(getTag(), "[LifeCycle]the curr state is " + state.getName() + ", try pause error!");
            return;
        }
        List<EglEngineListener> listeners = this.listeners;
        for (int i = 0, count = listeners.size(); i < count; i++) {
            EglEngineListener listener = listeners.get(i);
            // Listeners run before the surface and core are released, while the context is still
            // current on this thread.
            listener.onPause();
        }

        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }

        if (eglCore != null) {
            eglCore.release();
        }
        // pause is reached through release's task on the GL thread, so this state change applies
        // immediately.
        setState(EglEngineState.THREAD_RUNNING);
    }

    /**
     * Warns when not THREAD_RUNNING but quits anyway. Afterwards getHandler() returns null, so
     * post is only usable between start() and release().
     */
    private void quitThread() {
        if (!EglEngineState.THREAD_RUNNING.equals(state) && Logger.isEnabled()) {
            Logger.warn(getTag(), "try release egl thread error, current state is " + state);
        }
        setState(EglEngineState.THREAD_QUITED);

        if (glThread != null) {
            glThread.quit();
            glThread = null;
        }
        handler = null;
    }

    private String getTag() {
        return tag;
    }

    public void release(final ReleaseCallback callback) {
        runOnThread(new Runnable() {
            @Override
            public void run() {
                // The order matters: GL objects are released while the thread is still alive, and
                // the callback then runs on the GL thread after the quit is requested.
                pause();
                quitThread();
                if (callback != null) {
                    callback.execute();
                }
            }
        });
    }

    public void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public boolean isCurrentThread() {
        // Uses the HandlerThread's identity while it exists, and otherwise compares the handler's
        // looper with the caller's.
        return (glThread != null) ?
                glThread.isCurrentThread() :
                handler.getLooper() == Looper.myLooper();
    }

    public void start() {
        // A second start() while the thread runs skips creating a thread but still posts the task
        // and waits, so it returns once that task reaches the barrier.
        if (state.equals(EglEngineState.THREAD_QUITED)) {
            glThread = new EglThread(tag);
            glThread.create();
            startThread();
            if (Logger.isEnabled()) {
                Logger.debug(getTag(), "[LifeCycle]thread started");
            }

        } else {
            Logger.warn(getTag(), "[LifeCycle]onCreate,but state is " + state);
        }

        post(new Runnable() {
            @Override
            public void run() {
                // startThread queued the THREAD_RUNNING update ahead of this task, so on a fresh
                // start the state here is THREAD_RUNNING.
                if (!state.equals(EglEngineState.GL_CREATED)) {
                    // 创建新的EglCore之前先通知监听者
                    notifyEglDestroy();
                    boolean created = false;
                    try {
                        // 创建EglCore
                        eglCore = new EglCore.EglCoreBuilder().build();
                        // The 1x1 surface gives the context something to be current on, and
                        // makeCurrent binds both to this thread so that later GL work posted here
                        // can run.
                        eglSurface = new EglSurface(eglCore, 1, 1);
                        eglSurface.makeCurrent();
                        created = true;
                    } catch (Exception e) {
                        if (Logger.isEnabled()) {
                            Logger.error(getTag(), "[LifeCycle]create egl core fail", e);
                        }
                        if (initCallback != null) {
                            initCallback.onInit();
                        }
                    } finally {
                        if (created) {
                            if (Logger.isEnabled()) {
                                Logger.debug(getTag(), "[LifeCycle]create eglCore success");
                            }
                            // This is in finally, so the barrier is reached even when creation
                            // throws. A blocked caller always returns; listeners are notified only
                            // when creation succeeded.
                            notifyEglCreated(eglCore);
                            setState(EglEngineState.GL_CREATED);
                        }
                        try {
                            barrier.await();
                        } catch (InterruptedException e1) {
                            Logger.error(getTag(), e1);
                        } catch (BrokenBarrierException e1) {
                            Logger.error(getTag(), e1);
                        }
                    }
                } else {
                    // There is nothing to build, but this side must still reach the barrier, or
                    // the caller of start() would wait forever.
                    Logger.warn(getTag(), "try to prepare but state is GL_CREATED");
                    try {
                        barrier.await();
                    } catch (InterruptedException e) {
                        Logger.error(getTag(), e);
                    } catch (BrokenBarrierException e) {
                        Logger.error(getTag(), e);
                    }
                }
            }
        });

        try {
            // Blocks until the posted task reaches its own await, so when start() returns the
            // context has either been built or failed.
            barrier.await();
        } catch (InterruptedException e) {
            Logger.error(getTag(), e);
        } catch (BrokenBarrierException e) {
            Logger.error(getTag(), e);
        }
    }

    public void runOnThread(Runnable runnable) {
        // Runs inline on the GL thread, so a task issued from a listener runs at once instead of
        // waiting behind the queue.
        if (isCurrentThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public interface ReleaseCallback {

        void execute();
    }

    public interface InitCallback {
        void onInit();
    }
}
