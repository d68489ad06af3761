package com.renvozo.business.ads.core.callback;

import android.view.View;

/**
 * Told when the user closes an ad with its close button.
 */
public interface MtbCloseCallback {

    void onCloseClick(View view);
}
