package com.renvozo.business.ads.core.view;

/**
 * Told when the startup ad has rendered, with how long (ms) it is to stay.
 */
public interface MtbCountDownCallback {

    void onRenderSuccess(long startupCountMills);
}
