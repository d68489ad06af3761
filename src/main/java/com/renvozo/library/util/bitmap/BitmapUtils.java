package com.renvozo.library.util.bitmap;

/** The bitmap helpers of {@link BitmapUtil}. */
public class BitmapUtils extends BitmapUtil {
}
