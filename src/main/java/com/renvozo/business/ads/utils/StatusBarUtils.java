package com.renvozo.business.ads.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * How the ad pages treat the status bar: its colour, and whether the screen has a notch (the
 * system declares a display cutout), in which case the pages keep the bar instead of going full
 * screen.
 */
public class StatusBarUtils {

    public static int statusBarColor = Color.BLACK;

    private static Boolean sHasNotch;

    public static synchronized void init() {
        if (sHasNotch != null) {
            return;
        }
        boolean notch = false;
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        if (id != 0) {
            try {
                notch = !TextUtils.isEmpty(resources.getString(id));
            } catch (Resources.NotFoundException e) {
                notch = false;
            }
        }
        sHasNotch = notch;
    }

    public static synchronized Boolean hasNotch() {
        if (sHasNotch == null) {
            init();
        }
        return sHasNotch;
    }
}
