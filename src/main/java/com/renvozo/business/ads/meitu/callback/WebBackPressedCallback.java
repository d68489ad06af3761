package com.renvozo.business.ads.meitu.callback;

/**
 * Takes the back key of the ad web page (e.g. to go back in the page's history first).
 */
public interface WebBackPressedCallback {

    void onBackPressed();
}
