/*
 * Chooses the directory downloads go to and measures free space there. A non-empty customDir
 * overrides the choice. useExternalStorage selects external storage and is turned off for good
 * once external media is found unmounted; after that, getAvailableSpace measures the data
 * partition.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {
    public static String customDir = "";

    public static boolean useExternalStorage = true;

    public static long getAvailableSpace() {
        // Without storage permission, external space counts as 0. DownloadUtils.setAppContext must
        // have run before this check.
        if (useExternalStorage && !DownloadUtils.hasStoragePermission(DownloadUtils.getAppContext())) {
            return 0L;
        }
        final File file = useExternalStorage ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs stats = new StatFs(file.getPath());
        long availableSpace;
        if (Build.VERSION.SDK_INT > 18) {
            availableSpace = stats.getBlockSizeLong() * stats.getAvailableBlocksLong();
        } else {
            // Casting the block size to long before multiplying keeps large volumes from
            // overflowing int.
            availableSpace = (long) stats.getBlockSize() * stats.getAvailableBlocks();
        }
        return availableSpace;
    }

    public static File getDownloadDir(Context context) {
        if (TextUtils.isEmpty(customDir)) {
            return resolveDownloadDir(context);
        } else {
            return new File(customDir);
        }
    }

    private static File resolveDownloadDir(Context context) {
        File rootDir;
        // Permission is checked before the mount state, so a missing permission never switches
        // downloads to internal storage.
        if (useExternalStorage && !DownloadUtils.hasStoragePermission(context)) {
            rootDir = new File("");
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootDir = new File(Environment.getExternalStorageDirectory(), "download");
        } else {
            useExternalStorage = false;
            rootDir = context.getDir("download", Context.MODE_PRIVATE);
        }
        return rootDir;
    }
}
