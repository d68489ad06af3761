/*
 * Thin wrapper over android.util.Log. Debug and info output appears only when
 * AppConfig.isForTester() was true when the class loaded, while error output is always written.
 * The one-argument forms use a fixed tag. logError(Object) uses a different fixed tag and calls
 * toString, so a null argument throws.
 */
package com.renvozo.mobile.emma.utils;

import android.util.Log;

import com.renvozo.makeupcore.config.AppConfig;

public final class Logger {
    private static Boolean debugEnabled = AppConfig.isForTester();

    public static void logError(Object object) {
        Log.e("EmmaProject", object.toString());
    }

    public static void logDebug(String message) {
        if (debugEnabled) {
            Log.d("mtmfgj_log", message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void logError(String message) {
        Log.e("mtmfgj_log", message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logInfo(String message) {
        if (debugEnabled) {
            Log.i("mtmfgj_log", message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (debugEnabled) {
            Log.i(tag, message);
        }
    }
}
