package com.renvozo.library.util.Debug;

import android.util.Log;

/**
 * The app's log: messages at or above the level set by {@link #setDebugLevel(DebugLevel)} go to
 * logcat; the short names are the same levels (a, d: debug; c, i: info; w: warn; b, e: error).
 */
public class Debug {

    public enum DebugLevel {
        VERBOSE, DEBUG, INFO, WARNING, ERROR, NONE
    }

    private static final String DEFAULT_TAG = "Debug";

    private static DebugLevel sLevel = DebugLevel.VERBOSE;

    public static void setDebugLevel(DebugLevel level) {
        sLevel = level == null ? DebugLevel.NONE : level;
    }

    public static DebugLevel getDebugLevel() {
        return sLevel;
    }

    private static void print(DebugLevel level, String tag, Object msg, Throwable tr) {
        if (level.ordinal() < sLevel.ordinal()) {
            return;
        }
        String text = msg == null ? (tr == null ? "null" : "") : String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        switch (level) {
            case VERBOSE:
                Log.v(tag, text);
                break;
            case DEBUG:
                Log.d(tag, text);
                break;
            case INFO:
                Log.i(tag, text);
                break;
            case WARNING:
                Log.w(tag, text);
                break;
            default:
                Log.e(tag, text);
                break;
        }
    }

    // verbose

    public static void verbose(Object msg) {
        print(DebugLevel.VERBOSE, null, msg, null);
    }

    public static void verbose(String tag, Object msg) {
        print(DebugLevel.VERBOSE, tag, msg, null);
    }

    public static void trace(Object msg) {
        print(DebugLevel.VERBOSE, null, msg, null);
    }

    public static void trace(String tag, Object msg) {
        print(DebugLevel.VERBOSE, tag, msg, null);
    }

    public static void logDetail(Object msg) {
        print(DebugLevel.VERBOSE, null, msg, null);
    }

    public static void logDetail(String tag, Object msg) {
        print(DebugLevel.VERBOSE, tag, msg, null);
    }

    // debug

    public static void debug(Object msg) {
        print(DebugLevel.DEBUG, null, msg, null);
    }

    public static void debug(String tag, Object msg) {
        print(DebugLevel.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        print(DebugLevel.DEBUG, tag, msg, tr);
    }

    public static void log(Object msg) {
        print(DebugLevel.DEBUG, null, msg, null);
    }

    public static void log(String tag, Object msg) {
        print(DebugLevel.DEBUG, tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable tr) {
        print(DebugLevel.DEBUG, tag, msg, tr);
    }

    public static void logDebug(Object msg) {
        print(DebugLevel.DEBUG, null, msg, null);
    }

    public static void logDebug(String tag, Object msg) {
        print(DebugLevel.DEBUG, tag, msg, null);
    }

    public static void logWithTag(String tag, Object msg) {
        print(DebugLevel.DEBUG, tag, msg, null);
    }

    public static void a(Object msg) {
        print(DebugLevel.DEBUG, null, msg, null);
    }

    public static void a(String tag, Object msg) {
        print(DebugLevel.DEBUG, tag, msg, null);
    }

    public static void a(String tag, String msg, Throwable tr) {
        print(DebugLevel.DEBUG, tag, msg, tr);
    }

    public static void d(Object msg) {
        print(DebugLevel.DEBUG, null, msg, null);
    }

    public static void d(String tag, Object msg) {
        print(DebugLevel.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Throwable tr) {
        print(DebugLevel.DEBUG, tag, null, tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        print(DebugLevel.DEBUG, tag, msg, tr);
    }

    // info

    public static void info(Object msg) {
        print(DebugLevel.INFO, null, msg, null);
    }

    public static void info(String tag, Object msg) {
        print(DebugLevel.INFO, tag, msg, null);
    }

    public static void logInfo(Object msg) {
        print(DebugLevel.INFO, null, msg, null);
    }

    public static void logInfo(String tag, Object msg) {
        print(DebugLevel.INFO, tag, msg, null);
    }

    public static void c(Object msg) {
        print(DebugLevel.INFO, null, msg, null);
    }

    public static void c(String tag, Object msg) {
        print(DebugLevel.INFO, tag, msg, null);
    }

    public static void c(String tag, String msg, Throwable tr) {
        print(DebugLevel.INFO, tag, msg, tr);
    }

    public static void i(Object msg) {
        print(DebugLevel.INFO, null, msg, null);
    }

    public static void i(String tag, Object msg) {
        print(DebugLevel.INFO, tag, msg, null);
    }

    // warn

    public static void warn(Object msg) {
        print(DebugLevel.WARNING, null, msg, null);
    }

    public static void warn(String tag, Object msg) {
        print(DebugLevel.WARNING, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        print(DebugLevel.WARNING, tag, msg, tr);
    }

    public static void w(Object msg) {
        print(DebugLevel.WARNING, null, msg, null);
    }

    public static void w(String tag, Object msg) {
        print(DebugLevel.WARNING, tag, msg, null);
    }

    public static void w(String tag, Throwable tr) {
        print(DebugLevel.WARNING, tag, null, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        print(DebugLevel.WARNING, tag, msg, tr);
    }

    // error

    public static void error(Object msg) {
        print(DebugLevel.ERROR, null, msg, null);
    }

    public static void error(Throwable tr) {
        print(DebugLevel.ERROR, null, null, tr);
    }

    public static void error(String tag, Object msg) {
        print(DebugLevel.ERROR, tag, msg, null);
    }

    public static void error(String tag, Throwable tr) {
        print(DebugLevel.ERROR, tag, null, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        print(DebugLevel.ERROR, tag, msg, tr);
    }

    public static void logError(Object msg) {
        print(DebugLevel.ERROR, null, msg, null);
    }

    public static void logError(Throwable tr) {
        print(DebugLevel.ERROR, null, null, tr);
    }

    public static void logError(String tag, Object msg) {
        print(DebugLevel.ERROR, tag, msg, null);
    }

    public static void logError(String tag, Throwable tr) {
        print(DebugLevel.ERROR, tag, null, tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        print(DebugLevel.ERROR, tag, msg, tr);
    }

    public static void b(Object msg) {
        print(DebugLevel.ERROR, null, msg, null);
    }

    public static void b(Throwable tr) {
        print(DebugLevel.ERROR, null, null, tr);
    }

    public static void b(String tag, Object msg) {
        print(DebugLevel.ERROR, tag, msg, null);
    }

    public static void b(String tag, Throwable tr) {
        print(DebugLevel.ERROR, tag, null, tr);
    }

    public static void b(String tag, String msg, Throwable tr) {
        print(DebugLevel.ERROR, tag, msg, tr);
    }

    public static void e(Object msg) {
        print(DebugLevel.ERROR, null, msg, null);
    }

    public static void e(Throwable tr) {
        print(DebugLevel.ERROR, null, null, tr);
    }

    public static void e(String tag, Object msg) {
        print(DebugLevel.ERROR, tag, msg, null);
    }

    public static void e(String tag, Throwable tr) {
        print(DebugLevel.ERROR, tag, null, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        print(DebugLevel.ERROR, tag, msg, tr);
    }

    // exceptions

    public static void logException(Throwable tr) {
        print(DebugLevel.ERROR, null, null, tr);
    }

    public static void logException(String tag, Throwable tr) {
        print(DebugLevel.ERROR, tag, null, tr);
    }

    public static void logThrowable(Throwable tr) {
        print(DebugLevel.ERROR, null, null, tr);
    }

    public static void logThrowable(String tag, Throwable tr) {
        print(DebugLevel.ERROR, tag, null, tr);
    }

    public static void printStackTrace(Throwable tr) {
        print(DebugLevel.ERROR, null, null, tr);
    }

    public static void printException(Throwable tr) {
        print(DebugLevel.ERROR, null, null, tr);
    }
}
