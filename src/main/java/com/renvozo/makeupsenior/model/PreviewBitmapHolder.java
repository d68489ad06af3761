/*
 * Holds the editor's original, result and temporary preview bitmaps in one process-wide instance.
 * The setters and getters only pass references in and out.
 */
package com.renvozo.makeupsenior.model;

import android.graphics.Bitmap;

import com.renvozo.library.util.bitmap.BitmapUtil;

public class PreviewBitmapHolder {

    private Bitmap resultBitmap;
    private Bitmap originalBitmap;
    private Bitmap tempBitmap;

    private static final class InstanceHolder {
        private static final PreviewBitmapHolder INSTANCE = new PreviewBitmapHolder();
    }

    public static PreviewBitmapHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PreviewBitmapHolder() {
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    /**
     * Only the temp bitmap is recycled, and only when it is not the same object as the result, so
     * a shared result is not recycled here. The original and result references are simply dropped.
     */
    public void recycle() {
        if (tempBitmap != resultBitmap) {
            BitmapUtil.recycle(tempBitmap);
        }
        originalBitmap = null;
        resultBitmap = null;
        tempBitmap = null;
    }

    public void setResultBitmap(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setTempBitmap(Bitmap tempBitmap) {
        this.tempBitmap = tempBitmap;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public Bitmap getTempBitmap() {
        return tempBitmap;
    }
}
