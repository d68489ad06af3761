package com.renvozo.business.ads.core.callback.kitlibcallback;

/**
 * An ad web page that closes itself when the ad pages are cleared.
 */
public interface ClearWebViewCallback {

    void clearWebView();
}
