package com.renvozo.business.ads.core.utils;

import android.graphics.Bitmap;

/**
 * Pictures the startup ad page keeps in memory between startups: the default background shown
 * before the ad, and the frame picture with how it is fitted (2 = centred vertically, else pinned
 * to the top).
 */
public class AdCacheUtils {

    private static Bitmap sDefaultBackground;
    private static Bitmap sFrameBitmap;
    private static int sFrameFitMode;

    public static synchronized Bitmap getDefaultBackground() {
        return sDefaultBackground;
    }

    public static synchronized void setDefaultBackground(Bitmap bitmap) {
        sDefaultBackground = bitmap;
    }

    public static synchronized Bitmap getFrameBitmap() {
        return sFrameBitmap;
    }

    public static synchronized int getFrameFitMode() {
        return sFrameFitMode;
    }

    public static synchronized void setFrame(Bitmap bitmap, int fitMode) {
        sFrameBitmap = bitmap;
        sFrameFitMode = fitMode;
    }

    public static synchronized void clear() {
        sDefaultBackground = null;
        sFrameBitmap = null;
        sFrameFitMode = 0;
    }
}
