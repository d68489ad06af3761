/*
 * Implements WebViewController.Callback with empty bodies, so it can be passed wherever a callback
 * is required and page, load, progress, title, scroll and visibility events are simply dropped.
 */
package com.renvozo.makeupcore.webview;

import com.renvozo.webview.listener.WebViewListener;
import com.renvozo.webview.script.ShareScript;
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
    public void onReceivedTitle(WebView webView, String title) {
    }

    @Override
    public void onScroll(int oldY, int newY) {
    }

    /**
     * This overload takes a channel and a WebViewListener.ResultCallback. Like the other methods
     * here, it does nothing and never invokes the callback it receives.
     */
    public void onShare(String channel, String title, String link, String text, WebViewListener.ResultCallback callback) {
    }

    /** A page asks to share: title, summary, link and picture. */
    public void onShare(String title, String summary, String url, String imgUrl, ShareScript.ShareCallback callback) {
    }
}
