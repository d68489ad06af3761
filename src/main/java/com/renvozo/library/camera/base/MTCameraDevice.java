package com.renvozo.library.camera.base;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;

/**
 * A camera device as MTCamera drives it: BaseCameraImpl (android.hardware.Camera), Camera2Impl
 * (camera2) and StateCamera, which wraps either one and queues the calls by state.
 */
public interface MTCameraDevice {

    void openCamera(String cameraId, long openTimeout);

    void closeCamera();

    /**
     * Opens the buffered preview frame callback for the frame listeners.
     */
    void openPreviewCallbackWithBuffer();

    void closePreviewCallbackWithBuffer();

    void startPreview();

    void stopPreview();

    /**
     * @return an editor for the parameters of the opened camera; nothing changes until apply().
     */
    ParametersEditor getParametersEditor();

    void releaseCamera();

    void setDisplayOrientation(int degrees);

    void setFocusArea(int x, int y, Rect previewRect, int focusWidth, int focusHeight, boolean resetWhenFail);

    void setFocusAreaWithMode(int x, int y, Rect previewRect, int focusWidth, int focusHeight,
                              boolean needFocus, boolean needMetering);

    void setZoom(int zoom);

    void takePicture(int jpegRotation, boolean isRequestSync, boolean effectApply);

    void setPreviewTexture(SurfaceTexture surfaceTexture);

    void setPreviewDisplay(SurfaceHolder surfaceHolder);

    void setOpenCallback(OpenCallback listener);

    void setPreviewStepCallback(PreviewStepCallback listener);

    void setFocusCallback(FocusCallback listener);

    /**
     * Adds a preview frame listener.
     */
    void addPreviewFrameCallback(PreviewFrameCallback listener);

    boolean removePreviewFrameCallback(PreviewFrameCallback listener);

    void setFaceCallback(FaceCallback listener);

    void setPictureAndSizeCallback(PictureAndSizeCallback listener);

    /**
     * @return the id of the front camera, null without one.
     */
    @Nullable
    String getFrontCameraId();

    /**
     * @return the id of the back camera, null without one.
     */
    @Nullable
    String getBackCameraId();

    /** A camera is open. */
    boolean isOpened();

    /** The device has a back camera. */
    boolean hasBackCamera();

    /** The device has a front camera. */
    boolean hasFrontCamera();

    /** The open camera is the back camera. */
    boolean isBackCamera();

    /** The open camera is the front camera. */
    boolean isFrontCamera();

    Handler getHandler();

    /**
     * Open and close of the device.
     */
    interface OpenCallback {
        /** The camera is open; info describes it. */
        void onCameraOpened(MTCameraDevice device, @NonNull MTCamera.CameraInfo info);

        /** The camera has a preview size and a surface: preview can start. */
        void onCameraPrepared(MTCameraDevice device);

        /** Sent after onCameraPrepared: a prepared camera may start its preview. */
        void onReadyForPreview(MTCameraDevice device);

        void onCameraClosed(MTCameraDevice device);

        /** The open failed, with its reason (e.g. "OPEN_CAMERA_ERROR"). */
        void onCameraOpenFailed(MTCameraDevice device, @NonNull String reason);

        /** An error of the device (e.g. "FAILED_TO_GET_CAMERA_INFO"). */
        void onCameraError(String error);

        void onCameraWarning(@NonNull String warning);
    }

    /**
     * Preview and picture steps of the device.
     */
    interface PreviewStepCallback {
        /** Before the preview starts. */
        void onBeforeStartPreview(MTCameraDevice device);

        /** After the preview started. */
        void onAfterStartPreview(MTCameraDevice device);

        /** Before the preview stops. */
        void onBeforeStopPreview(MTCameraDevice device);

        /** After the preview stopped. */
        void onAfterStopPreview(MTCameraDevice device);

        /** A preview step failed ("START_PREVIEW_ERROR", "STOP_PREVIEW_ERROR"). */
        void onErrorMessage(@NonNull String error);

        /** Before a picture is taken. */
        void onBeforeTakePicture();

        /** A picture could not be taken. */
        void onTakePictureFailed();

        /** After a picture was taken. */
        void onAfterTakePicture();
    }

    /**
     * Picture data and size changes of the device.
     */
    interface PictureAndSizeCallback {
        void onPictureTaken(MTCamera.PictureData pictureData);

        /** The preview size changed. */
        void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize previewSize);

        /** The picture size changed. */
        void onPictureSizeChanged(@NonNull MTCamera.PictureSize pictureSize);
    }

    /**
     * Auto focus of the device.
     */
    interface FocusCallback {
        void onAutoFocusStarted();

        /** Focus succeeded. */
        void onAutoFocusSuccess();

        /** Focus failed. */
        void onAutoFocusFailed();

        /** Focus was cancelled. */
        void onAutoFocusCancelled();
    }

    /**
     * Preview frames.
     */
    interface PreviewFrameCallback {
        void onPreviewFrame(byte[] data);
    }

    /**
     * Faces found in the preview.
     */
    interface FaceCallback {
        void onFaceRectChanged(RectF faceRectInView);

        void onFaceDetected(RectF showFaceRect, boolean showRect, Rect originFaceRect, boolean detectPerformed,
                            Rect bestFace);
    }

    /**
     * Editor for the parameters of the opened camera.
     */
    interface ParametersEditor {
        ParametersEditor setMeiosBeautyLevel(int level);

        ParametersEditor setPictureSize(MTCamera.PictureSize pictureSize);

        ParametersEditor setPreviewSize(MTCamera.PreviewSize previewSize);

        ParametersEditor setFlashMode(String flashMode);

        ParametersEditor setMeiosOisEnabled(boolean enabled);

        ParametersEditor setPreviewFps(int[] fps);

        ParametersEditor setExposure(int exposure);

        ParametersEditor setFocusMode(String focusMode);

        boolean apply();
    }
}
