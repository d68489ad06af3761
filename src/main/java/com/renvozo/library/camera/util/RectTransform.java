/*
 * Rotates a rectangle given in unit coordinates, 0 to 1, by a multiple of 90 degrees into dst, and
 * any other orientation copies src unchanged.
 */
package com.renvozo.library.camera.util;

import android.graphics.RectF;

public class RectTransform {
    public static void rotateRect(int orientation, RectF src, RectF dst) {
        switch (orientation) {
            case 90:
                // At 90, src left 0.1, top 0.2, right 0.3, bottom 0.4 gives dst 0.6, 0.1, 0.8,
                // 0.3.
                dst.set(1 - src.bottom, src.left, 1 - src.top, src.right);
                break;
            case 180:
                dst.set(1 - src.right, 1 - src.bottom, 1 - src.left, 1 - src.top);
                break;
            case 270:
                dst.set(src.top, 1 - src.right, src.bottom, 1 - src.left);
                break;
            default:
                dst.set(src.left, src.top, src.right, src.bottom);
                break;
        }
    }
}
