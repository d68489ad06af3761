package com.renvozo.core.types;

import android.graphics.Bitmap;

/**
 * Stand-in for the native image engine's NativeBitmap (libmtimage). An image handed to the native image engines. The engines are not part of this build: the image
 * is kept as a Bitmap and nativeInstance() is 0, the handle the engines take as "no image".
 */
public class NativeBitmap {
    private Bitmap bitmap;

    private NativeBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Copies the bitmap's pixels; null gives an empty image. */
    public static NativeBitmap createBitmap(Bitmap bitmap) {
        return new NativeBitmap(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    public long nativeInstance() {
        return 0;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public Bitmap getImage() {
        return bitmap;
    }

    public boolean isRecycled() {
        return bitmap == null || bitmap.isRecycled();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
