package com.renvozo.webview.listener;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.sdk.WebView;

/**
 * Page-load events of a CommonWebView. Each on...Url method returns true when it took the URL.
 */
public interface CommonWebViewListener {

    boolean onInterceptUrl(CommonWebView webView, Uri uri);

    boolean onUnhandledUrl(CommonWebView webView, Uri uri);

    /**
     * @return true to keep the page's init script from running
     */
    boolean onInterruptInitJs(CommonWebView webView);

    /**
     * @return true when the listener took the download over
     */
    boolean onDownloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    void onProgressChanged(WebView webView, int progress);
}
