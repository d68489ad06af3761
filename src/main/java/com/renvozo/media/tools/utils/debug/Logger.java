/*
 * Logs error messages to Android's log only when a static level allows it. The enum orders levels
 * from NONE to VERBOSE, and the level starts at VERBOSE, so errors are written by default.
 */
package com.renvozo.media.tools.utils.debug;

import android.util.Log;

public class Logger {
    public static enum LoggerLevel {
        NONE,
        ERROR,
        WARNING,
        INFO,
        Logger,
        VERBOSE;

        public static LoggerLevel ALL = LoggerLevel.VERBOSE;

        /**
         * Compares ordinals, so a level passes when it is the given level or comes later: INFO (3)
         * against ERROR (1) gives true, and NONE (0) against ERROR gives false.
         */
        public boolean isSameOrLessThan(final LoggerLevel level) {
            return this.compareTo(level) >= 0;
        }
    }

    private static LoggerLevel level = LoggerLevel.VERBOSE;
    private static String TAG = "MultimediaTools";
    private static String extraTag = "";

    public static void error(String msg) {
        logError(TAG, msg, null);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        if (!level.isSameOrLessThan(LoggerLevel.ERROR)) {
            return;
        }
        if (tr == null) {
            Log.e(tag, msg);
        } else {
            Log.e(tag, msg, tr);
        }
    }
}
