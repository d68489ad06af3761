package com.renvozo.mtwallet.web.command;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.renvozo.mtwallet.web.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;

/**
 * "userFreeSuccess": password-free payment was switched on or off; the page is answered so it can
 * go on.
 */
public class AccountFreeCommand extends JavascriptCommand {

    public AccountFreeCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri commandUri,
                              OnJsExecuteListener executeListener) {
        super(activity, webView, commandUri);
    }

    @Override
    public void handleWork() {
        load(getJsPostMessage(null));
    }
}
