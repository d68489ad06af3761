package com.renvozo.library.camera.camera2;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Size;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.base.BaseCameraInfo;

/**
 * A camera as camera2 describes it: its traits come from its CameraCharacteristics; the values in
 * effect are kept as in {@link BaseCameraInfo}.
 */
public class Camera2Info extends BaseCameraInfo {
    final CameraCharacteristics characteristics;
    final float maxZoom;

    public Camera2Info(String id, CameraCharacteristics characteristics) {
        super(id, facingOf(characteristics), orientationOf(characteristics));
        this.characteristics = characteristics;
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
        meteringSupported = maxAe != null && maxAe > 0;
        Integer maxAf = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        focusAreaSupported = maxAf != null && maxAf > 0;
        Float maxDigitalZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        maxZoom = maxDigitalZoom == null ? 1f : maxDigitalZoom;
        zoomSupported = maxZoom > 1f;
        maxZoomLevel = (int) maxZoom;
        Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (range != null) {
            minExposure = range.getLower();
            maxExposure = range.getUpper();
        }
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
        return meteringSupported;
    }
}
