package com.renvozo.business.ads.core.callback;

/**
 * Told when an ad has been shown in full (e.g. the startup ad's count-down ended).
 */
public interface MtbCompleteCallback {

    void onAdComplete(String adPositionId, boolean isSuccess);
}
