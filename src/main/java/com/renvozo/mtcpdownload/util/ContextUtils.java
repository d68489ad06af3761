package com.renvozo.mtcpdownload.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Whether a context can still show something: not an activity that is finishing or destroyed.
 */
public class ContextUtils {

    public static boolean isValid(Context context) {
        if (context == null) {
            return false;
        }
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper
                && ((ContextWrapper) base).getBaseContext() != null && ((ContextWrapper) base).getBaseContext() != base) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            if (activity.isFinishing()) {
                return false;
            }
            return Build.VERSION.SDK_INT < 17 || !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isContextValid(Context context) {
        return isValid(context);
    }

    public static boolean isUsable(Context context) {
        return isValid(context);
    }
}
