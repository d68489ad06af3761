package com.renvozo.makeupcore.util;

import com.renvozo.library.util.Debug.Debug;

/** Writes the makeup modules' debug log. */
public class LogUtils {

    private static final String TAG = "Makeup";

    public static void log(String msg) {
        Debug.log(TAG, msg);
    }
}
