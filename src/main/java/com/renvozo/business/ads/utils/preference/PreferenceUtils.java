package com.renvozo.business.ads.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.business.ads.core.AdContext;

/**
 * The ad framework's own preferences file.
 */
public class PreferenceUtils {

    private static final String NAME = "mtb_ad_preferences";

    private static SharedPreferences preferences() {
        return AdContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
