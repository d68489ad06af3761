package com.renvozo.makeupcore.webview;

import com.renvozo.webview.listener.WebViewListener;
import com.tencent.smtt.sdk.WebView;

public class EmptyWebViewCallback implements WebViewController.Callback {

    @Override
    public void onPageFinished(WebView webView, String url) {
    }

    @Override
    public void onLoadUrl(String url) {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onProgressChanged(int progress, int total) {
    }

    @Override
    public void onShare(String channel, String title, String link, String text, WebViewListener.ResultCallback callback) {
    }
}
