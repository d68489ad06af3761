package com.renvozo.hwbusinesskit.core.listener;

import android.view.View;

import com.renvozo.hwbusinesskit.core.bean.AdData;

/**
 * What a page hears about the ad it asked for. Every callback does nothing by default, so a page
 * overrides only those it needs.
 */
public abstract class OnAdListener {

    public void onAddThirdPartyNativeAdView(AdData adData, View view) {
    }

    public void onAppWallShowSuccess(AdData adData) {
    }

    public void onClick(AdData adData) {
    }

    public void onClosed(String platform) {
    }

    /**
     * @param errorCode why nothing could be shown, e.g. 1001 no view, 1002 every platform failed to
     *                  load, 1004 slot switched off, 1007 no such slot, 1008 no platform
     */
    public void onFailed(int errorCode) {
    }

    public void onLoaded(String platform) {
    }

    public void onRewardedCompleted() {
    }

    public void onShowed(AdData adData) {
    }

    /**
     * The slot's minimum show time has passed since {@link #onShowed(AdData)}.
     */
    public void onShowTimeUp() {
    }
}
