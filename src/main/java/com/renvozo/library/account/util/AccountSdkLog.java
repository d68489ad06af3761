package com.renvozo.library.account.util;

import android.util.Log;

/**
 * Log of the account SDK. Nothing is written while the level is NONE, which is the level until
 * debugging is switched on.
 */
public class AccountSdkLog {
    private static final String TAG = "AccountSdk";

    public enum DebugLevel {
        NONE,
        DEBUG
    }

    private static volatile DebugLevel debugLevel = DebugLevel.NONE;

    public static DebugLevel getDebugLevel() {
        return debugLevel;
    }

    public static void setDebug(boolean debug) {
        debugLevel = debug ? DebugLevel.DEBUG : DebugLevel.NONE;
    }

    public static void setEnabled(boolean enabled) {
        setDebug(enabled);
    }

    private static boolean enabled() {
        return debugLevel != DebugLevel.NONE;
    }

    public static void debug(String msg) {
        if (enabled()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void print(String msg) {
        debug(msg);
    }

    public static void verbose(String msg) {
        if (enabled()) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enabled()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        if (enabled()) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (enabled()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void logError(String msg) {
        error(msg);
    }

    /**
     * Logs the method that called trace.
     */
    public static void trace() {
        if (enabled()) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            Log.d(TAG, stack.length > 3 ? stack[3].toString() : "trace");
        }
    }

    public static void trace(String msg) {
        debug(msg);
    }

    /**
     * Log lines go straight to logcat, so there is nothing buffered to write out.
     */
    public static void flush() {
    }
}
