package com.renvozo.makeupcore.util;

/**
 * The longest side, in pixels, that pictures are decoded to for editing: smaller on weaker
 * devices so the editor stays within memory.
 */
public class ImageSizeUtil {

    public static int getMaxSize() {
        if (DeviceUtil.isLowEndDevice()) {
            return 1280;
        }
        if (DeviceUtil.isMiddleEndDevice()) {
            return 1920;
        }
        return 2560;
    }
}
