/*
 * Process-wide holder of a single bitmap, created lazily through a holder class; clear passes the
 * bitmap to BitmapUtil.recycle and drops the reference.
 */
package com.renvozo.makeupassistant.cache;

import android.graphics.Bitmap;

import com.renvozo.library.util.bitmap.BitmapUtil;

public class BitmapCache {
    private Bitmap bitmap;

    private static class BitmapCacheHolder {
        private static final BitmapCache instance = new BitmapCache();
    }

    public static BitmapCache getInstance() {
        return BitmapCacheHolder.instance;
    }


    public void clear() {
        BitmapUtil.recycle(bitmap);
        bitmap = null;
    }

}
