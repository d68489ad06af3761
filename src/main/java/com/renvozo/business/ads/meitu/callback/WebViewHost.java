package com.renvozo.business.ads.meitu.callback;

/**
 * The page that hosts the ad web view fragment.
 */
public interface WebViewHost {

    /**
     * Closes every ad web page.
     */
    void close();

    void setOnBackPressedCallback(WebBackPressedCallback onBackPressedCallback);

    /**
     * The page's own back handling, for when the web view has no history left.
     */
    void superOnBackPressed();
}
