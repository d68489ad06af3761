package com.renvozo.library.util.display;

/** The density and screen helpers of {@link com.renvozo.library.util.device.DensityUtil}. */
public class DensityUtils extends com.renvozo.library.util.device.DensityUtil {
}
