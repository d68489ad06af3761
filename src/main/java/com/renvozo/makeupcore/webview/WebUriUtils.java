/*
 * Static helpers that recognise the app-protocol setShareSwitch URI and read its "value" query
 * parameter as an on/off flag.
 */
package com.renvozo.makeupcore.webview;

import android.net.Uri;

import com.renvozo.makeupcore.protocol.ProtocolUtils;

public class WebUriUtils {
    private static String getQueryValue(Uri uri, String key) {
        if (uri == null) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    public static boolean isShareSwitchUri(Uri uri) {
        return ProtocolUtils.isAppProtocol(uri.toString()) && "setShareSwitch".equals(uri.getHost());
    }

    /**
     * On only when "value" is exactly "1". A missing parameter or a null uri counts as off.
     */
    public static boolean isShareSwitchOn(Uri uri) {
        return "1".equals(getQueryValue(uri, "value"));
    }

}
