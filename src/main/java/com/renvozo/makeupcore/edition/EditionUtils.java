package com.renvozo.makeupcore.edition;

import com.renvozo.makeupcore.config.AppConfig;

/** Regional editions of the app, told by the distribution channel. */
public class EditionUtils {

    public static boolean isLatinAmericaEdition() {
        return "latam".equalsIgnoreCase(AppConfig.getChannelId());
    }

    public static boolean isMultiRegionEdition() {
        return "global".equalsIgnoreCase(AppConfig.getChannelId());
    }
}
