package com.renvozo.business.ads.utils;

import android.util.Log;

/**
 * Logging of the ad framework. Callers guard their debug lines with {@link #DEBUG} (also named
 * {@link #isEnabled} and {@link #isDebug}); warnings and errors always go to the log.
 */
public class LogUtils {

    public static final boolean DEBUG = false;
    public static final boolean isEnabled = DEBUG;
    public static final boolean isDebug = DEBUG;

    private static final String DEFAULT_TAG = "MtbAds";

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void trace(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void printStackTrace(Throwable t) {
        if (t != null) {
            Log.w(DEFAULT_TAG, t.toString(), t);
        }
    }

    public static void printThrowable(Throwable t) {
        printStackTrace(t);
    }

    public static void exception(Throwable t) {
        printStackTrace(t);
    }

    public static void log(Throwable t) {
        printStackTrace(t);
    }

    public static void logException(Throwable t) {
        printStackTrace(t);
    }
}
