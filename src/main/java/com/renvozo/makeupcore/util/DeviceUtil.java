package com.renvozo.makeupcore.util;

import com.renvozo.makeupcore.device.DeviceHelper;

/**
 * Performance class of the device, see {@link DeviceHelper}.
 */
public class DeviceUtil {

    public static boolean isLowEndDevice() {
        return DeviceHelper.isLowEndDevice();
    }

    public static boolean isLowEnd() {
        return isLowEndDevice();
    }

    public static boolean isLowPerformanceDevice() {
        return isLowEndDevice();
    }

    public static boolean isMiddleEndDevice() {
        return DeviceHelper.isMiddleEndDevice();
    }

    public static boolean isMidPerformanceDevice() {
        return isMiddleEndDevice();
    }

    /** Fine adjustment of the makeup points needs a device above the low end. */
    public static boolean supportsAdjust() {
        return !isLowEndDevice();
    }
}
