package com.renvozo.webview.script;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.MTScript;

/**
 * Page command "share": shares a link with title, summary and picture through the view's
 * MTCommandScriptListener and tells the page whether it worked.
 */
public class ShareScript extends MTScript {

    /**
     * Hears whether a share went through.
     */
    public interface ShareCallback extends MTCommandScriptListener.ShareCallback {
    }

    public ShareScript(Activity activity, CommonWebView webView, Uri commandUri) {
        super(activity, webView, commandUri);
    }

    @Override
    public boolean execute() {
        MTCommandScriptListener listener = webView == null ? null : webView.getMTCommandScriptListener();
        if (listener == null) {
            return false;
        }
        listener.onWebViewShare(activity, getParam("title"), getParam("description"), getParam("image"),
                getParam("link"), new ShareCallback() {
                    @Override
                    public void onShareSuccess(boolean success) {
                        doJsPostMessage("MTJs.postMessage({handler:'" + getHandlerCode()
                                + "',data:{success:" + success + "}});");
                    }
                });
        return true;
    }
}
