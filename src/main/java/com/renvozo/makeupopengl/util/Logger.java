/*
 * Writes debug, warning and error lines to the Android log under one fixed tag, prefixing the
 * caller's tag in brackets, and does nothing until setEnabled(true) is called. The throttled
 * variants share one lastLogTime across all levels, so a message is dropped when any throttled log
 * ran less than interval milliseconds earlier.
 */
package com.renvozo.makeupopengl.util;

import android.util.Log;

public class Logger {
    private static boolean enabled = false;
    private static long lastLogTime;

    public static void debug(String tag, String message) {
        // An interval of 0 passes whenever the clock has not moved back since the last log, and it
        // still updates lastLogTime.
        debugThrottled(tag, message, 0L);
    }

    public static void warnThrottled(String tag, String message, int interval) {
        if (enabled) {
            long now = System.currentTimeMillis();
            if (now - lastLogTime >= (long) interval) {
                lastLogTime = now;
                Log.w("MakeupOpenGL", "[" + tag + "] " + message);
            }

        }
    }


    public static void debugThrottled(String tag, String message, long interval) {
        if (enabled) {
            long now = System.currentTimeMillis();
            // E.g. with interval 1000 and a log at t=5000, a call at t=5600 is dropped, while one
            // at t=6000 prints and resets the time to 6000.
            if (now - lastLogTime >= interval) {
                lastLogTime = now;
                Log.d("MakeupOpenGL", "[" + tag + "] " + message);
            }

        }
    }

    /**
     * Not throttled, and it leaves lastLogTime unchanged.
     */
    public static void error(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.e("MakeupOpenGL", "[" + tag + "] " + message, throwable);
        }

    }

    public static void error(String tag, Throwable throwable) {
        if (enabled) {
            Log.e("MakeupOpenGL", "[" + tag + "] ", throwable);
        }

    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void warn(String tag, String message) {
        warnThrottled(tag, message, 0);
    }

    public static void errorThrottled(String tag, String message, long interval) {
        if (enabled) {
            long now = System.currentTimeMillis();
            if (now - lastLogTime >= interval) {
                lastLogTime = now;
                Log.e("MakeupOpenGL", "[" + tag + "] " + message);
            }

        }
    }

    public static void error(String tag, String message) {
        errorThrottled(tag, message, 0L);
    }
}
