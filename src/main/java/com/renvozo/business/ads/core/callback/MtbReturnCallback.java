package com.renvozo.business.ads.core.callback;

/**
 * Told when the user comes back to the ad page after leaving it through the ad.
 */
public interface MtbReturnCallback {

    void onReturn(boolean flag);
}
