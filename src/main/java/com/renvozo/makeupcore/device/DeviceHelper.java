package com.renvozo.makeupcore.device;

import android.app.ActivityManager;
import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * Sorts the device into a performance class by its memory and processor count: low end below
 * 2 GB of memory or 4 cores (or when the system says it is a low-RAM device), middle below 4 GB,
 * high above that.
 */
public class DeviceHelper {

    private static final long GB = 1024L * 1024L * 1024L;

    static long totalMemory() {
        Context context = BaseApplication.getApplication();
        if (context == null) {
            return 0L;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    static boolean isLowRam() {
        Context context = BaseApplication.getApplication();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean isLowEndDevice() {
        long total = totalMemory();
        return isLowRam() || (total > 0 && total < 2 * GB) || Runtime.getRuntime().availableProcessors() < 4;
    }

    public static boolean isMiddleEndDevice() {
        if (isLowEndDevice()) {
            return false;
        }
        long total = totalMemory();
        return total > 0 && total < 4 * GB;
    }
}
