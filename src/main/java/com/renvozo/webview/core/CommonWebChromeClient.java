package com.renvozo.webview.core;

import android.content.Intent;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client bound to one CommonWebView: reports loading progress to the view's
 * CommonWebViewListener and keeps the activity results the page waits for.
 */
public class CommonWebChromeClient extends WebChromeClient {

    private CommonWebView webView;

    public void setCommonWebView(CommonWebView webView) {
        this.webView = webView;
    }

    public CommonWebView getCommonWebView() {
        return webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (webView != null && webView.getCommonWebViewListener() != null) {
            webView.getCommonWebViewListener().onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (webView != null && webView.getCommandScriptHandler() != null) {
            webView.getCommandScriptHandler().onActivityResult(requestCode, resultCode, intent);
        }
    }
}
