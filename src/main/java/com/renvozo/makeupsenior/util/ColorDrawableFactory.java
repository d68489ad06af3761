package com.renvozo.makeupsenior.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Round color swatches for the material lists.
 */
public class ColorDrawableFactory {

    /** A filled circle of the color ("#rrggbb" or "#aarrggbb"); unreadable colors give white. */
    public static Drawable create(String color) {
        int value = Color.WHITE;
        if (color != null) {
            try {
                value = Color.parseColor(color.trim().startsWith("#") ? color.trim() : "#" + color.trim());
            } catch (IllegalArgumentException e) {
                value = Color.WHITE;
            }
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(value);
        return drawable;
    }
}
