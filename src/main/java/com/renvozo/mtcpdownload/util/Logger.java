/*
 * Debug and error logging, gated by the public debugEnabled switch. Each line is prefixed with a
 * build label, the process id, the thread and the tag, and ends with the caller's file and line.
 */
package com.renvozo.mtcpdownload.util;

import android.util.Log;

public final class Logger {

    public static boolean debugEnabled = false;

    private static String getCallerLocation(int index) {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        // Index 4 skips getCallerLocation, formatMessage and both logDebug overloads, landing on
        // the code that called the two-argument form. A stack shorter than the index gives an
        // empty location.
        if (index <= 0) {
            index = 4;
        }
        return elements.length <= index ? "" : String.format("(%s:%d)", elements[index].getFileName(), elements[index].getLineNumber());
    }

    public static void logDebug(String tag, String msg) {
        logDebug(tag, msg, 4);
    }

    public static void logDebug(String tag, String msg, int index) {
        if (debugEnabled) {
            Log.d("MTBusiness", formatMessage(tag, msg, index));
        }
    }

    public static void logError(String tag, String msg) {
        logError(tag, msg, 4);
    }

    public static void logError(String tag, String msg, int index) {
        if (debugEnabled) {
            Log.e("MTBusiness", formatMessage(tag, msg, index));
        }
    }

    private static String formatMessage(String tag, String msg, int index) {
        return String.format("%s[%s][%s][%s]%s%s", "2.1.1-beta-1", android.os.Process.myPid(), Thread.currentThread(), tag, msg, getCallerLocation(index));
    }
}
