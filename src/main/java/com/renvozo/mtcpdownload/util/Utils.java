package com.renvozo.mtcpdownload.util;

import android.content.Context;

/**
 * Checks H5 downloads need: storage permission for the download folder.
 */
public class Utils {

    public static boolean verifyPermissions(Context context) {
        return context != null && DownloadUtils.hasStoragePermission(context);
    }
}
