package com.renvozo.makeupskininstrument.util;

import android.os.Build;

/**
 * Whether this phone shows a measurement on the full detecting screen, whose animated guide needs
 * Android 5.0 or later, or in the detecting dialog instead.
 */
public class DetectionCapability {

    private static boolean supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static boolean isSupported() {
        return supported;
    }

    /** Called when the detecting screen opens; decides for the phone it runs on. */
    public static void prepare() {
        supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
