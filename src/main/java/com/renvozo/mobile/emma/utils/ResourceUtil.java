/*
 * Reads app resources through the Context in ContextHolder, so setContext must run first;
 * getString2 fills the string's format arguments.
 */
package com.renvozo.mobile.emma.utils;

import android.content.res.Resources;

public final class ResourceUtil {

    public static Resources getResources2() {
        return ContextHolder.getContext().getResources();
    }

    @SuppressWarnings("deprecation")
    public static String getString2(int resId, Object... formatArgs) {
        return getResources2().getString(resId, formatArgs);
    }

}
