/*
 * Static wrappers over android.util.Log under the tag FastBle at info, warn and error level. Each
 * one drops the message when the public enabled flag is false or the message is null.
 */
package com.renvozo.mobile.emma.connector.bluetooh_v2.utils;

import android.util.Log;

public final class BleLogger {

    public static boolean enabled = true;
    private static String tag = "FastBle";

    public static void info(String message) {
        if (!enabled) return;
        if (message == null) return;
        Log.i(tag, message);
    }

    public static void warn(String message) {
        if (!enabled) return;
        if (message == null) return;
        Log.w(tag, message);
    }

    public static void error(String message) {
        if (!enabled) return;
        if (message == null) return;
        Log.e(tag, message);
    }

}
