/*
 * Wires a camera preview's rendering pipeline from two engines: a SurfaceEngine that owns the
 * SurfaceView surface and takes in camera frames, and a RenderEngine that runs two input stages, a
 * screen output receiver and, when it can be built, an encoder output receiver. Most public
 * setters forward configuration to one of these engines or to the optional encoder receiver. The
 * inner EngineCallback links the two engines and passes each frame across, either queued
 * (double-thread mode) or synchronously after a type-1 engine error. During preparation and stop
 * it blocks the calling thread on monitors until the other side signals, so shutdown steps
 * complete in order. Surface creation is forwarded only once a surface exists and onResume has
 * run, and onPause, or losing the surface while resumed, stops both engines.
 */
package com.renvozo.library.flycamera.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.renvozo.library.flycamera.DoubleBuffer;
import com.renvozo.library.flycamera.FlyCameraCallbacks;
import com.renvozo.library.flycamera.FlyCameraEngine;
import com.renvozo.library.flycamera.IntPoint;
import com.renvozo.library.flycamera.VideoEncoder;
import com.renvozo.library.flycamera.log.RenderEngineLog;
import com.renvozo.library.camera.util.TraceUtil;
import com.renvozo.library.flycamera.engine.callback.FrameListener;
import com.renvozo.library.flycamera.engine.callback.Recorder;
import com.renvozo.library.flycamera.engine.callback.StatusListener;
import com.renvozo.library.flycamera.engine.input.InputReceiver;
import com.renvozo.library.flycamera.engine.stage.impl.PrimaryEngine;
import com.renvozo.library.flycamera.engine.stage.impl.SecondaryEngine;
import com.renvozo.library.flycamera.engine.output.OutputReceiver;
import com.renvozo.library.flycamera.engine.output.texture.EncodeTextureOutputReceiver;
import com.renvozo.library.flycamera.engine.output.texture.ScreenTextureOutputReceiver;
import com.renvozo.library.flycamera.engine.state.RenderResult;
import com.renvozo.library.flycamera.engine.state.RenderContext;
import com.renvozo.library.flycamera.gles.SharedEglContext;
import com.renvozo.library.flycamera.gles.exception.MTEglRuntimeException;
import com.renvozo.library.transform.LongFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 相机预览管理器
 *
 */
public class CameraPreviewManager {

    private static final String TAG = "CameraPreviewManager";
    private PrimaryEngine primaryEngine;
    private SecondaryEngine secondaryEngine;
    //是否每次生命周期都需要创建该engine
    private boolean needEngineCreate = true;
    /**
     * Created in onPrepareSuccess and released and cleared in onStopBefore; volatile because
     * runOnRenderThread may read it from any thread to decide where a task goes.
     */
    private volatile SharedGlThread renderEngine = null;
    private FlyCameraCallbacks.StateListener glListener;
    private FlyCameraEngine.ResultCallback renderCallback;
    private StatusListener errorNotifier;
    /**
     * Set and cleared by SurfaceCallback on the UI thread; volatile so other threads see the
     * current surface state.
     */
    private volatile boolean isSurfaceCreated = false;
    /**
     * Starts true, so no surface-created notification is sent before the first onResume, even if
     * the surface already exists.
     */
    private boolean isPaused = true;
    /**
     * When true, SurfaceHolder size changes go straight to renderManager; when false they are
     * ignored and the size comes only from updateSurfaceSize.
     */
    private boolean surfaceChangeEnabled = true;
    private SurfaceEngine renderManager;
    private RenderEngine engineManager;
    private MTSurfaceView surfaceView;
    /**
     * Stays null below API 18 or if its constructor throws; every recording setter checks for null
     * and then does nothing.
     */
    private EncodeTextureOutputReceiver recorder;
    /**
     * Single instance that serves as renderManager's state and frame listener and engineManager's
     * life and error listener.
     */
    private EngineCallback engineCallback;


    /**
     * 构造摄像头预览管理器
     *
     * @param context 上下文
     */
    public CameraPreviewManager(Context context, boolean isPreview, StatusListener listener) {
        errorNotifier = listener;
        // Two input stages (primary then secondary) and one screen output receiver make up the
        // initial pipeline; more output receivers can be added later through setProcessor.
        List<InputReceiver> stages = createRenderEngines();
        List<OutputReceiver> processors = createProcessors();
        engineManager = new RenderEngine(stages, processors);
        renderManager = new SurfaceEngine(isPreview);
        engineCallback = new EngineCallback();
        // All four listener hooks are set before startEngine starts both engines.
        renderManager.setStateListener(engineCallback);
        renderManager.setFrameCallback(engineCallback);
        engineManager.setLifeListener(engineCallback);
        engineManager.setErrorListener(engineCallback);
        engineCallback.startEngine();
        // The encoder receiver is built only from API 18 (JELLY_BEAN_MR2); on older devices
        // recorder stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                recorder = new EncodeTextureOutputReceiver();
                recorder.setEngine(engineManager);
                // Registers the encoder as a surface texture listener on renderManager, in the
                // same way as setSurfaceListener.
                renderManager.addSurfaceTextureListener(recorder);
            } catch (NoClassDefFoundError e) {
                // A missing class, or any other throwable, is not rethrown: both catches log it
                // and report status 17 with the error text, so the preview still works without
                // recording.
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.debug(TAG,
                            "hardcode initialization failure! NoClassDefFoundError mMTErrorNotifier："
                                    + listener, e);
                }
                if (listener != null) {
                    listener.onStatus(17, e.toString());
                }
            } catch (Throwable throwable) {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.debug(TAG, "hardcode initialization failure! Throwable", throwable);
                }
                if (listener != null) {
                    listener.onStatus(17, throwable.toString());
                }
            }
        }
        // The view is created last; its SurfaceCallback drives notifySurfaceCreated,
        // onSurfaceChanged and the stop on surface loss.
        surfaceView = new MTSurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
    }

    private List<InputReceiver> createRenderEngines() {
        List<InputReceiver> engines = new ArrayList<>();
        primaryEngine = new PrimaryEngine();
        engines.add(primaryEngine);
        secondaryEngine = new SecondaryEngine();
        engines.add(secondaryEngine);
        return engines;
    }

    private List<OutputReceiver> createProcessors() {
        List<OutputReceiver> processors = new ArrayList<>();
        processors.add(new ScreenTextureOutputReceiver());
        return processors;
    }

    /**
     * Called from both onResume and surfaceCreated, so the engine is told about the surface only
     * by whichever of the two runs second, whatever their order.
     */
    private void notifySurfaceCreated() {

        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "[Lifecycle] tryNotifySurfaceCreated invoked");
        }

        // Both a live surface and the resumed state are required; for example, a surfaceCreated
        // that arrives while paused is only logged, and the following onResume performs the
        // notification.
        if (isSurfaceCreated && !isPaused) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug(TAG, "[Lifecycle] notify MTSurfaceEngine surface is created");
            }
            renderManager.onSurfaceCreated(surfaceView.getHolder());
        } else {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug(TAG,
                        "[Lifecycle] can not notify MTSurfaceEngine surfaceCreated due "
                                + "to mIsPaused=" + isPaused + " mSurfaceCreated="
                                + isSurfaceCreated);
            }
        }
    }

    public View getView() {
        return surfaceView;
    }

    /**
     * 设置当前录像速度
     *
     * @param recordSpeed  录像速度
     */
    public void setRecordSpeed(float recordSpeed) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setRecordSpeed");
        }
        if (recorder != null) {
            recorder.setRecordSpeed(recordSpeed);
        }
    }

    public void setRotation(int newRotationDegrees) {
        renderManager.setRenderMaxFps(newRotationDegrees);
    }

    public void setSurfaceTextureSize(int width, int height) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setSurfaceTextureSize");
        }
        renderManager.setSurfaceTextureSize(width, height);
    }

    /**
     * 当传入数据为yuv数组时，初始化
     *
     * @param width
     * @param height
     * @param format
     */
    public void initYuv(int width, int height, int format) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "initYUV");
        }
        renderManager.initYuv(width, height, format);
    }

    /**
     * 设置开始录像延迟时间
     *
     * @param recordTimestamp
     */
    public void setRecordTimestamp(long recordTimestamp) {
        if (recorder != null) {
            recorder.setStartDelay(recordTimestamp);
        }
    }

    public void setWaterMark(Bitmap caption, int rotation, IntPoint previewSize) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setWaterMark");
        }
        // Wraps rotation and preview size in a fresh RenderResult so engineManager receives them
        // together with the bitmap.
        RenderResult frameInfo = new RenderResult();
        frameInfo.setRotation(rotation);
        frameInfo.setSize(previewSize);
        engineManager.setWaterMark(caption, frameInfo);
    }

    /**
     * Acts only when surfaceChangeEnabled is false; a Rect(0, 0, 720, 1280) becomes
     * onSurfaceChanged(null, 0, 720, 1280), with no holder and format 0.
     */
    public void updateSurfaceSize(Rect beautifyDataAdjustSize) {
        if (!surfaceChangeEnabled) {
            renderManager.onSurfaceChanged(null, 0, beautifyDataAdjustSize.width(),
                    beautifyDataAdjustSize.height());
        }
    }

    public void setValidRect(RectF rect) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setValidRect");
        }
        renderManager.setValidRect(rect);
    }

    public void setEventHandler(Handler eventHandler) {
        renderManager.setCameraHandler(eventHandler);
    }

    public void queueRunnable(Runnable runnable) {
        // Tasks go to engineManager's queue rather than to the SharedGlThread used by
        // runOnRenderThread.
        engineManager.post(runnable);
    }

    /**
     * 时间戳控制类
     *
     * @param waterConfig
     */
    public void setTimeSource(LongFilter waterConfig) {
        if (recorder != null) {
            recorder.setTimeSource(waterConfig);
        }
    }

    /**
     * Hands a frame buffer and index to the encoder receiver's renderToFbo; ignored when no
     * recorder exists.
     */
    public void setRecordOutput(DoubleBuffer frame, int index) {
        if (recorder != null) {
            recorder.renderToFbo(frame, index);
        }
    }

    public void setErrorNotifier(StatusListener listener) {
        errorNotifier = listener;
        // The listener is also kept locally so EngineCallback.onError can report status 18 to it.
        renderManager.setErrorListener(listener);
    }

    public void setProcessor(OutputReceiver processor) {
        engineManager.addOutputReceiver(processor);
    }

    public void capture(FlyCameraCallbacks.ResultListener2 listener,
            FlyCameraCallbacks.ResultListener2 straightenListener,
            int rotation, boolean flipHorizontal, boolean flipVertical,
            IntPoint originalPreviewSize) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "capture");
        }
        // After the capture request is passed to renderManager, engineManager is put into
        // keep-alive mode.
        renderManager.captureImage(listener, straightenListener, rotation, flipHorizontal,
                flipVertical, originalPreviewSize);
        engineManager.setKeepAlive(true);
    }

    public void setGlListener(FlyCameraCallbacks.StateListener listener) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setGLListener");
        }
        glListener = listener;
    }

    public void setSurfaceListener(FlyCameraCallbacks.SurfaceListener listener) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setSurfaceTextureListener");
        }
        renderManager.addSurfaceTextureListener(listener);
    }

    /**
     * 加入纹理数据监听的结果返回接口
     *
     * @param modifier
     */
    public void setTextureModifier(FlyCameraCallbacks.FrameListener modifier) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setTextureModifier");
        }
        // The texture callback is attached to the second input stage, while the segmentation
        // callback below goes to the first.
        secondaryEngine.setTextureModifier(modifier);
    }

    public void setFirstFrameRenderCallback(FlyCameraEngine.Task task) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setFirstFrameRenderCallback");
        }
        renderManager.setFirstFrameListener(task);
    }

    public void setFrameDataCallback(FlyCameraEngine.FrameProvider callback, int YuvWith,
            int YuvHeight) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setFrameDataCallback");
        }
        renderManager.setFrameInfoListener(callback, YuvWith, YuvHeight);
    }

    public void setRenderCallback(FlyCameraEngine.ResultCallback callback) {
        renderCallback = callback;
    }

    /**
     * 设置人像分割数据回调
     */
    public void setSegmentDetectCallback(FlyCameraEngine.FrameConsumer callback) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setSegmentDetectCallback");
        }
        primaryEngine.setSegmentDetectCallback(callback);
    }

    /**
     * 决定是否录制水印
     *
     * @param recordWithWaterMark
     */
    public void setRecordWithWaterMark(boolean recordWithWaterMark) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setRecordWithWaterMark");
        }
        if (recorder != null) {
            recorder.setDrawWatermark(recordWithWaterMark);
        }
    }

    public void receiveYuv(byte[] yuv) {
        // Wrapped in a named trace section so the YUV hand-off shows up as a labelled span in a
        // system trace.
        TraceUtil.beginSection("MTReceiveYuv");
        renderManager.feedYuvData(yuv);
        TraceUtil.endSection();
    }

    public void onResume() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "[Lifecycle] onResume");
        }
        // Cleared before notifySurfaceCreated so that call sees the resumed state.
        isPaused = false;
        notifySurfaceCreated();
    }

    public void setRecordOrientation(int orientation) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setRecordOrientation");
        }
        if (recorder != null) {
            recorder.setRotation(orientation);
        }
    }

    public void setPreviewSize(int width, int height) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setPreviewSize");
        }
        renderManager.setSurfaceSize(width, height);
    }

    /**
     * 提供给外部在渲染线程队列中执行任务
     */
    public void runOnRenderThread(Runnable runnable) {
        // 只读取一次 volatile 字段，避免检查之后被其他线程置空
        SharedGlThread engine = renderEngine;
        // Before onPrepareSuccess has created a SharedGlThread, or after onStopBefore has released
        // it, the task falls back to engineManager's queue instead of being dropped.
        if (engine != null) {
            engine.postRunnable(runnable);
        } else {
            queueRunnable(runnable);
        }
    }

    public void setXMirrorWhenRecord(boolean enable) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setXMirrorWhenRecord");
        }
        if (recorder != null) {
            recorder.setMirrored(enable);
        }
    }

    public void onPause() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "[Lifecycle] onPause");
        }
        // Set before stopEngine so a later surfaceDestroyed does not stop the engine a second
        // time.
        isPaused = true;
        // Blocks the calling thread until setOutputPath has finished stopping engineManager and
        // signals stopOthersLock.
        engineCallback.stopEngine();
    }

    public void setProcessOrientation(int orientation) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setProcessOrientation");
        }
        renderManager.setProcessOrientation(orientation);
    }

    public void setDisableAutoMirrorWhenCapturing(boolean disableX) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setDisableAutoMirrorWhenCapturing");
        }
        renderManager.setDisableAutoMirrorWhenCapturing(disableX);
    }

    public void onOrientationChanged(int orientation) {
    }

    public void setHint(boolean recording) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "setHint");
        }
        renderManager.setHint(recording);
    }

    public void onDestroy() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "[Lifecycle] onDestroy");
        }
        // Only renderManager is destroyed here; engineManager.destroy runs in
        // EngineCallback.start.
        engineCallback.destroyEngine();
    }

    public void releaseResources() {
        renderManager.requestDraw();
    }

    public void setCameraId(int cameraId) {
        renderManager.setDisplayOrientation(cameraId);
    }

    public void setSurfaceChangeEnabled(boolean enable) {
        surfaceChangeEnabled = enable;
        renderManager.setMirror(enable);
    }

    public VideoEncoder getRecordInfo() {
        // Returns null when the encoder receiver was never built.
        return recorder != null ? recorder.getRecorder() : null;
    }

    public void setFrontMirror(boolean frontMirror) {
        renderManager.setBypassProcessing(frontMirror);
    }

    public void resetIsFirstFrame() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "resetIsFirstFrame");
        }
        renderManager.resetFirstFrame();
    }

    /**
     * Bridges SurfaceEngine and RenderEngine. Three monitors each pair one blocking wait with the
     * callback that ends it: initLock with preparation, stopLock with engineManager's stop,
     * stopOthersLock with the whole stop sequence.
     */
    private class EngineCallback implements Recorder, FrameListener, RenderEngine.EngineLifeListener,
            RenderEngine.ErrorListener {

        /**
         * setOutputPath waits on it in double-thread mode; onStopAfter wakes it.
         */
        private final Object stopLock = new Object();
        /**
         * setSharedEglContext waits on it; onPrepareSuccess or onError type 1 wakes it.
         */
        private final Object initLock = new Object();
        /**
         * stopEngine waits on it; the finally block of setOutputPath wakes it.
         */
        private final Object stopOthersLock = new Object();

        /**
         * Starts true and is set to false only by onError type 1; nothing sets it back, so the
         * switch to synchronous mode lasts for the life of this object.
         */
        private volatile boolean doubleThreadMode = true;
        /**
         * Set by onError to tell the thread waiting in setSharedEglContext that asynchronous
         * preparation failed and must be redone synchronously; that thread clears it afterwards.
         */
        private volatile boolean engineInitialized = false;

        @Override
        public void start() {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug(TAG, "onSurfaceEngineDestroy");
            }
            // When the interface calls this method, it tears down engineManager.
            engineManager.destroy();
        }

        @Override
        public void onRenderResult(int index, RenderContext context) {
            // The result callback runs before returnFrame, so it sees the context before the frame
            // is handed back to renderManager.
            if (renderCallback != null) {
                renderCallback.onResult(index, context);
            }
            renderManager.returnFrame(index, context);
        }

        @Override
        public void onError(int type, String message) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.warn(TAG, "onRenderEngineError!" + type);
            }
            // Only type 1 is handled; any other type is logged above and otherwise ignored.
            switch (type) {
                case 1:
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog
                                .warn(TAG, "onRenderEngineError mIsDoubleThreadMode:"
                                        + doubleThreadMode);
                    }
                    // In double-thread mode the engine falls back: engineManager is pointed at
                    // renderManager's engine handler, the waiting preparer is woken with
                    // engineInitialized set so it retries synchronously, and status 18 is
                    // reported. A type-1 error in single-thread mode has no fallback left and
                    // throws.
                    if (doubleThreadMode) {
                        engineManager.setTargetHandler(renderManager.getEngineHandler());
                        doubleThreadMode = false;
                        engineInitialized = true;
                        synchronized (initLock) {
                            initLock.notify();
                        }
                        if (errorNotifier != null) {
                            errorNotifier.onStatus(18, message);
                        }
                    } else {
                        throw new MTEglRuntimeException("single thread mode init error! " + message);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFrame(RenderContext context) {
            // Double-thread mode queues the frame for engineManager's own thread; single-thread
            // mode consumes it on the calling thread.
            if (doubleThreadMode) {
                engineManager.enqueueConsume(context);
            } else {
                engineManager.consumeSync(context);
            }
        }

        @Override
        public void setSharedEglContext(SharedEglContext context) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug(TAG, "onSurfaceEngineEglContextCreated");
            }
            // The request carries the shared EGL context and the surface holder as its tag.
            RenderEngine.PrepareRequest request = new RenderEngine.PrepareRequest();
            request.setGlContext(context);
            request.setTag(surfaceView.getHolder());
            long timeCost = System.currentTimeMillis();
            if (doubleThreadMode) {
                // initLock is taken before prepare is called, so a notify from onPrepareSuccess or
                // onError cannot be missed: they cannot enter initLock until wait releases it.
                synchronized (initLock) {
                    try {
                        engineManager.prepare(request);
                        initLock.wait();

                        // True only when onError switched to single-thread mode while this thread
                        // waited; renderManager is restarted and the same request is prepared
                        // synchronously, then the flag is cleared for the next preparation.
                        if (engineInitialized) {
                            renderManager.restartEngine();
                            engineManager.prepareSync(request);
                            engineInitialized = false;
                        }
                    } catch (InterruptedException e) {
                        // An interrupted wait only logs; no retry or synchronous preparation
                        // happens on that path.
                        if (RenderEngineLog.isEnabled()) {
                            RenderEngineLog.debug(TAG, "render engine prepare interrupted exception!", e);
                        }
                    } finally {
                        timeCost = System.currentTimeMillis() - timeCost;
                        if (RenderEngineLog.isEnabled()) {
                            RenderEngineLog.debug(TAG, "surface prepare wait cost time:" + timeCost);
                        }
                    }
                }

            } else {
                // Once in single-thread mode, preparation runs directly with no waiting.
                engineManager.prepareSync(request);
            }

        }

        @Override
        public void setOutputPath(String type) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug(TAG, "[Lifecycle] onSurfaceEngineStopBefore");
            }
            long timeCost = System.currentTimeMillis();
            // stopLock is held across stop() so the notifyAll in onStopAfter cannot arrive before
            // this thread waits.
            synchronized (stopLock) {
                try {
                    if (doubleThreadMode) {
                        engineManager.stop();
                        stopLock.wait();
                    } else {
                        // In single-thread mode stopSync returns only when the stop is done, so no
                        // waiting is needed.
                        engineManager.stopSync();
                    }
                } catch (InterruptedException e) {
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug(TAG, "[Lifecycle] handleStop interrupted!", e);
                    }
                } finally {
                    timeCost = System.currentTimeMillis() - timeCost;
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug(TAG, "[Lifecycle] stop others. cost time:" + timeCost);
                    }
                    // Runs in finally, so stopEngine is released even if this wait is interrupted.
                    synchronized (stopOthersLock) {
                        stopOthersLock.notifyAll();
                    }
                }
            }
        }

        void startEngine() {
            // engineManager is started before renderManager.
            engineManager.start();
            renderManager.start();
        }

        @Override
        public void onPrepareSuccess(SharedEglContext context) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug(TAG, "onRenderEnginePrepareAfter");
            }
            // needEngineCreate starts true and is not changed in this class, so a SharedGlThread
            // is created on every successful preparation.
            if (needEngineCreate) {
                // A non-null renderEngine here means onStopBefore has not cleared the previous
                // thread; it is replaced after a warning.
                if (renderEngine != null && RenderEngineLog.isEnabled()) {
                    RenderEngineLog.warn(TAG,
                            "has it finished the onRenderEngineStopAfter method??");
                }
                renderEngine = new SharedGlThread(context, renderManager.getEngineHandler());
            }
            // glListener is read once into a local so a concurrent setGlListener cannot change it
            // between the null check and the call.
            FlyCameraCallbacks.StateListener listener = glListener;
            if (listener != null) {
                listener.onStart();
            }
            // notifyAll on initLock wakes the preparer blocked in setSharedEglContext in
            // double-thread mode.
            synchronized (initLock) {
                initLock.notifyAll();
            }
        }

        @Override
        public void onStopBefore(String oldPath) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug(TAG, "[Lifecycle] onRenderEngineStopBefore");
            }
            long timeCost = System.currentTimeMillis();
            // glFinish blocks until all issued GL commands are complete before the shared GL
            // thread is released.
            GLES20.glFinish();
            timeCost = System.currentTimeMillis() - timeCost;
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug(TAG, "[Lifecycle] glFinish time cost:" + timeCost);
            }
            if (renderEngine != null) {
                renderEngine.release();
                renderEngine = null;
            }
            // glListener.onStop is called only when oldPath is "GL_CREATED".
            if (oldPath.equals("GL_CREATED")) {
                FlyCameraCallbacks.StateListener listener = glListener;
                if (listener != null) {
                    listener.onStop();
                }
            }
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug(TAG, "[Lifecycle] releaseGLResources success");
            }

        }

        void stopEngine() {
            long timeCost = System.currentTimeMillis();
            // stopOthersLock is held while stopping is flagged and renderManager.stop is called,
            // so the notifyAll from setOutputPath cannot be missed before the wait.
            synchronized (stopOthersLock) {
                engineManager.setStopping(true);
                renderManager.stop();
                try {
                    // Waits with no timeout; only the notifyAll at the end of setOutputPath
                    // releases it.
                    stopOthersLock.wait();
                } catch (InterruptedException e) {
                    if (RenderEngineLog.isEnabled()) {
                        Log.e(TAG, "stopEngine: InterruptedException: ", e);
                    }
                } finally {
                    timeCost = System.currentTimeMillis() - timeCost;
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug(TAG, "[Lifecycle] stopEngine wait ar release cost time:"
                                + timeCost);
                    }
                }
            }
        }

        @Override
        public void onStopAfter(String oldPath) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug(TAG, "[Lifecycle] onRenderEngineStopAfter");
            }

            // Ends the wait in setOutputPath, which then releases stopEngine.
            synchronized (stopLock) {
                stopLock.notifyAll();
            }
        }

        void destroyEngine() {
            renderManager.destroy();
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug(TAG, "[Lifecycle] surfaceChanged");
            }
            // While disabled, holder size changes are dropped and updateSurfaceSize provides the
            // size instead.
            if (surfaceChangeEnabled) {
                renderManager.onSurfaceChanged(holder, format, width, height);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug(TAG, "[Lifecycle] surfaceCreated");
            }
            // Recorded before notifySurfaceCreated, which checks it together with the paused
            // state.
            isSurfaceCreated = true;
            notifySurfaceCreated();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug(TAG, "[Lifecycle] surfaceDestroyed");
            }
            // Cleared first so a later onResume does not report a surface that no longer exists.
            isSurfaceCreated = false;
            // When already paused, onPause has stopped the engine, so a stop is run here only when
            // the surface is lost while resumed.
            if (!isPaused) {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.debug(TAG,
                            "[Lifecycle] surfaceDestroyed mIsPaused is false, "
                                    + "try stopEngine");
                }
                engineCallback.stopEngine();
            }

        }
    }

}
