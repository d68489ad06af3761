package com.renvozo.core.types;

import android.util.Log;

/**
 * Debug log of the image engines.
 */
public class NDebug {
    public static final String TAG = "MTImageEngine";
    public static boolean debuggable = false;

    public static void d(String tag, String message) {
        if (debuggable) {
            Log.d(tag, message);
        }
    }
}
