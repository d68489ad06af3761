package com.renvozo.business.ads.utils.lru;

import android.graphics.drawable.Drawable;

/**
 * Listeners of showing a cached ad image.
 */
public final class DisplayListeners {

    private DisplayListeners() {
    }

    /**
     * Told when the image is not cached or cannot be decoded.
     */
    public interface ErrorListener {
        void onError(Exception e, String url);
    }

    /**
     * Also gets the decoded image, for views that place it themselves.
     */
    public interface DrawableListener extends ErrorListener {
        void onDrawableLoaded(Drawable drawable);
    }
}
