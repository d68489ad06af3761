/*
 * Static camera helpers that turn a display rotation into degrees and derive orientation and
 * rotation offsets from camera info, where "FRONT_FACING" reverses the sign of the display term.
 * Also holds null-safe list and installed-package checks.
 */
package com.renvozo.library.camera.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.Surface;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

public class CameraUtil {
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            // Any value outside the four Surface constants counts as 0 degrees.
            default:
                return 0;
        }
    }

    public static int getCameraOrientation(MTCamera.CameraInfo info) {
        if ("FRONT_FACING".equals(info.getFacing())) {
            // The front sensor angle is negated into 0 to 359, so 270 gives 90 and 0 stays 0.
            return (360 - info.getOrientation()) % 360;
        } else {
            return info.getOrientation() % 360;
        }
    }

    public static int getRotationOffset(MTCamera.CameraInfo info, int display) {
        // A display value of -1 gives an offset of 0 whatever the camera.
        if (display == -1) {
            return 0;
        } else {
            if ("FRONT_FACING".equals(info.getFacing())) {
                // Front cameras subtract the display angle and rear cameras add it: orientation
                // 270 with display 90 gives 180 in front and 0 at the rear.
                return (info.getOrientation() - display + 360) % 360;
            } else {
                return (info.getOrientation() + display) % 360;
            }
        }
    }

    public static boolean isPackageInstalled(Context context, String mPackageName) {
        // Scans the whole installed-package list linearly; flags 0 asks for no extra package data.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packageInfos) {
            if (!TextUtils.isEmpty(info.packageName) && info.packageName.equals(mPackageName)) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean containsItem(T m, List<T> list) {
        return m != null && list != null && list.contains(m);
    }
}
