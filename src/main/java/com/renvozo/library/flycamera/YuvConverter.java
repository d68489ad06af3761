/*
 * A library-internal pass-through that forwards every argument unchanged to YuvUtils.convert.
 * Buffer sizes, rotation handling and scratch use are all decided there.
 */
package com.renvozo.library.flycamera;

import android.support.annotation.RestrictTo;

import com.renvozo.library.yuvutils.YuvUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class YuvConverter {
    public static void convert(byte[] src, byte[] dst, int width, int height, int dstWidth, int dstHeight, int rotation, boolean flip, boolean swapAxes, byte[] scratch) {
        YuvUtils.convert(src, dst, width, height, dstWidth, dstHeight, rotation, flip, swapAxes, scratch);
    }
}
