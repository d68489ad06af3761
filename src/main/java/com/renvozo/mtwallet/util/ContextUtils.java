package com.renvozo.mtwallet.util;

import android.app.Activity;

/**
 * Whether a screen can still be used.
 */
public class ContextUtils {

    public static boolean isContextValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
