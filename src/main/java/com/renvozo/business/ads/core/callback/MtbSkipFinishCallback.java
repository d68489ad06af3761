package com.renvozo.business.ads.core.callback;

/**
 * Told when the user skips the startup ad or its video ends.
 */
public interface MtbSkipFinishCallback {

    void onFinish();
}
