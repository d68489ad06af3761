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
     * The arguments go to placeholder, error and fallback in that order.
     */
    public static com.bumptech.glide.request.RequestOptions createOptions(int placeholder, int error, int fallback) {
        return new com.bumptech.glide.request.RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(error)
                .fallback(fallback);
    }

    /**
     * Uses the same color in all three slots as defaultOptions, but fits the picture inside the
     * view instead of cropping it.
     */
    public static com.bumptech.glide.request.RequestOptions placeholderOptions() {
        return new com.bumptech.glide.request.RequestOptions()
                .centerInside()
                .placeholder(ColorValues.colorf0f0f0)
                .error(ColorValues.colorf0f0f0)
                .fallback(ColorValues.colorf0f0f0)
                ;
    }
}
