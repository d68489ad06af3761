package com.renvozo.library.account.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

/**
 * Decodes images the account server sends (such as captcha pictures).
 */
public class ImageUtils {

    /**
     * Null for no data or data that is no image.
     */
    @Nullable
    public static Bitmap decodeStream(@Nullable byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
