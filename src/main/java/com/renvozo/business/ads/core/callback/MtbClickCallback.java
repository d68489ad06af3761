package com.renvozo.business.ads.core.callback;

/**
 * Told when the user taps an ad.
 */
public interface MtbClickCallback {

    void onAdClick(String adPositionId, String adId, String ideaId);
}
