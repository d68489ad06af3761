package com.renvozo.makeupcore.widget;

import android.view.View;

/** Gives a view a rounded background with a shadow, see {@link ShadowDrawable}. */
public class ShadowUtil {

    public static void setShadow(View view, int bgColor, int radius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable.setShadowDrawable(view, bgColor, radius, shadowColor, shadowRadius, offsetX, offsetY);
    }
}
