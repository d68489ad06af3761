package com.renvozo.business.ads.meitu.ui.activity;

/**
 * Marks the page the ad web view fragment reports to; what it reports goes through
 * {@link com.renvozo.business.ads.meitu.callback.WebViewHost}.
 */
public interface WebViewCallback {
}
