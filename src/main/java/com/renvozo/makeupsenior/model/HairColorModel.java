package com.renvozo.makeupsenior.model;

import android.graphics.Bitmap;

/**
 * Pictures handed from the editor to the hair color screen (too big for an intent): the hair mask
 * and the preview.
 */
public class HairColorModel {
    private static final HairColorModel INSTANCE = new HairColorModel();

    private Bitmap maskBitmap;
    private Bitmap previewBitmap;

    public static HairColorModel getInstance() {
        return INSTANCE;
    }

    public synchronized void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public synchronized Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public synchronized void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public synchronized Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    /** Forgets both pictures (without recycling, as the editor still shows them). */
    public synchronized void clear() {
        maskBitmap = null;
        previewBitmap = null;
    }
}
