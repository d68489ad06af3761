package com.renvozo.makeupsenior.util;

import com.renvozo.library.util.Debug.Debug;

/**
 * Debug log of the makeup editor, under one tag.
 */
public class MakeupSeniorLog {
    private static final String TAG = "Debug_MakeupSenior";

    public static void log(String message) {
        Debug.debug(TAG, message);
    }
}
