/*
 * Holds the string keys that name third-party IDs; with source retention the annotation is
 * discarded at compile time.
 */
package com.renvozo.hwbusinesskit.core.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ThirdPartyID的定义
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ThirdPartyIDName {
    String BATMOBI_APP_KEY = "batmobi_app_key";
    String S2S_APP_ID = "s2s_app_id";
    String ORION_MID = "orion_mid";
}
