package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.renvozo.webview.core.CommonWebView;

/**
 * One command an account web page sends as a scheme URL: prepared, handled, then finished.
 */
public abstract class JsFunctionBase {

    /**
     * Third-party authorisations a page can ask the host app for.
     */
    public interface ActionCallback {
        void onWeiboAuth(int action);

        void onWechatAuth(int action);

        void onQqAuth(int action);

        void onFacebookAuth(int action);

        void onGoogleAuth(int action);
    }

    private static ActionCallback actionCallback;

    public static void setActionCallback(@Nullable ActionCallback callback) {
        actionCallback = callback;
    }

    @Nullable
    public ActionCallback getActionCallback() {
        return actionCallback;
    }

    public abstract void onPrepare(Uri schemeUri);

    public abstract boolean handleRequest(Uri schemeUri, Activity activity, CommonWebView webView);

    public void onFinish(Uri schemeUri) {
    }

    /**
     * A query parameter of the command URL, or null.
     */
    @Nullable
    public String getParam(Uri schemeUri, String name) {
        if (schemeUri == null || name == null) {
            return null;
        }
        try {
            return schemeUri.getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A whole-number query parameter of the command URL, or 0 when it is missing or not a number.
     */
    public int getIntParam(Uri schemeUri, String name) {
        try {
            return Integer.parseInt(getParam(schemeUri, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
