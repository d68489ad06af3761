/*
 * Wraps another MTCameraDevice and tracks its state as a string: IDLE, OPENING, OPENED, PREPARED,
 * STARTING_PREVIEW, PREVIEWING, FOCUSING, CAPTURING, STOPPING_PREVIEW or CLOSING. Open, close,
 * start and stop preview, release and the buffered-callback calls become Action objects posted to
 * the device's Handler. A single ActionExecutor runs the head of that queue once its state guard
 * passes, and drops it once it has waited more than a second. The device's callbacks, routed here
 * by the constructor, move the state that those guards read, so a queued start preview waits until
 * a callback reports PREPARED. Focus-area, picture, surface and orientation calls skip the queue
 * and run directly when the current state allows them.
 */
package com.renvozo.library.camera.base;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraLog;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 使用State模式包装摄像头，对外提供同步方法。
 * 该类支持两种使用方式：
 * 1.StateCamera只做状态判断并分发指令到下一层级；
 * 2.StateCamera做状态判断后，将指令放进操作队列中；在将来某个或者多个时机来实现操作。
 */
public class StateCamera implements MTCameraDevice, MTCameraDevice.OpenCallback, MTCameraDevice.PreviewStepCallback, MTCameraDevice.FocusCallback, MTCameraDevice.PictureAndSizeCallback {
    /**
     * Every operation ends in a call on this device, and its Handler is the thread on which queued
     * actions run.
     */
    private MTCameraDevice camera;        //被操作的摄像头实例
    /**
     * Read by every guard method and written only through setState. It starts at IDLE and only
     * ever holds the literals used in this class, so the equals calls on it never see null.
     */
    private volatile AtomicReference<String> cameraState = new AtomicReference<>("IDLE");        //摄像头状态
    //将操作指令放进操作队列中，在恰当的时机执行操作
    private ArrayDeque<Action> actionQueue = new ArrayDeque<>();
    /**
     * Its running flag stops enqueueAction from starting a second run loop while one is already
     * scheduled.
     */
    private ActionExecutor actionExecutor = new ActionExecutor();

    /**
     * Registers this instance as all four device callbacks so that state transitions follow the
     * device's events. The callback setters below forward to these same device setters.
     */
    public StateCamera(MTCameraDevice camera) {
        this.camera = camera;
        this.camera.setPreviewStepCallback(this);
        this.camera.setFocusCallback(this);
        this.camera.setPictureAndSizeCallback(this);
        this.camera.setOpenCallback(this);
    }

    /**
     * 打开摄像头，操作放入队列中异步执行。
     */
    @Override
    public synchronized void openCamera(final String cameraId, final long openTimeout) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("StateCamera", "Add camera action: openCamera");
        }

        // Always enabled, so once it reaches the head of the queue it runs on the next executor
        // pass, whatever the current state.
        enqueueAction(new Action() {
            @Override public boolean isEnabled() {
                return true;
            }

            @Override public void execute() {
                // OPENING is set before the device call. onCameraOpened later moves it to OPENED,
                // or onCameraOpenFailed moves it back to IDLE.
                setState("OPENING");
                camera.openCamera(cameraId, openTimeout);
            }

            @Override public String toString() {
                return "Open Camera";
            }
        });
    }

    /**
     * 关闭摄像头，操作放入队列中异步执行。
     */
    @Override
    public synchronized void closeCamera() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("StateCamera", "Add camera action: closeCamera");
        }

        enqueueAction(new Action() {
            @Override public boolean isEnabled() {
                // Waits while the state is IDLE, OPENING or CLOSING. For example, a close queued
                // right after an open stays at the head until onCameraOpened sets OPENED, or it is
                // dropped after waiting more than a second.
                return isCloseEntryAllowed();
            }

            @Override public void execute() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("StateCamera", "Execute close camera action.");
                }

                // onCameraClosed returns the state to IDLE.
                setState("CLOSING");
                camera.closeCamera();
            }

            @Override public String toString() {
                return "Close Camera";
            }
        });
    }

    /**
     * Opens the buffered preview callback once preview is active.
     */
    @Override
    public synchronized void openPreviewCallbackWithBuffer() {
        enqueueAction(new Action() {
            @Override public boolean isEnabled() {
                // Runs only in PREVIEWING or FOCUSING, so when queued right after startPreview it
                // waits for onAfterStartPreview.
                return isPreviewActiveForRelease();
            }

            @Override public void execute() {
                camera.openPreviewCallbackWithBuffer();
            }
        });
    }

    /**
     * 在预览状态下关闭带缓冲的预览回调，该操作不等待超时。
     */
    @Override
    public synchronized void closePreviewCallbackWithBuffer() {
        enqueueAction(new Action() {
            @Override public boolean isEnabled() {
                return isPreviewActiveForCallback();
            }

            @Override public void execute() {
                camera.closePreviewCallbackWithBuffer();
            }

            // Always reports timed out, so if preview is not active when it reaches the head it is
            // dropped on the first check instead of holding up the queue for a second.
            @Override public boolean isTimedOut() {
                return true;
            }

            @Override public String toString() {
                return "tryClosePreviewCallbackWithBuffer";
            }
        });
    }

    /**
     * 开启预览。
     */
    @Override
    public synchronized void startPreview() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("StateCamera", "Add camera action: startPreview");
        }

        enqueueAction(new Action() {
            @Override public boolean isEnabled() {
                // Only PREPARED qualifies, so from OPENED it waits for onCameraPrepared.
                return isPreparedState();
            }

            @Override public void execute() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("StateCamera", "Execute start preview action.");
                }

                // STARTING_PREVIEW makes isBusy true and blocks a second start until
                // onAfterStartPreview sets PREVIEWING.
                setState("STARTING_PREVIEW");
                camera.startPreview();
            }

            @Override public String toString() {
                return "Start Preview";
            }
        });
    }

    /**
     * 停止预览。
     */
    @Override
    public synchronized void stopPreview() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("StateCamera", "Add camera action: stopPreview");
        }

        enqueueAction(new Action() {
            @Override public boolean isEnabled() {
                return isStopPreviewPossible();
            }

            @Override public void execute() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("StateCamera", "Execute stop preview action.");
                }

                // Only an active preview moves to STOPPING_PREVIEW. onAfterStopPreview turns that
                // state into PREPARED and ignores the event in any other state.
                if (isPreviewActive()) {
                    setState("STOPPING_PREVIEW");
                }

                camera.stopPreview();
            }

            @Override public String toString() {
                return "Stop Preview";
            }
        });
    }
    /**
     * 获取当前摄像头配置信息.
     *
     * @return {@link ParametersEditor}
     */
    @Override
    public ParametersEditor getParametersEditor() {
        // Not synchronized and not checked against the state, so the device's editor is returned
        // in any state.
        return camera.getParametersEditor();
    }


    /**
     * 释放摄像头资源。
     */
    @Override
    public synchronized void releaseCamera() {
        enqueueAction(new Action() {
            @Override public boolean isEnabled() {
                // Always enabled; the release itself changes no state here.
                return true;
            }

            @Override public void execute() {
                camera.releaseCamera();
            }

            @Override public String toString() {
                return "Release Camera";
            }
        });
    }

    /**
     * 设置摄像头预览展示方向.
     *
     * @param degrees 方向角度
     */
    @Override
    public synchronized void setDisplayOrientation(int degrees) {
        // Applied directly rather than queued, and silently ignored in IDLE, OPENING and CLOSING.
        if (isCameraOpenedOrRunning()) {
            camera.setDisplayOrientation(degrees);
        }
    }

    /**
     * 在预览或对焦状态下，将对焦区域设置转发给摄像头.
     */
    @Override
    public void setFocusArea(int autoFocusMode, int cropRegion, Rect rotateDegrees, int imageWidth, int imageHeight, boolean mirror) {
        // Runs directly and is ignored outside PREVIEWING and FOCUSING; the arguments are passed
        // through in the same order.
        if (isPreviewOrFocusingState()) {
            camera.setFocusArea(autoFocusMode, cropRegion, rotateDegrees, imageWidth, imageHeight, mirror);
        }
    }

    /**
     * 在预览或对焦状态下，将对焦区域设置转发给摄像头.
     *
     * @param meterAOn 测光区域是否打开
     */
    @Override
    public void setFocusAreaWithMode(int autoFocusMode, int cropHalfWidth, Rect rect, int cropHalfHeight, int surfaceWidth, boolean mirror, boolean meterAOn) {
        if (isPreviewOrFocusingState()) {
            camera.setFocusAreaWithMode(autoFocusMode, cropHalfWidth, rect, cropHalfHeight, surfaceWidth, mirror, meterAOn);
        }
    }

    /**
     * Forwarded in every state, without a state check or the lock.
     */
    @Override
    public void setZoom(int zoom) {
        camera.setZoom(zoom);
    }

    /**
     * 开始拍照，仅在预览或对焦状态下执行.
     */
    @Override
    public synchronized void takePicture(int jpegRotation, boolean isRequestSync, boolean effectApply) {
        // Allowed only from PREVIEWING or FOCUSING. CAPTURING is set before the device call, so a
        // second takePicture is skipped until onAfterTakePicture restores PREVIEWING.
        if (isCapturePossible()) {
            setState("CAPTURING");

            camera.takePicture(jpegRotation, isRequestSync, effectApply);
        }
    }

    @Override
    public synchronized void setPreviewTexture(SurfaceTexture surfaceTexture) {
        // Ignored while IDLE, OPENING or CLOSING, so a surface passed in before onCameraOpened
        // never reaches the device.
        if (isOpenEntryAllowed()) {
            this.camera.setPreviewTexture(surfaceTexture);

            // Clearing the surface drops the state to OPENED from any later state, so a queued
            // startPreview, which needs PREPARED, waits until onCameraPrepared fires again.
            if (surfaceTexture == null) {
                setState("OPENED");
            }
        }
    }

    @Override
    public synchronized void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        if (isOpenEntryAllowed()) {
            this.camera.setPreviewDisplay(surfaceHolder);

            if (surfaceHolder == null) {
                setState("OPENED");
            }
        }
    }

    /**
     * Forwards to the device setter the constructor used to register this instance.
     */
    @Override
    public synchronized void setOpenCallback(OpenCallback openCallback) {
        camera.setOpenCallback(openCallback);
    }

    @Override
    public synchronized void setPreviewStepCallback(PreviewStepCallback previewStepCallback) {
        camera.setPreviewStepCallback(previewStepCallback);
    }

    @Override
    public synchronized void setFocusCallback(FocusCallback cameraFocusCallback) {
        camera.setFocusCallback(cameraFocusCallback);
    }

    @Override
    public synchronized void addPreviewFrameCallback(PreviewFrameCallback previewFrameCallback) {
        camera.addPreviewFrameCallback(previewFrameCallback);
    }

    @Override
    public synchronized boolean removePreviewFrameCallback(PreviewFrameCallback previewFrameCallback) {
        return camera.removePreviewFrameCallback(previewFrameCallback);
    }

    @Override
    public void setFaceCallback(FaceCallback cameraFaceCallback) {
        camera.setFaceCallback(cameraFaceCallback);
    }

    @Override
    public synchronized void setPictureAndSizeCallback(PictureAndSizeCallback pictureAndSizeCallback) {
        camera.setPictureAndSizeCallback(pictureAndSizeCallback);
    }

    /**
     * Any open event moves the state to OPENED, which lets queued close actions and surface calls
     * proceed.
     */
    @Override
    public synchronized void onCameraOpened(MTCameraDevice mCamera, @NonNull MTCamera.CameraInfo cameraInfo) {
        setState("OPENED");
    }

    @Override
    public synchronized void onCameraPrepared(MTCameraDevice mCamera) {
        setState("PREPARED");
    }

    @Override
    public void onReadyForPreview(MTCameraDevice mCamera) {

    }

    @Override
    public synchronized void onCameraClosed(MTCameraDevice mCamera) {
        // Both closing and a failed open end in IDLE, where only the openCamera and releaseCamera
        // actions can run.
        setState("IDLE");
    }

    @Override
    public synchronized void onCameraOpenFailed(MTCameraDevice mCamera, @NonNull String error) {
        setState("IDLE");
    }

    @Override
    public synchronized void onBeforeStartPreview(MTCameraDevice mCamera) {

    }

    @Override
    public void onCameraError(String error) {

    }

    @Override
    public synchronized void onAutoFocusSuccess() {
        // Focus events only toggle between PREVIEWING and FOCUSING. In any other state, such as
        // CAPTURING or STOPPING_PREVIEW, they are ignored so that those transitions are not
        // overwritten.
        if ("FOCUSING".equals(cameraState.get())) {
            setState("PREVIEWING");
        }
    }

    @Override
    public synchronized void onAutoFocusStarted() {
        if ("PREVIEWING".equals(cameraState.get())) {
            setState("FOCUSING");
        }
    }

    @Override
    public synchronized void onAutoFocusFailed() {
        if ("FOCUSING".equals(cameraState.get())) {
            setState("PREVIEWING");
        }
    }

    @Override
    public synchronized void onAutoFocusCancelled() {
        if ("FOCUSING".equals(cameraState.get())) {
            setState("PREVIEWING");
        }
    }

    @Override
    public synchronized void onAfterStartPreview(MTCameraDevice cameraDevice) {
        // PREVIEWING enables queued stopPreview and buffered-callback actions, as well as
        // takePicture.
        setState("PREVIEWING");
    }

    @Override
    public synchronized void onAfterTakePicture() {
        // PREVIEWING is restored first so that the stopPreview call below queues an action whose
        // guard passes. After a capture the preview is therefore stopped, and through
        // onAfterStopPreview the state settles at PREPARED.
        setState("PREVIEWING");
        stopPreview();
    }

    @Override
    public synchronized void onAfterStopPreview(MTCameraDevice cameraDevice) {
        // Only a stop begun by the queued action counts; for example, a stop event arriving in
        // PREVIEWING leaves the state unchanged.
        if ("STOPPING_PREVIEW".equals(cameraState.get())) {
            setState("PREPARED");
        }
    }

    @Override
    public synchronized void onBeforeStopPreview(MTCameraDevice cameraDevice) {

    }

    @Override
    public synchronized void onErrorMessage(@NonNull String errorCode) {
        // START_PREVIEW_ERROR rolls STARTING_PREVIEW back to PREPARED and STOP_PREVIEW_ERROR rolls
        // STOPPING_PREVIEW back to PREVIEWING, so the matching action can be issued again. Any
        // other code leaves the state alone.
        switch (errorCode) {
            case "START_PREVIEW_ERROR":
                setState("PREPARED");
                break;
            case "STOP_PREVIEW_ERROR":
                setState("PREVIEWING");
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void onTakePictureFailed() {

    }

    @Override
    public synchronized void onBeforeTakePicture() {

    }

    @Override
    public void onCameraWarning(@NonNull String warningMessage) {

    }

    @Override
    @Nullable
    public synchronized String getFrontCameraId() {
        return camera.getFrontCameraId();
    }

    @Override
    @Nullable
    public synchronized String getBackCameraId() {
        return camera.getBackCameraId();
    }

    @Override
    public synchronized boolean isOpened() {
        return camera.isOpened();
    }

    @Override
    public synchronized boolean hasBackCamera() {
        return camera.hasBackCamera();
    }

    @Override
    public synchronized boolean hasFrontCamera() {
        return camera.hasFrontCamera();
    }

    @Override
    public synchronized boolean isBackCamera() {
        return camera.isBackCamera();
    }

    @Override
    public synchronized boolean isFrontCamera() {
        return camera.isFrontCamera();
    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize previewSize) {

    }

    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.PictureSize pictureSize) {

    }

    @Override
    public synchronized void onPictureTaken(MTCamera.PictureData pictureData) {

    }

    /**
     * Set current camera state. The change is logged when logging is enabled.
     *
     * @param state new state
     */
    private void setState(String state) {
        // Not synchronized itself; its callers are synchronized methods or queued actions running
        // on the handler thread. The AtomicReference makes the new value visible to readers on
        // other threads.
        if (CameraLog.isEnabled()) {
            CameraLog.debug("StateCamera", "Camera state change from " + cameraState.get() + " to " + state);
        }
        cameraState.set(state);
    }

    /**
     * 检查当前实例状态（可用或忙碌）
     *
     * @return 是否忙碌
     */
    public synchronized boolean isBusy() {
        // Only the transitional states count as busy; IDLE, OPENED, PREPARED, PREVIEWING and
        // FOCUSING do not.
        return isInAnyState("OPENING", "STARTING_PREVIEW", "STOPPING_PREVIEW",
                "CAPTURING", "CLOSING");
    }

    public synchronized boolean isOpenedOrPrepared() {
        return isInAnyState("OPENED", "PREPARED") || isPreviewActive();
    }

    public synchronized boolean isPreviewActive() {
        return isInAnyState("PREVIEWING", "FOCUSING");
    }

    private synchronized boolean isPreviewActiveForCallback() {
        return isPreviewActive();
    }

    private synchronized boolean isPreviewActiveForRelease() {
        return isPreviewActive();
    }

    /**
     * Unlike isOpenedOrPrepared, this excludes FOCUSING.
     */
    public synchronized boolean isPreparedOrPreviewing() {
        return isInAnyState("OPENED", "PREPARED", "PREVIEWING");
    }

    public synchronized boolean isPreviewOrFocusingState() {
        return isInAnyState("PREVIEWING", "FOCUSING");
    }

    public synchronized boolean isPreparedState() {
        return isInAnyState("PREPARED");
    }

    /**
     * A linear scan over the arguments; with no arguments it returns false.
     */
    public boolean isInAnyState(String... states) {
        for (String state : states) {
            if (cameraState.get().equals(state)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The negation of isInAnyState for the same arguments; with no arguments it returns true.
     */
    public boolean isNotInAnyState(String... states) {
        for (String state : states) {
            if (state.equals(cameraState.get())) {
                return false;
            }
        }

        return true;
    }

    public String getState() {
        return cameraState.get();
    }

    public synchronized boolean isCapturePossible() {
        return isPreviewActive();
    }

    public synchronized boolean isCloseEntryAllowed() {
        return isNotInAnyState("IDLE", "OPENING", "CLOSING");
    }

    /**
     * True in every state except IDLE and OPENING, so CLOSING counts as allowed.
     */
    public synchronized boolean isOpeningAllowed() {
        return isNotInAnyState("IDLE", "OPENING");
    }

    /**
     * 当前摄像头是否处于开启或者运行中
     */
    public synchronized boolean isCameraOpenedOrRunning() {
        // Every state except IDLE, OPENING and CLOSING, which is the same set isOpenEntryAllowed
        // and isCloseEntryAllowed accept.
        return isInAnyState("OPENED",
                "PREPARED",
                "STARTING_PREVIEW",
                "PREVIEWING",
                "CAPTURING",
                "FOCUSING",
                "STOPPING_PREVIEW");
    }

    public synchronized boolean isOpenEntryAllowed() {
        return isNotInAnyState("IDLE", "OPENING", "CLOSING");
    }

    public synchronized boolean isStopPreviewPossible() {
        return isPreviewActive();
    }

    /**
     * Drops every pending action, and through removeCallbacksAndMessages(null) every runnable
     * pending on the device's handler, including a reposted executor and enqueue posts not yet
     * run. The removed executor can never clear running itself, so without the reset any later
     * enqueue would add actions that nothing runs.
     */
    public synchronized void resetActions() {
        actionQueue.clear();
        getHandler().removeCallbacksAndMessages(null);
        actionExecutor.running.set(false);//注意这里需要将真实状态告诉ActionExecutor.
    }

    /**
     * 将操作放进队列中，在恰当的时机执行操作。
     *
     * @param action 操作
     */
    private void enqueueAction(final Action action) {
        // Actions are added on the handler thread, so apart from resetActions the queue and the
        // running flag change only there. With no handler, the action is discarded.
        Handler handler = getHandler();

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    actionQueue.add(action);

                    // The first action starts the executor inline inside this runnable; later
                    // passes are reposted by the executor, so each handler message handles at most
                    // one action.
                    if (!actionExecutor.running.get()) {
                        actionExecutor.running.set(true);
                        actionExecutor.run();
                    }
                }
            });
        }
    }

    @Override
    public Handler getHandler() {
        return camera.getHandler();
    }

    /**
     * 操作，比如开启摄像头、关闭摄像头等。
     */
    private abstract static class Action {
        /**
         * Stamped when the action object is built on the caller's thread, so the time spent
         * waiting in the handler counts toward the timeout.
         */
        private long createTime = System.currentTimeMillis();

        /**
         * True once the action is more than 1000 ms old. For example, an action created at 0 that
         * is still disabled when checked at 1200 ms is discarded.
         */
        public boolean isTimedOut() {
            return System.currentTimeMillis() - createTime > 1000L;
        }

        public abstract boolean isEnabled();

        public abstract void execute();
    }

    private class ActionExecutor implements Runnable {
        /**
         * Set by enqueueAction before the first pass. It is cleared when the queue empties, when
         * there is no handler, after an exception, or by resetActions.
         */
        private volatile AtomicBoolean running = new AtomicBoolean(false);

        @Override
        public void run() {
            Action action = null;
            try {
                long runStart = System.currentTimeMillis();

                // peek keeps the action at the head until it runs or times out, so a disabled head
                // blocks every action behind it.
                action = actionQueue.peek();

                if (action != null) {
                    boolean flag = action.isEnabled();

                    if (CameraLog.isEnabled()) {
                        CameraLog.debug("StateCamera", "check camera action:" + action.toString() + " enabled is " + flag);
                    }

                    if (flag) {
                        action.execute();
                        // The head is removed only if the action is still queued; if the queue was
                        // cleared during execute, for example by resetActions, nothing is removed.
                        if (actionQueue.contains(action)) {
                            actionQueue.removeFirst();
                        }
                    } else if (action.isTimedOut()) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.warn("StateCamera", "Action[" + action + "] timeout.");
                        }

                        if (actionQueue.contains(action)) {
                            actionQueue.removeFirst();
                        }
                    }
                }

                Handler handler = getHandler();

                // While actions remain, the executor reposts itself, so a waiting head is polled
                // on every handler turn until it becomes enabled or times out.
                if (handler != null && !actionQueue.isEmpty()) {
                    handler.post(this);
                } else {
                    running.set(false);
                }

                if (CameraLog.isEnabled()) {
                    CameraLog.debug("StateCamera", "run ActionExecutor action name:" + action + " cost time:" + (System.currentTimeMillis() - runStart));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (action != null && actionQueue.peek() == action) {
                    actionQueue.removeFirst();
                }
                running.set(false);
            }
        }
    }
}
