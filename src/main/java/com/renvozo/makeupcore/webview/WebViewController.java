package com.renvozo.makeupcore.webview;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.tencent.smtt.sdk.WebView;

/**
 * Follows a {@link CommonWebView} for a page screen and tells its {@link Callback} what the page
 * does: loading, progress, title, scrolling. Links go to the extra listener first, when one is
 * set.
 */
public class WebViewController implements CommonWebViewListener {

    /** What a page screen hears from its web view. */
    public interface Callback {

        void onPageFinished(WebView webView, String url);

        void onLoadUrl(String url);

        void onVisibilityChanged(boolean isVisible);

        void onLoadingChanged(boolean isLoading);

        void onProgressChanged(int progress, int total);

        void onReceivedTitle(WebView webView, String title);

        void onScroll(int oldY, int newY);
    }

    private Callback callback;
    private CommonWebViewListener listener;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    /** A listener that sees the page's links and events before the controller. */
    public void setWebViewListener(CommonWebViewListener listener) {
        this.listener = listener;
    }

    /** Makes the controller follow the web view. */
    public void attach(CommonWebView webView) {
        webView.setCommonWebViewListener(this);
    }

    public void loadUrl(CommonWebView webView, String url) {
        if (callback != null) {
            callback.onLoadUrl(url);
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onInterceptUrl(CommonWebView webView, Uri uri) {
        return listener != null && listener.onInterceptUrl(webView, uri);
    }

    @Override
    public boolean onUnhandledUrl(CommonWebView webView, Uri uri) {
        return listener != null && listener.onUnhandledUrl(webView, uri);
    }

    @Override
    public boolean onInterruptInitJs(CommonWebView webView) {
        return listener != null && listener.onInterruptInitJs(webView);
    }

    @Override
    public boolean onDownloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        return listener != null && listener.onDownloadFile(url, userAgent, contentDisposition, mimetype, contentLength);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (listener != null) {
            listener.onPageStarted(webView, url, favicon);
        }
        if (callback != null) {
            callback.onLoadingChanged(true);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (listener != null) {
            listener.onPageFinished(webView, url);
        }
        if (callback != null) {
            callback.onLoadingChanged(false);
            callback.onPageFinished(webView, url);
            callback.onReceivedTitle(webView, webView.getTitle());
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (listener != null) {
            listener.onReceivedError(webView, errorCode, description, failingUrl);
        }
        if (callback != null) {
            callback.onLoadingChanged(false);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        if (listener != null) {
            listener.onProgressChanged(webView, progress);
        }
        if (callback != null) {
            callback.onProgressChanged(progress, 100);
        }
    }
}
