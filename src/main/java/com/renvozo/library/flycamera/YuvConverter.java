package com.renvozo.library.flycamera;

import android.support.annotation.RestrictTo;

import com.renvozo.library.yuvutils.YuvUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class YuvConverter {
    /**
     * Forwards every argument unchanged and in order to YuvUtils.convert.
     */
    public static void convert(byte[] src, byte[] tmp, int stride, int height, int pixelStride, int mode, int arc, boolean clockwise, boolean flip_x, byte[] dst) {
        YuvUtils.convert(src, tmp, stride, height, pixelStride, mode, arc, clockwise, flip_x, dst);
    }
}
