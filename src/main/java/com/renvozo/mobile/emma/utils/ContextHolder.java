/*
 * Static slot for one Context, read by ResourceUtil; getContext returns null until setContext is
 * called.
 */
package com.renvozo.mobile.emma.utils;

import android.content.Context;

public final class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context object) {
        context = object;
    }

}
