package com.renvozo.mtwallet.web.command;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.renvozo.mtwallet.web.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;

/**
 * "backNative": the page hands control back to the app, which closes the wallet screen.
 */
public class BackNativeCommand extends JavascriptCommand {

    public BackNativeCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri commandUri,
                             OnJsExecuteListener executeListener) {
        super(activity, webView, commandUri);
    }

    @Override
    public void handleWork() {
        if (isContextValid()) {
            mActivity.finish();
        }
    }
}
