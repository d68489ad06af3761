package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * Page command "sharePhoto": shares an image with title and text through the view's
 * MTCommandScriptListener. The last share waiting for its answer is kept until release.
 */
public class MTCommandSharePhotoScript extends MTScript {

    private static MTCommandSharePhotoScript pending;

    public MTCommandSharePhotoScript(Activity activity, CommonWebView webView, Uri commandUri) {
        super(activity, webView, commandUri);
    }

    @Override
    public boolean execute() {
        MTCommandScriptListener listener = webView == null ? null : webView.getMTCommandScriptListener();
        if (listener == null) {
            return false;
        }
        pending = this;
        listener.onWebViewShare(activity, getParam("title"), getParam("description"), getParam("image"),
                getParam("link"), new MTCommandScriptListener.ShareCallback() {
                    @Override
                    public void onShareSuccess(boolean success) {
                        if (pending == MTCommandSharePhotoScript.this) {
                            doJsPostMessage("MTJs.postMessage({handler:'" + getHandlerCode()
                                    + "',data:{success:" + success + "}});");
                            pending = null;
                        }
                    }
                });
        return true;
    }

    public static void release() {
        pending = null;
    }
}
