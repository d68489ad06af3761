package com.renvozo.library.util.language;

import java.util.Locale;

/** The language the device is set to. */
public class LanguageUtils {

    private static Locale locale() {
        return Locale.getDefault();
    }

    public static boolean isChineseLanguage() {
        return "zh".equalsIgnoreCase(locale().getLanguage());
    }

    public static boolean isChinese() {
        return isChineseLanguage();
    }

    /** Chinese in simplified script: the Hans script, or mainland China / Singapore without one. */
    public static boolean isSimplifiedChinese() {
        Locale l = locale();
        if (!isChineseLanguage()) {
            return false;
        }
        String script = l.getScript();
        if (!script.isEmpty()) {
            return "Hans".equalsIgnoreCase(script);
        }
        String country = l.getCountry();
        return country.isEmpty() || "CN".equalsIgnoreCase(country) || "SG".equalsIgnoreCase(country);
    }

    public static boolean isTraditionalChinese() {
        return isChineseLanguage() && !isSimplifiedChinese();
    }

    /** True outside simplified Chinese, where the overseas flavour of the features applies. */
    public static boolean isOverseasVersion() {
        return !isSimplifiedChinese();
    }
}
