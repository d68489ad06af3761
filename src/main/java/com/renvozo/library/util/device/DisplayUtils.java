package com.renvozo.library.util.device;

/** The density and screen helpers of {@link com.renvozo.library.util.device.DensityUtil}. */
public class DisplayUtils extends com.renvozo.library.util.device.DensityUtil {
}
