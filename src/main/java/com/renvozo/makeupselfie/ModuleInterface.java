/*
 * Exposes the selfie module's entry points as static exported calls. Each call delegates straight
 * to the camera activities or to ArHardwareSwitch and keeps no state of its own.
 */
package com.renvozo.makeupselfie;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeupcore.bean.H5Param;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupselfie.camera.SelfieCameraActivity;
import com.renvozo.makeupselfie.camera.ar.hardware.ArHardwareSwitch;
import com.renvozo.makeupselfie.operating.OperatingCameraActivity;
import com.renvozo.modular.annotation.ExportedMethod;

public class ModuleInterface {

    @ExportedMethod
    public static void startSelfieCamera(Activity activity, CameraExtra extra) {
        // Goes through startForResult with -1, so the activity is started without asking for a
        // result.
        SelfieCameraActivity.start(activity, extra);
    }

    @ExportedMethod
    public static Intent getSelfieCameraIntent(Activity activity, CameraExtra extra) {
        // Returns the same intent that start() would launch, for callers that want to start it
        // themselves.
        return SelfieCameraActivity.createIntent(activity, extra);
    }

    @ExportedMethod
    public static Class getSelfCameraActCls() {
        return SelfieCameraActivity.class;
    }

    @ExportedMethod
    public static void initDeviceAdapt() {
        ArHardwareSwitch.initHardwareRecord();
    }

    @ExportedMethod
    public static void starOperatingCamera(Activity activity, H5Param h5Param, int requestCode) {
        OperatingCameraActivity.start(activity, h5Param, requestCode);
    }
}
