package com.renvozo.library.analytics.sdk.content;

/**
 * Private data the SDK may collect only when the app allows it
 * ({@code Teemo.TeemoBuilder.allowAllPrivacy()}).
 */
public enum PrivacyControl {
    C_APP_LIST,
    C_BSSID,
    C_GPS
}
