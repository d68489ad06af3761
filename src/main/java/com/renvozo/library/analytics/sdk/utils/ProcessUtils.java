package com.renvozo.library.analytics.sdk.utils;

import android.content.Context;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    /**
     * True when this process is the app's main one (its name is the package name).
     */
    public static boolean isMainProcess(Context context) {
        return AppUtil.isMainProcess(context);
    }
}
