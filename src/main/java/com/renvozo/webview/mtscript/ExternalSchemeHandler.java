package com.renvozo.webview.mtscript;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.utils.WebViewUtils;

/**
 * Links meant for other apps: "intent:" URLs start the intent they describe; any other URL may be
 * opened outside with ACTION_VIEW.
 */
public class ExternalSchemeHandler {

    private static final String TAG = "ExternalSchemeHandler";

    /**
     * @return true when the URL was an intent: URL and was started
     */
    public static boolean tryHandle(Context context, String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("intent:")) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            WebViewUtils.logWarn(TAG, "tryHandle: " + e);
            return false;
        }
    }

    public static boolean openExternal(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            WebViewUtils.logWarn(TAG, "openExternal: " + e);
            return false;
        }
    }
}
