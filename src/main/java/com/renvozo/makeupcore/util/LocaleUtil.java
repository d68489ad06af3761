package com.renvozo.makeupcore.util;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

import java.util.Locale;

/**
 * The language that the app sends to its servers: the language code of the app's locale, with
 * Chinese told apart as "zh-Hans" (simplified) and "zh-Hant" (traditional: Taiwan, Hong Kong,
 * Macau or the Hant script).
 */
public class LocaleUtil {

    private static Locale appLocale() {
        Context context = BaseApplication.getApplication();
        Locale locale = context == null ? null : context.getResources().getConfiguration().locale;
        return locale == null ? Locale.getDefault() : locale;
    }

    static String tagOf(Locale locale) {
        String language = locale.getLanguage();
        if (!"zh".equalsIgnoreCase(language)) {
            return language;
        }
        String country = locale.getCountry();
        if ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)
                || "Hant".equalsIgnoreCase(locale.getScript())) {
            return "zh-Hant";
        }
        return "zh-Hans";
    }

    public static String getLanguage() {
        return tagOf(appLocale());
    }

    public static String getAppLanguage() {
        return getLanguage();
    }

    /** The language part of web page addresses, e.g. "en" or "zh-Hans". */
    public static String getLanguageCode() {
        return getLanguage();
    }

    /** The plain language code of the system locale, e.g. "zh" or "en". */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
