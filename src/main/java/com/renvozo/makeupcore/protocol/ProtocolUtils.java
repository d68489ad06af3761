package com.renvozo.makeupcore.protocol;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's own URL schemes: "makeup://" for links inside the app (pushes, web pages) and
 * "makeupplus://" for links from other apps.
 */
public class ProtocolUtils {

    public static final String SCHEME_APP = "makeup";
    public static final String SCHEME_OUTER = "makeupplus";

    private static boolean hasScheme(String url, String scheme) {
        return !TextUtils.isEmpty(url) && url.toLowerCase(Locale.US).startsWith(scheme + "://");
    }

    /** True for a "makeup://" link. */
    public static boolean isAppProtocol(String url) {
        return hasScheme(url, SCHEME_APP);
    }

    /** True for a link in either of the app's schemes. */
    public static boolean isSupportedScheme(String url) {
        return hasScheme(url, SCHEME_APP) || hasScheme(url, SCHEME_OUTER);
    }
}
