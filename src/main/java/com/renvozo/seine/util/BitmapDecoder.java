/*
 * Decodes an encoded image byte array into a bitmap at its encoded size in ARGB_8888, returning
 * null for null input, undecodable data or running out of memory.
 */
package com.renvozo.seine.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class BitmapDecoder {

    /**
     * Only OutOfMemoryError is caught and logged, leaving bitmap null; other throwables propagate
     * to the caller.
     */
    private static Bitmap decodeStream(final InputStream inSteam) {

        Bitmap bitmap = null;
        if (inSteam != null) {
            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPurgeable = true; // 同时设置才会有效
                // Without density scaling the bitmap keeps the encoded pixel dimensions.
                options.inScaled = false; // 而且不能缩放
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // The Rect only receives padding information from the decoder and is then
                // discarded.
                bitmap = BitmapFactory.decodeStream(inSteam, new Rect(), options);
            } catch (OutOfMemoryError error) {
                Logger.log(error);
            }
        }
        return bitmap;
    }


    public static Bitmap decode(byte[] data) {
        InputStream inputStream = data == null ? null : new ByteArrayInputStream(data, 0, data.length);
        return decodeStream(inputStream);
    }
}
