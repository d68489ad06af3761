package com.renvozo.makeupcore.util;

import com.renvozo.makeupcore.modular.prefs.ModularPaths;

/**
 * The picture quality picked in the photo settings: 0 general, 1 ordinary, 2 high definition.
 */
public class PictureQualityUtil {

    public static int getQuality() {
        return ModularPaths.getPicQuality();
    }
}
