package com.renvozo.makeupcore.util;

import android.util.DisplayMetrics;

import com.renvozo.library.application.BaseApplication;

/** Size of the screen in pixels. */
public class ScreenUtil {

    private static DisplayMetrics metrics() {
        return BaseApplication.getApplication().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
