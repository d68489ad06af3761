package com.renvozo.business.ads.core.callback.kitlibcallback;

/**
 * A native ad page that closes itself when the ad pages are cleared.
 */
public interface ClearNativeCallback {

    void clearNative();
}
