package com.renvozo.business.ads.core.callback;

/**
 * Told when the ad's lock text is shown or hidden.
 */
public interface MtbTextChangeCallback {

    void visibleChange(boolean visible);
}
