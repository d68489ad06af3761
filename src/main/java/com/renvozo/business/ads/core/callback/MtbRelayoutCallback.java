package com.renvozo.business.ads.core.callback;

/**
 * Told once when an ad layout had to lay out again (its ad changed size).
 */
public interface MtbRelayoutCallback {

    void onRelayout();
}
