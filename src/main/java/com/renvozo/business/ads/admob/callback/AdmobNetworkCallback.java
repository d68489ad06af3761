package com.renvozo.business.ads.admob.callback;

/**
 * Whether AdMob answered at all.
 */
public interface AdmobNetworkCallback {

    void onNetworkSuccess();

    void onNetworkFailure();
}
