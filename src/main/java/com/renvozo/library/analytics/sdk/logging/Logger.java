package com.renvozo.library.analytics.sdk.logging;

/**
 * One output of the SDK log (console, block file...). {@link TeemoLog} chains them; the static
 * methods are the short form that the SDK classes call, each one going through {@link TeemoLog}.
 */
public interface Logger {

    /**
     * @return the lowest level this logger prints.
     */
    int getLevel();

    void print(int level, String tag, String msg);

    static void setLevels(int consoleLevel, int fileLevel) {
        TeemoLog.setLevel(consoleLevel, fileLevel);
    }

    static void debug(String tag, String msg) {
        TeemoLog.d(tag, msg);
    }

    static void debug(String tag, String msg, Object... args) {
        TeemoLog.d(tag, msg, args);
    }

    static void log(String tag, String msg) {
        TeemoLog.d(tag, msg);
    }

    static void info(String tag, String msg) {
        TeemoLog.i(tag, msg);
    }

    static void info(String tag, String msg, Object... args) {
        TeemoLog.i(tag, msg, args);
    }

    static void warn(String tag, String msg) {
        TeemoLog.w(tag, msg);
    }

    static void warn(String tag, String msg, Object... args) {
        TeemoLog.w(tag, msg, args);
    }

    static void error(String tag, String msg) {
        TeemoLog.e(tag, msg);
    }

    static void error(String tag, String msg, Object... args) {
        TeemoLog.e(tag, msg, args);
    }
}
