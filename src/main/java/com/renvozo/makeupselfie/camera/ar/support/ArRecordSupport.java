package com.renvozo.makeupselfie.camera.ar.support;

import android.os.Build;

/**
 * Whether this device can record video with AR effects: that needs a hardware encoder fed from a
 * surface (Android 4.3 and later).
 */
public class ArRecordSupport {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
