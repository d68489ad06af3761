package com.renvozo.library.camera.camera2;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.support.annotation.NonNull;
import android.util.Range;
import android.util.Size;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera as camera2 describes it: its traits come from its CameraCharacteristics; Camera2Impl
 * keeps the values in effect in its fields while the camera is open.
 */
public class Camera2Info implements MTCamera.CameraInfo {
    final CameraCharacteristics characteristics;
    final String id;
    final String facing;
    final int sensorOrientation;
    final float maxZoom;

    String flashMode;
    String focusMode;
    MTCamera.PreviewSize previewSize;
    MTCamera.PictureSize pictureSize;
    float zoom = -1;
    int[] previewFps;
    Integer exposure;
    int displayOrientation;
    int displayRotation;
    int activityOrientation;
    MTCamera.AspectRatio aspectRatio;

    private final List<MTCamera.PreviewSize> supportedPreviewSizes = new ArrayList<>();
    private final List<MTCamera.PictureSize> supportedPictureSizes = new ArrayList<>();
    private final List<String> supportedFocusModes = new ArrayList<>();
    private final List<String> supportedFlashModes = new ArrayList<>();
    private final boolean meteringAreaSupported;
    private final boolean focusAreaSupported;
    private int minExposure;
    private int maxExposure;

    public Camera2Info(String id, CameraCharacteristics characteristics) {
        this.id = id;
        this.characteristics = characteristics;
        this.facing = facingOf(characteristics);
        this.sensorOrientation = orientationOf(characteristics);
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map != null) {
            Size[] previewSizes = map.getOutputSizes(SurfaceTexture.class);
            if (previewSizes != null) {
                for (Size size : previewSizes) {
                    supportedPreviewSizes.add(new MTCamera.PreviewSize(size.getWidth(), size.getHeight()));
                }
            }
            Size[] pictureSizes = map.getOutputSizes(ImageFormat.JPEG);
            if (pictureSizes != null) {
                for (Size size : pictureSizes) {
                    supportedPictureSizes.add(new MTCamera.PictureSize(size.getWidth(), size.getHeight()));
                }
            }
        }
        int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (afModes != null) {
            for (int mode : afModes) {
                String name = toFocusModeName(mode);
                if (name != null) {
                    supportedFocusModes.add(name);
                }
            }
        }
        Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (flash != null && flash) {
            supportedFlashModes.add("off");
            supportedFlashModes.add("on");
            supportedFlashModes.add("auto");
            supportedFlashModes.add("torch");
        }
        Integer maxAe = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        meteringAreaSupported = maxAe != null && maxAe > 0;
        Integer maxAf = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        focusAreaSupported = maxAf != null && maxAf > 0;
        Float maxDigitalZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        maxZoom = maxDigitalZoom == null ? 1f : maxDigitalZoom;
        Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (range != null) {
            minExposure = range.getLower();
            maxExposure = range.getUpper();
        }
    }

    /**
     * Forgets the values of the closed camera.
     */
    public void reset() {
        flashMode = null;
        focusMode = null;
        previewSize = null;
        pictureSize = null;
        zoom = -1;
        previewFps = null;
        exposure = null;
    }

    @NonNull
    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getOrientation() {
        return sensorOrientation;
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
        return focusAreaSupported || supportedFocusModes.contains("auto");
    }

    @Override
    public boolean isZoomSupported() {
        return maxZoom > 1f;
    }

    @Override
    public boolean isMeteringSupported() {
        return meteringAreaSupported;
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
        return flashMode;
    }

    @Override
    public String getCurrentFocusMode() {
        return focusMode;
    }

    @Override
    public MTCamera.PreviewSize getCurrentPreviewSize() {
        return previewSize;
    }

    @Override
    public MTCamera.PictureSize getCurrentPictureSize() {
        return pictureSize;
    }

    @Override
    public int getMaxZoom() {
        return (int) maxZoom;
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

    public void setAspectRatio(MTCamera.AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setActivityOrientation(int activityOrientation) {
        this.activityOrientation = activityOrientation;
    }

    private static String facingOf(CameraCharacteristics characteristics) {
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        if (facing == null) {
            return "EXTERNAL_FACING";
        }
        switch (facing) {
            case CameraMetadata.LENS_FACING_FRONT:
                return "FRONT_FACING";
            case CameraMetadata.LENS_FACING_BACK:
                return "BACK_FACING";
            default:
                return "EXTERNAL_FACING";
        }
    }

    private static int orientationOf(CameraCharacteristics characteristics) {
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return orientation == null ? 0 : orientation;
    }

    private static String toFocusModeName(int afMode) {
        switch (afMode) {
            case CaptureRequest.CONTROL_AF_MODE_AUTO:
                return "auto";
            case CaptureRequest.CONTROL_AF_MODE_MACRO:
                return "macro";
            case CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                return "continuous-picture";
            case CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                return "continuous-video";
            case CaptureRequest.CONTROL_AF_MODE_EDOF:
                return "edof";
            case CaptureRequest.CONTROL_AF_MODE_OFF:
                return "fixed";
            default:
                return null;
        }
    }

    /**
     * Maps a focus mode name to the camera2 AF mode constant; unknown names give AF off.
     */
    public static int toAfMode(String mode) {
        if (mode == null) {
            return CaptureRequest.CONTROL_AF_MODE_OFF;
        }
        switch (mode) {
            case "auto":
                return CaptureRequest.CONTROL_AF_MODE_AUTO;
            case "macro":
                return CaptureRequest.CONTROL_AF_MODE_MACRO;
            case "continuous-picture":
                return CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
            case "continuous-video":
                return CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
            case "edof":
                return CaptureRequest.CONTROL_AF_MODE_EDOF;
            default:
                return CaptureRequest.CONTROL_AF_MODE_OFF;
        }
    }

    public boolean isFocusAreaSupported() {
        return focusAreaSupported;
    }

    public boolean isMeteringAreaSupported() {
        return meteringAreaSupported;
    }
}
