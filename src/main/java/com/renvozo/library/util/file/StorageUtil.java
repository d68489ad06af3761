package com.renvozo.library.util.file;

import android.os.Environment;
import android.os.StatFs;

/** External storage: whether it is there, where it is and how much room it has. */
public class StorageUtil {

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Free space on external storage in KB; 0 when it is not mounted or can't be read. */
    public static long getFreeSpaceKb() {
        if (!isMounted()) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(getExternalStorageDir());
            return stat.getAvailableBytes() / 1024;
        } catch (Exception e) {
            return 0;
        }
    }

    /** True when external storage is mounted with at least the given KB free. */
    public static boolean hasFreeSpace(long kb) {
        return getFreeSpaceKb() >= kb;
    }

    public static boolean hasAvailableSpace(long kb) {
        return hasFreeSpace(kb);
    }
}
