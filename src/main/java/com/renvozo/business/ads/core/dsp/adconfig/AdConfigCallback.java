package com.renvozo.business.ads.core.dsp.adconfig;

/**
 * Told whether the ad configuration is ready.
 */
public interface AdConfigCallback {

    void onCompleted(boolean isSuccess);
}
