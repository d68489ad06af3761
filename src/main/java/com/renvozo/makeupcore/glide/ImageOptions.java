package com.renvozo.makeupcore.glide;

import com.renvozo.makeupcore.AppResources.ColorValues;

/**
 * Builds RequestOptions in which placeholder, error and fallback share one color unless they are
 * given separately.
 */
public class ImageOptions {
    public static com.bumptech.glide.request.RequestOptions defaultOptions() {
        return optionsOf(ColorValues.colorf0f0f0);
    }

    public static com.bumptech.glide.request.RequestOptions optionsOf(int color) {
        return createOptions(color, color, color);
    }

    /**
     * The arguments go to a, c and b in that order.
     */
    public static com.bumptech.glide.request.RequestOptions createOptions(int placeholder, int error, int fallback) {
        return new com.bumptech.glide.request.RequestOptions()
                .e()
                .a(placeholder)
                .c(error)
                .b(fallback);
    }

    /**
     * Uses the same color in all three slots as defaultOptions, but starts from h() instead of
     * e().
     */
    public static com.bumptech.glide.request.RequestOptions placeholderOptions() {
        return new com.bumptech.glide.request.RequestOptions()
                .h()
                .a(ColorValues.colorf0f0f0)
                .c(ColorValues.colorf0f0f0)
                .b(ColorValues.colorf0f0f0)
                ;
    }
}
