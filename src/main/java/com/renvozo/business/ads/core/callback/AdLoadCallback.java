package com.renvozo.business.ads.core.callback;

/**
 * Result of loading an ad page's content (e.g. the native ad page).
 */
public interface AdLoadCallback {

    void adLoadSuccess();

    void adLoadFail(int errorCode, String message);
}
