package com.renvozo.business.ads.core.view;

/**
 * The startup page's count-down callback.
 */
public interface CountDownCallback extends MtbCountDownCallback {
}
