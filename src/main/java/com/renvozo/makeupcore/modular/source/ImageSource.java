package com.renvozo.makeupcore.modular.source;

import android.graphics.Bitmap;

import com.renvozo.makeupcore.modular.media.MediaResultHolder;

/**
 * The senior editor's way into {@link MediaResultHolder}: the source picture and its face
 * landmarks.
 */
public class ImageSource {

    private static final ImageSource INSTANCE = new ImageSource();

    public static ImageSource getInstance() {
        return INSTANCE;
    }

    public Bitmap getSourceBitmap() {
        return MediaResultHolder.getInstance().getBitmap();
    }

    public String getLandmarkData() {
        return MediaResultHolder.getInstance().getLandmarkData();
    }
}
