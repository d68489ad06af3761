/*
 * Loads and shows Facebook rewarded video ads through the shared ad manager base, while every
 * interstitial entry point only reports failure code 1209. Loading builds a RewardedVideoAd and
 * attaches a listener that forwards load, click, completion and close events to the base
 * callbacks. Showing takes the loaded ad and plays it only if the SDK still reports it as loaded.
 */
package com.renvozo.hwbusinesskit.facebook;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;

/**
 * Facebook Rewarded广告管理类
 */
public class FacebookRewardedAdManager extends BaseAdManager<Ad, Object> {

    @Override
    protected void doLoadAdvert(Context context) {
        String advertId = getAdvertId();
        // An empty advert ID returns without loading or reporting a failure.
        if (TextUtils.isEmpty(advertId)) {
            return;
        }
        //Create a rewarded video ad with the placement ID
        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, advertId);

        //Create the listener class
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // The failure text joins the error code and the message with one space, for
                // example code 1001 with message "X" gives "1001 X".
                FacebookRewardedAdManager.this.onAdLoadFail(
                        1202,
                        error != null ? (error.getErrorCode() + " " +error.getErrorMessage()):"adErro is null"
                );
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The loaded ad is handed to the base class, which later passes it to
                // doShowAdvert.
                FacebookRewardedAdManager.this.onRewardedVideoAdLoadSuccess(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                FacebookRewardedAdManager.this.onAdClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Completion is reported separately from closing, so a viewer who closes early
                // gets onAdClosed without onRewardedCompleted.
                FacebookRewardedAdManager.this.onRewardedCompleted();
            }
            @Override
            public void onRewardedVideoClosed() {
                FacebookRewardedAdManager.this.onAdClosed();
            }
        };

        // Set the listener for the ad
        rewardedVideoAd.setAdListener(rewardedVideoAdListener);
        // In debug builds with a non-empty list, test devices are registered in the static
        // AdSettings before the request.
        if (MTHWBusinessConfig.isDebug()&&HWBusinessSDK.getFacebookTestDevices()!=null&&!HWBusinessSDK.getFacebookTestDevices().isEmpty()) {
            AdSettings.addTestDevices(HWBusinessSDK.getFacebookTestDevices());
        }
        //Request an ad
        rewardedVideoAd.loadAd();
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        onAdLoadFail(1209, "未支持插屏广告");
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, Ad ad) {
        // A null ad returns silently; a non-null ad must be a RewardedVideoAd for the cast.
        if (ad != null) {
            RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) ad;
            if (rewardedVideoAd.isAdLoaded()) {
                rewardedVideoAd.show();
                onAdShowSuccess(ad, baseAdView);
            } else {
                // An ad that is no longer loaded fails with code 1013 instead of being shown.
                onAdShowFailed(1013, "激励广告未准备好");
            }
        }
    }

    @Override
    protected void doShowInterstitialAdvert() {
        onAdShowFailed(1209, "未支持插屏广告");
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return false;
    }

    @Override
    public void destroyNativeAd() {
        // Destroys the loaded rewarded ad and clears the field before the base cleanup runs.
        if (mNativeAd !=null){
            TestLog.log(this+":广告对象置空："+mNativeAd);
            mNativeAd.destroy();
            mNativeAd=null;
        }
        super.destroyNativeAd();
    }

    @Override
    public void destroyInterstitialAd() {
    }
}
