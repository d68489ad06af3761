package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * One command sent by a page as an "mtcommand://name?handler=..." URL. Results go back to the page
 * through doJsPostMessage.
 */
public abstract class MTScript {

    protected final Activity activity;
    protected final CommonWebView webView;
    protected final Uri commandUri;

    public MTScript(Activity activity, CommonWebView webView, Uri commandUri) {
        this.activity = activity;
        this.webView = webView;
        this.commandUri = commandUri;
    }

    /**
     * @return true when the command was carried out
     */
    public abstract boolean execute();

    /**
     * Whether a repeat of this command shortly after the last one is dropped.
     */
    public boolean isNeedProcessInterval() {
        return false;
    }

    /**
     * The page's handler id of this command, the "handler" parameter of the command URL.
     */
    public String getHandlerCode() {
        String handler = commandUri == null ? null : commandUri.getQueryParameter("handler");
        return handler == null ? "" : handler;
    }

    public String getParam(String name) {
        return commandUri == null ? null : commandUri.getQueryParameter(name);
    }

    public void doJsPostMessage(String jsContent) {
        if (webView != null && jsContent != null) {
            webView.loadUrl(jsContent.startsWith("javascript:") ? jsContent : "javascript:" + jsContent);
        }
    }
}
