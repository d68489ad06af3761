package com.renvozo.mtcpdownload.util;

import android.util.Log;

/**
 * Debug log of the download database and H5 downloads; on with Logger.debugEnabled.
 */
public class DownloadLogUtils {

    public static boolean isEnabled = Logger.debugEnabled;

    public static void d(String tag, String msg) {
        if (isEnabled) {
            Log.d(tag, msg);
        }
    }
}
