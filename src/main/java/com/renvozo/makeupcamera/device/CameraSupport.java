/*
 * Reports camera capabilities by passing the application context to two CameraUtils checks.
 */
package com.renvozo.makeupcamera.device;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.camera.CameraUtils;

public class CameraSupport {
    public static boolean isCameraSupported() {
        // Returns what CameraUtils.isDualCameraSupported reports.
        return CameraUtils.isDualCameraSupported(BaseApplication.getApplication());
    }

    public static boolean isFrontCameraSupported() {
        // Returns what CameraUtils.hasDualCameras reports.
        return CameraUtils.hasDualCameras(BaseApplication.getApplication());
    }
}
