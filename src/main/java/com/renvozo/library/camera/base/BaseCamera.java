package com.renvozo.library.camera.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * What BaseCameraImpl and Camera2Impl share: the list of cameras, the opened one, the camera
 * thread and the listeners, with one notify method per device event.
 */
public abstract class BaseCamera implements MTCameraDevice {

    protected MTCamera.CameraInfo openedCameraInfo;

    private final List<MTCamera.CameraInfo> cameraInfos = new ArrayList<>();
    private MTCamera.CameraInfo frontCameraInfo;
    private MTCamera.CameraInfo backCameraInfo;

    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<OpenCallback> startListeners = new ArrayList<>();
    private final List<PreviewStepCallback> previewListeners = new ArrayList<>();
    private final List<PictureAndSizeCallback> stateListeners = new ArrayList<>();
    private final List<FocusCallback> focusCallbacks = new ArrayList<>();
    private final List<PreviewFrameCallback> frameListeners = new ArrayList<>();
    private final List<FaceCallback> faceCallbacks = new ArrayList<>();

    public BaseCamera() {
        cameraThread = new HandlerThread("MTCameraThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    public abstract boolean isCameraOpened();

    public abstract void setDisplayRotation(int displayRotation);

    public void onResume() {
    }

    public void onPause() {
    }

    /* ---------------- cameras ---------------- */

    protected void addCameraInfo(MTCamera.CameraInfo info) {
        cameraInfos.add(info);
    }

    protected void setFrontCameraInfo(MTCamera.CameraInfo info) {
        frontCameraInfo = info;
    }

    protected void setBackCameraInfo(MTCamera.CameraInfo info) {
        backCameraInfo = info;
    }

    protected boolean isFrontCameraInitialized() {
        return frontCameraInfo != null;
    }

    protected boolean isBackCameraInitialized() {
        return backCameraInfo != null;
    }

    @Nullable
    protected MTCamera.CameraInfo findCameraInfo(String id) {
        for (MTCamera.CameraInfo info : cameraInfos) {
            if (info.getId().equals(id)) {
                return info;
            }
        }
        return null;
    }

    @Nullable
    public MTCamera.CameraInfo getFrontCameraInfo() {
        return frontCameraInfo;
    }

    @Nullable
    public MTCamera.CameraInfo getBackCameraInfo() {
        return backCameraInfo;
    }

    @Override
    @Nullable
    public String getFrontCameraId() {
        MTCamera.CameraInfo info = frontCameraInfo;
        return info == null ? null : info.getId();
    }

    @Override
    @Nullable
    public String getBackCameraId() {
        MTCamera.CameraInfo info = backCameraInfo;
        return info == null ? null : info.getId();
    }

    @Override
    public boolean isOpened() {
        return isCameraOpened();
    }

    @Override
    public boolean hasBackCamera() {
        return backCameraInfo != null;
    }

    @Override
    public boolean hasFrontCamera() {
        return frontCameraInfo != null;
    }

    @Override
    public boolean isBackCamera() {
        MTCamera.CameraInfo info = openedCameraInfo;
        return info != null && info == backCameraInfo;
    }

    @Override
    public boolean isFrontCamera() {
        MTCamera.CameraInfo info = openedCameraInfo;
        return info != null && info == frontCameraInfo;
    }

    @Override
    public void setZoom(int zoom) {
    }

    /**
     * A device that hands its frames over without a buffered preview callback has none to open or
     * close.
     */
    @Override
    public void openPreviewCallbackWithBuffer() {
    }

    @Override
    public void closePreviewCallbackWithBuffer() {
    }

    /* ---------------- camera thread ---------------- */

    @Override
    public Handler getHandler() {
        return cameraHandler;
    }

    protected void runOnCameraThread(Runnable runnable) {
        if (cameraHandler != null) {
            cameraHandler.post(runnable);
        }
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        if (cameraHandler != null) {
            cameraHandler.postDelayed(runnable, delayMillis);
        }
    }

    protected void removeCallbacks(Runnable runnable) {
        if (cameraHandler != null) {
            cameraHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void releaseCamera() {
        if (cameraThread != null) {
            cameraThread.quitSafely();
            cameraThread = null;
            cameraHandler = null;
        }
    }

    /* ---------------- listeners ---------------- */

    @Override
    public void setOpenCallback(OpenCallback listener) {
        addOnce(startListeners, listener);
    }

    @Override
    public void setPreviewStepCallback(PreviewStepCallback listener) {
        addOnce(previewListeners, listener);
    }

    @Override
    public void setPictureAndSizeCallback(PictureAndSizeCallback listener) {
        addOnce(stateListeners, listener);
    }

    @Override
    public void setFocusCallback(FocusCallback listener) {
        addOnce(focusCallbacks, listener);
    }

    @Override
    public void setFaceCallback(FaceCallback listener) {
        addOnce(faceCallbacks, listener);
    }

    @Override
    public void addPreviewFrameCallback(PreviewFrameCallback listener) {
        synchronized (frameListeners) {
            addOnce(frameListeners, listener);
        }
    }

    @Override
    public boolean removePreviewFrameCallback(PreviewFrameCallback listener) {
        synchronized (frameListeners) {
            return frameListeners.remove(listener);
        }
    }

    protected boolean hasOnPreviewFrameListener() {
        synchronized (frameListeners) {
            return !frameListeners.isEmpty();
        }
    }

    private static <T> void addOnce(List<T> list, T listener) {
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    /* ---------------- notifications ---------------- */

    /**
     * Listeners hear the device on the main thread, as MTCamera's callbacks are declared: a
     * notification raised on the camera thread is posted there. Preview frames stay on the camera
     * thread.
     *
     * @return true when the notification was posted, so the caller stops.
     */
    private boolean postedToMain(Runnable notification) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        mainHandler.post(notification);
        return true;
    }

    protected void notifyCameraOpened(MTCamera.CameraInfo info) {
        if (postedToMain(() -> notifyCameraOpened(info))) {
            return;
        }
        for (OpenCallback l : startListeners) {
            l.onCameraOpened(this, info);
        }
    }

    protected void notifyPrepared() {
        if (postedToMain(() -> notifyPrepared())) {
            return;
        }
        for (OpenCallback l : startListeners) {
            l.onCameraPrepared(this);
        }
        for (OpenCallback l : startListeners) {
            l.onReadyForPreview(this);
        }
    }

    protected void notifyCameraClosed() {
        if (postedToMain(() -> notifyCameraClosed())) {
            return;
        }
        for (OpenCallback l : startListeners) {
            l.onCameraClosed(this);
        }
    }

    protected void notifyOpenFailed(@NonNull String reason) {
        if (postedToMain(() -> notifyOpenFailed(reason))) {
            return;
        }
        for (OpenCallback l : startListeners) {
            l.onCameraOpenFailed(this, reason);
        }
    }

    protected void notifyError(@NonNull String error) {
        if (postedToMain(() -> notifyError(error))) {
            return;
        }
        for (OpenCallback l : startListeners) {
            l.onCameraError(error);
        }
        for (PreviewStepCallback l : previewListeners) {
            l.onErrorMessage(error);
        }
    }

    protected void notifyWarning(@NonNull String warning) {
        if (postedToMain(() -> notifyWarning(warning))) {
            return;
        }
        for (OpenCallback l : startListeners) {
            l.onCameraWarning(warning);
        }
    }

    protected void notifyBeforeStartPreview() {
        if (postedToMain(() -> notifyBeforeStartPreview())) {
            return;
        }
        for (PreviewStepCallback l : previewListeners) {
            l.onBeforeStartPreview(this);
        }
    }

    protected void notifyAfterStartPreview() {
        if (postedToMain(() -> notifyAfterStartPreview())) {
            return;
        }
        for (PreviewStepCallback l : previewListeners) {
            l.onAfterStartPreview(this);
        }
    }

    protected void notifyBeforeStopPreview() {
        if (postedToMain(() -> notifyBeforeStopPreview())) {
            return;
        }
        for (PreviewStepCallback l : previewListeners) {
            l.onBeforeStopPreview(this);
        }
    }

    protected void notifyAfterStopPreview() {
        if (postedToMain(() -> notifyAfterStopPreview())) {
            return;
        }
        for (PreviewStepCallback l : previewListeners) {
            l.onAfterStopPreview(this);
        }
    }

    /**
     * The preview started or stopped on the device; the before/after notifications carry it.
     */
    protected void notifyPreviewStateChanged() {
    }

    protected void notifyBeforeTakePicture() {
        if (postedToMain(() -> notifyBeforeTakePicture())) {
            return;
        }
        for (PreviewStepCallback l : previewListeners) {
            l.onBeforeTakePicture();
        }
    }

    protected void notifyTakePictureFailed() {
        if (postedToMain(() -> notifyTakePictureFailed())) {
            return;
        }
        for (PreviewStepCallback l : previewListeners) {
            l.onTakePictureFailed();
        }
    }

    protected void notifyAfterTakePicture() {
        if (postedToMain(() -> notifyAfterTakePicture())) {
            return;
        }
        for (PreviewStepCallback l : previewListeners) {
            l.onAfterTakePicture();
        }
    }

    /**
     * The shutter moment; the picture itself comes with notifyPictureTaken.
     */
    protected void notifyShutter() {
    }

    protected void notifyPictureTaken(MTCamera.PictureData pictureData) {
        if (postedToMain(() -> notifyPictureTaken(pictureData))) {
            return;
        }
        for (PictureAndSizeCallback l : stateListeners) {
            l.onPictureTaken(pictureData);
        }
    }

    protected void notifyPreviewSizeChanged(@NonNull MTCamera.PreviewSize previewSize) {
        if (postedToMain(() -> notifyPreviewSizeChanged(previewSize))) {
            return;
        }
        for (PictureAndSizeCallback l : stateListeners) {
            l.onPreviewSizeChanged(previewSize);
        }
    }

    protected void notifyPictureSizeChanged(@NonNull MTCamera.PictureSize pictureSize) {
        if (postedToMain(() -> notifyPictureSizeChanged(pictureSize))) {
            return;
        }
        for (PictureAndSizeCallback l : stateListeners) {
            l.onPictureSizeChanged(pictureSize);
        }
    }

    /**
     * Flash and focus mode are read back from the camera info; no listener takes them.
     */
    protected void notifyFlashModeChanged(String flashMode) {
    }

    protected void notifyFocusModeChanged(String focusMode) {
    }

    protected void notifyAutoFocusStarted() {
        if (postedToMain(() -> notifyAutoFocusStarted())) {
            return;
        }
        for (FocusCallback l : focusCallbacks) {
            l.onAutoFocusStarted();
        }
    }

    protected void notifyAutoFocusSuccess() {
        if (postedToMain(() -> notifyAutoFocusSuccess())) {
            return;
        }
        for (FocusCallback l : focusCallbacks) {
            l.onAutoFocusSuccess();
        }
    }

    protected void notifyAutoFocusFailure() {
        if (postedToMain(() -> notifyAutoFocusFailure())) {
            return;
        }
        for (FocusCallback l : focusCallbacks) {
            l.onAutoFocusFailed();
        }
    }

    protected void notifyAutoFocusCancelled() {
        if (postedToMain(() -> notifyAutoFocusCancelled())) {
            return;
        }
        for (FocusCallback l : focusCallbacks) {
            l.onAutoFocusCancelled();
        }
    }

    protected void notifyPreviewFrame(byte[] data) {
        synchronized (frameListeners) {
            for (PreviewFrameCallback l : new ArrayList<>(frameListeners)) {
                l.onPreviewFrame(data);
            }
        }
    }
}
