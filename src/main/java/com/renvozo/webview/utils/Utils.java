package com.renvozo.webview.utils;

import android.content.Context;

/**
 * The user agent tag the app adds to requests pages make through it.
 */
public class Utils {

    public static String getMeituUATag(Context context, String language) {
        return WebViewUtils.getUserAgentSuffix(context, language);
    }
}
