package com.renvozo.mtwallet.web.command;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.renvozo.mtwallet.web.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;

/**
 * "goBack" / "closeWebview": the page asks to go back a page (or close when there is none).
 */
public class GoBackCommand extends JavascriptCommand {
    private final OnJsExecuteListener executeListener;

    public GoBackCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri commandUri,
                         OnJsExecuteListener executeListener) {
        super(activity, webView, commandUri);
        this.executeListener = executeListener;
    }

    @Override
    public void handleWork() {
        if (executeListener != null) {
            executeListener.onCallWebGoBack();
        }
    }
}
