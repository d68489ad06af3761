package com.renvozo.nativecrashreport;

import android.content.Context;

/**
 * Stand-in for the native crash report SDK: its native library is not in this build, so nothing
 * is installed to catch native crashes; registering only records the state.
 */
public class NativeCrashHandler {

    private static boolean registered;

    public static void registerForNativeCrash(Context context) {
        registered = context != null;
    }

    public static void unregisterForNativeCrash() {
        registered = false;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
