package com.renvozo.makeupcore.config;

import com.google.gson.GsonBuilder;

/**
 * The settings of the app's shared Gson: HTML characters are
 * written as they are (web pages read the JSON back).
 */
public class GsonConfigHolder {

    public static void applyTo(GsonBuilder builder) {
        builder.disableHtmlEscaping();
    }
}
