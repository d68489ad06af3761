package com.renvozo.library.account.util;

import java.util.Locale;

/**
 * The language the account screens and requests use, taken from the device locale: a tag for the
 * three Chinese scripts/regions, else the ISO language code (for example "en").
 */
public class AccountLanauageUtil {
    public static final String SIMPLIFIED_CHINESE = "zh-Hans";
    public static final String TRADITIONAL_CHINESE = "zh-Hant";
    public static final String HONG_KONG_CHINESE = "zh-HK";

    public static final String CHINESE_SIMPLIFIED = SIMPLIFIED_CHINESE;
    public static final String CHINESE_TRADITIONAL = TRADITIONAL_CHINESE;
    public static final String CHINESE_HONG_KONG = HONG_KONG_CHINESE;

    /**
     * Languages a host app may ask for at init.
     */
    public enum AccountLanuage {
        AUTO(""),
        SIMPLIFIED_CHINESE(AccountLanauageUtil.SIMPLIFIED_CHINESE),
        TRADITIONAL_CHINESE(AccountLanauageUtil.TRADITIONAL_CHINESE),
        HONG_KONG_CHINESE(AccountLanauageUtil.HONG_KONG_CHINESE),
        ENGLISH("en");

        private final String tag;

        AccountLanuage(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            String script = locale.getScript();
            if ("HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)) {
                return HONG_KONG_CHINESE;
            }
            if ("Hant".equals(script) || "TW".equalsIgnoreCase(country)) {
                return TRADITIONAL_CHINESE;
            }
            return SIMPLIFIED_CHINESE;
        }
        return language;
    }

    /**
     * The locale for a language returned by getLanguage.
     */
    public static Locale toLocale(String language) {
        if (SIMPLIFIED_CHINESE.equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if (TRADITIONAL_CHINESE.equals(language)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        if (HONG_KONG_CHINESE.equals(language)) {
            return new Locale("zh", "HK");
        }
        return new Locale(language == null ? "" : language);
    }
}
