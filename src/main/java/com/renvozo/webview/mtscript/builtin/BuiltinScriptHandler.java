package com.renvozo.webview.mtscript.builtin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScriptHandler;

/**
 * Built-in links of web pages: tel: opens the dialer, mailto: and sms: the composer.
 */
public class BuiltinScriptHandler extends MTScriptHandler {

    @Override
    public boolean canHandle(CommonWebView webView, Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "tel".equals(scheme) || "mailto".equals(scheme) || "sms".equals(scheme) || "smsto".equals(scheme);
    }

    @Override
    public boolean handle(Activity activity, CommonWebView webView, Uri uri) {
        String action = "tel".equals(uri.getScheme()) ? Intent.ACTION_DIAL : Intent.ACTION_SENDTO;
        try {
            activity.startActivity(new Intent(action, uri));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
