package com.renvozo.library.camera.base;

import android.hardware.Camera;
import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * What is known of one camera: its fixed traits, what it supports (filled when it opens) and the
 * values now in effect (kept while it is open, cleared by reset()).
 */
public class BaseCameraInfo implements MTCamera.CameraInfo {
    private final String id;
    private final String facing;
    private final int orientation;

    protected final List<MTCamera.PreviewSize> supportedPreviewSizes = new ArrayList<>();
    protected final List<MTCamera.PictureSize> supportedPictureSizes = new ArrayList<>();
    protected final List<String> supportedFocusModes = new ArrayList<>();
    protected final List<String> supportedFlashModes = new ArrayList<>();
    private boolean supportedListsFilled;
    protected boolean zoomSupported;
    protected boolean meteringSupported;
    protected boolean focusAreaSupported;
    protected int maxZoomLevel;
    protected int minExposure;
    protected int maxExposure;

    private String currentFlashMode;
    private String currentFocusMode;
    private MTCamera.PreviewSize currentPreviewSize;
    private MTCamera.PictureSize currentPictureSize;
    private float currentZoom = -1;
    private int[] currentPreviewFps;
    private int currentExposure;
    private int displayOrientation;
    private int displayRotation;
    private int pictureRotation;
    private int activityOrientation;
    private MTCamera.AspectRatio aspectRatio;

    public BaseCameraInfo(int id, Camera.CameraInfo cameraInfo) {
        this(String.valueOf(id), cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "FRONT_FACING" : "BACK_FACING",
                cameraInfo.orientation);
    }

    protected BaseCameraInfo(String id, String facing, int orientation) {
        this.id = id;
        this.facing = facing;
        this.orientation = orientation;
    }

    /**
     * Reads what the opened camera supports and the values it starts with. The preview size is
     * current only once set through the parameters builder, which starts the preview.
     */
    public void updateParameters(Camera.Parameters parameters) {
        // The supported lists are fixed: filled at the first fetch only, as the main thread reads them.
        if (!supportedListsFilled) {
            supportedListsFilled = true;
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            if (previewSizes != null) {
                for (Camera.Size size : previewSizes) {
                    supportedPreviewSizes.add(new MTCamera.PreviewSize(size.width, size.height));
                }
            }
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            if (pictureSizes != null) {
                for (Camera.Size size : pictureSizes) {
                    supportedPictureSizes.add(new MTCamera.PictureSize(size.width, size.height));
                }
            }
            if (parameters.getSupportedFocusModes() != null) {
                supportedFocusModes.addAll(parameters.getSupportedFocusModes());
            }
            if (parameters.getSupportedFlashModes() != null) {
                supportedFlashModes.addAll(parameters.getSupportedFlashModes());
            }
        }
        zoomSupported = parameters.isZoomSupported();
        maxZoomLevel = zoomSupported ? parameters.getMaxZoom() : 0;
        meteringSupported = parameters.getMaxNumMeteringAreas() > 0;
        focusAreaSupported = parameters.getMaxNumFocusAreas() > 0;
        minExposure = parameters.getMinExposureCompensation();
        maxExposure = parameters.getMaxExposureCompensation();
        currentFlashMode = parameters.getFlashMode();
        currentFocusMode = parameters.getFocusMode();
        Camera.Size pictureSize = parameters.getPictureSize();
        if (pictureSize != null) {
            currentPictureSize = new MTCamera.PictureSize(pictureSize.width, pictureSize.height);
        }
        currentExposure = parameters.getExposureCompensation();
    }

    /**
     * Forgets the values of the closed camera.
     */
    public void reset() {
        currentFlashMode = null;
        currentFocusMode = null;
        currentPreviewSize = null;
        currentPictureSize = null;
        currentZoom = -1;
        currentPreviewFps = null;
        currentExposure = 0;
    }

    @NonNull
    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public String getModel() {
        return android.os.Build.MODEL;
    }

    @Override
    public boolean isFrontCamera() {
        return "FRONT_FACING".equals(facing);
    }

    @Override
    public boolean isFlashSupported() {
        return !supportedFlashModes.isEmpty();
    }

    @Override
    public boolean isFocusSupported() {
        return supportedFocusModes.contains("auto") || focusAreaSupported;
    }

    @Override
    public boolean isZoomSupported() {
        return zoomSupported;
    }

    @Override
    public boolean isMeteringSupported() {
        return meteringSupported;
    }

    @Override
    public boolean isExposureSupported() {
        return minExposure != 0 || maxExposure != 0;
    }

    @Override
    public String getFacing() {
        return facing;
    }

    @Override
    public int getDefaultZoom() {
        return 0;
    }

    @Override
    public List<MTCamera.PreviewSize> getSupportedPreviewSizes() {
        return supportedPreviewSizes;
    }

    @Override
    public List<MTCamera.PictureSize> getSupportedPictureSizes() {
        return supportedPictureSizes;
    }

    @Override
    public List<String> getSupportedFocusModes() {
        return supportedFocusModes;
    }

    @Override
    public List<String> getSupportedFlashModes() {
        return supportedFlashModes;
    }

    @Override
    public String getCurrentFlashMode() {
        return currentFlashMode;
    }

    @Override
    public String getCurrentFocusMode() {
        return currentFocusMode;
    }

    @Override
    public MTCamera.PreviewSize getCurrentPreviewSize() {
        return currentPreviewSize;
    }

    @Override
    public MTCamera.PictureSize getCurrentPictureSize() {
        return currentPictureSize;
    }

    @Override
    public int getMaxZoom() {
        return maxZoomLevel;
    }

    @Override
    public int getMinZoom() {
        return 0;
    }

    @Override
    public int getMinExposure() {
        return minExposure;
    }

    @Override
    public int getMaxExposure() {
        return maxExposure;
    }

    @Override
    public MTCamera.AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public MTCamera.AspectRatio getPreviewRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(MTCamera.AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setCurrentFlashMode(String flashMode) {
        currentFlashMode = flashMode;
    }

    public void setCurrentFocusMode(String focusMode) {
        currentFocusMode = focusMode;
    }

    public void setCurrentPreviewSize(MTCamera.PreviewSize previewSize) {
        currentPreviewSize = previewSize;
    }

    public void setCurrentPictureSize(MTCamera.PictureSize pictureSize) {
        currentPictureSize = pictureSize;
    }

    public void setCurrentZoom(float zoom) {
        currentZoom = zoom;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public void setCurrentPreviewFps(int[] fps) {
        currentPreviewFps = fps;
    }

    public int[] getCurrentPreviewFps() {
        return currentPreviewFps;
    }

    public void setCurrentExposure(int exposure) {
        currentExposure = exposure;
    }

    public int getCurrentExposure() {
        return currentExposure;
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public void setDisplayRotation(int displayRotation) {
        this.displayRotation = displayRotation;
    }

    public int getDisplayRotation() {
        return displayRotation;
    }

    public void setPictureRotation(int pictureRotation) {
        this.pictureRotation = pictureRotation;
    }

    public int getPictureRotation() {
        return pictureRotation;
    }

    public void setActivityOrientation(int activityOrientation) {
        this.activityOrientation = activityOrientation;
    }

    public int getActivityOrientation() {
        return activityOrientation;
    }

    @Override
    public String toString() {
        return "CameraInfo{id=" + id + ", facing=" + facing + ", orientation=" + orientation + '}';
    }
}
