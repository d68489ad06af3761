package com.renvozo.library.util.ui;

/** The density and screen helpers of {@link com.renvozo.library.util.device.DensityUtil}. */
public class ScreenUtils extends com.renvozo.library.util.device.DensityUtil {
}
