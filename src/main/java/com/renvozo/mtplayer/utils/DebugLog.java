package com.renvozo.mtplayer.utils;

import android.util.Log;

/**
 * Log of the player widgets.
 */
public class DebugLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Debug line built with String.format.
     */
    public static void dfmt(String tag, String format, Object... args) {
        Log.d(tag, String.format(java.util.Locale.US, format, args));
    }
}
