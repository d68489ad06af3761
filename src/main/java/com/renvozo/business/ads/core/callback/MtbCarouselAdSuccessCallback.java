package com.renvozo.business.ads.core.callback;

/**
 * Told when the carousel ad shows its pages.
 */
public interface MtbCarouselAdSuccessCallback {

    void onCarouselAdSuccess(int pageCount);
}
