package com.renvozo.iap.core.util;

import java.util.Locale;

/**
 * Facts about the running app the wallet sends along.
 */
public class ApkUtil {

    /**
     * The device language as a tag such as "zh-CN" or "en".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
