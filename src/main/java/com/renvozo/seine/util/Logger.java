/*
 * Wraps android.util.Log at error level behind a static switch: every log overload prints only
 * after setEnabled(true), substituting "noMsg" for a null message, while error always prints.
 */
package com.renvozo.seine.util;

import android.util.Log;

/**
 * 类描述：[日志记录类]
 */

public class Logger {
    private static String TAG = "MTSeine";

    private static boolean enabled = false;

    public static void log(String msg) {
        log(TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        log(tag, msg, null);
    }

    public static void log(String msg, Throwable error) {
        log(TAG, msg, error);
    }

    /**
     * Resolves to log(String, Throwable), so TAG is passed as the message and ends up as both tag
     * and message text beside the stack trace.
     */
    public static void log(Throwable error) {
        log(TAG, error);
    }

    public static void log(String tag, String msg, Throwable error) {
        if (enabled) {
            if (msg == null) {
                msg = "noMsg";
            }

            if (error == null) {
                Log.e(tag, msg);
            } else {
                Log.e(tag, msg, error);
            }
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
