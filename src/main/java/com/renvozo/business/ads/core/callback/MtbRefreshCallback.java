package com.renvozo.business.ads.core.callback;

/**
 * How refreshing an ad layout went.
 */
public interface MtbRefreshCallback {

    void refreshSuccess();

    void refreshFail();
}
