package com.renvozo.makeupsenior.event;

import android.graphics.Bitmap;

/**
 * Outcome of the face point adjustment: whether it was confirmed, and then the rotation applied to
 * the picture and the (rotated) picture.
 */
public class AdjustResultEvent {
    private final boolean success;
    private final int rotation;
    private final Bitmap bitmap;

    public AdjustResultEvent(boolean success) {
        this(success, 0, null);
    }

    public AdjustResultEvent(boolean success, int rotation, Bitmap bitmap) {
        this.success = success;
        this.rotation = rotation;
        this.bitmap = bitmap;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
