package com.renvozo.grace.http.utils;

import android.util.Log;

/**
 * Log output of the HTTP library, written to logcat.
 */
public class HttpLogger {

    public static final Logger LOGGER = new Logger();

    /**
     * Prefix put before HTTP log lines, so they can be told apart from other output.
     */
    public static String getLogPrefix() {
        return "[grace-http]";
    }

    public static class Logger {

        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void debug(String tag, Throwable e) {
            Log.d(tag, String.valueOf(e), e);
        }

        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        public void error(Throwable e) {
            Log.e("HttpLogger", String.valueOf(e), e);
        }
    }
}
