package com.renvozo.makeupcore.modular.image;

import android.graphics.Bitmap;

import com.renvozo.makeupcore.modular.media.MediaResultHolder;

/**
 * The editor's way into {@link MediaResultHolder}: the picture being edited.
 */
public class ImageModel {

    private static final ImageModel INSTANCE = new ImageModel();

    public static ImageModel getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap() {
        return MediaResultHolder.getInstance().getBitmap();
    }

    public void setBitmap(Bitmap bitmap) {
        MediaResultHolder.getInstance().setBitmap(bitmap);
    }

    public void setData(byte[] data) {
        MediaResultHolder.getInstance().setData(data);
    }
}
