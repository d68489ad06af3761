package com.renvozo.makeupsenior.saveshare.compare.pic;

import android.graphics.Bitmap;

/**
 * The scaled original pictures the compare page shows, kept while the save page is open.
 */
public class CompareOriginalCache {
    private static final CompareOriginalCache INSTANCE = new CompareOriginalCache();

    private Bitmap bitmap;
    private boolean prepared;

    public static CompareOriginalCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.prepared = bitmap != null;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    /** Forgets the picture without recycling it. */
    public synchronized void clearCache() {
        bitmap = null;
    }

    /** Recycles the held picture, if any, and forgets it. */
    public synchronized void recycleBitmaps() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /** Whether a picture was prepared since the last reset. */
    public synchronized boolean isPrepared() {
        return prepared;
    }

    public synchronized void resetState() {
        prepared = false;
    }
}
