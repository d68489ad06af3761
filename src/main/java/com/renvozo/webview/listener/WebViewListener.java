package com.renvozo.webview.listener;

import android.content.Context;

import com.renvozo.webview.mtscript.UrlInterceptionHandler;
import com.renvozo.webview.mtscript.WebRequestParams;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * What the app does for the web module: camera and album, share, the requests pages make through
 * the app, opening apps, URL interception and file downloads.
 */
public interface WebViewListener {

    /**
     * Outcome of an action a page asked for.
     */
    interface ResultCallback {
        void onResult(boolean success, String data);
    }

    /**
     * Outcome of a file download a page asked for.
     */
    interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    boolean onOpenCamera(Context context, String url);

    boolean onOpenAlbum(Context context, String url);

    void onWebViewShare(Context context, String title, String url, String token, String requestParam, ResultCallback callback);

    /**
     * @return the response body, or null when the request failed
     */
    String onRequestPostUrl(Context context, String url, HashMap<String, String> params, HashMap<String, String> headers, WebRequestParams request);

    String onRequestGetUrl(Context context, String url, HashMap<String, String> params, WebRequestParams request);

    void onWebViewLoadUrl(Context context, WebView webView, String url);

    void onWebViewEvent(Context context, String eventId, HashMap<String, String> params);

    void onOpenApp(Context context, String appUrl, String appId, int callType, ResultCallback callback);

    void onInterceptUrl(Context context, boolean isNeedInterception, String title, String url, UrlInterceptionHandler handler);

    void onDownloadFile(Context context, String url, String cachePath, DownloadCallback callback);

    void onHeaderInterceptionChanged(Context context, boolean isNeedInterception);

    void onNeedInterceptionChanged(Context context, boolean isNeedInterception);
}
