package com.renvozo.hwbusinesskit.core.ad;

import android.app.Activity;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.statistics.AnalyticsAgent;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.library.application.BaseApplication;

import java.lang.ref.WeakReference;

/**
 * A slot whose platforms may give either native or interstitial ads, such as the startup slot:
 * the platform chosen for each load decides which of the two is loaded and shown. Interstitial
 * platforms show full screen; native ones show into the view given to {@link #show}.
 */
public class MixAd extends BaseAd {

    private WeakReference<BaseAdView> mWeakAdView;

    public MixAd(String adSlotId) {
        super(adSlotId);
    }

    public void init(AdSlot adSlot, PlatformChooserHelper platformChooserHelper, AdSlotShowHelper adSlotShowHelper) {
        mAdSlot = adSlot;
        mPlatformChooserHelper = platformChooserHelper;
        mAdSlotShowHelper = adSlotShowHelper;
    }

    private boolean isInterstitialPlatform() {
        return mBaseAdManager != null && AdSlot.TYPE_INTERSTITIAL.equals(mBaseAdManager.getPlatformAdType());
    }

    // ---------------- 预加载 ----------------

    public void preload() {
        preload(false);
    }

    public void preload(boolean forceStartLoad) {
        TestLog.log("开始预加载混合广告：" + mAdSlotId);
        if (mAdSlot == null || !mAdSlot.isAd_switch()) {
            TestLog.log("预加载停止，没有对应广告位或开关未打开：" + mAdSlotId);
            return;
        }
        if (!forceStartLoad && mAdSlot.getMode() != AdSlot.MODE_CACHE) {
            TestLog.log("预加载停止，该广告位是非缓存模式：" + mAdSlotId);
            return;
        }
        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if (mBaseAdManager == null) {
            TestLog.log("异常，预加载广告失败，获取不到展示平台：" + mAdSlotId);
            return;
        }
        if (isVip() && !"mt".equals(mBaseAdManager.getPlatformName())) {
            mAdManagerListener.onAdPreloadFailed(mBaseAdManager.getAdData(), 1302, "VIP用户");
            return;
        }
        if (!forceStartLoad && !mBaseAdManager.canPreload()) {
            TestLog.log(mBaseAdManager.getPlatformName() + "平台禁止预加载，预加载停止：" + mAdSlotId);
            return;
        }
        if (isInterstitialPlatform()) {
            mBaseAdManager.preloadInterstitialAd(BaseApplication.getApplication());
        } else {
            mBaseAdManager.preloadNativeAd();
        }
    }

    @Override
    protected void reloadWhenPreloadFailed() {
        preload(isCurrentPlatformPreloadAllowed());
    }

    @Override
    protected void reloadWhenShowSuccess() {
        preload();
    }

    // ---------------- 展示 ----------------

    @Override
    protected void reshowWhenLoadFailed() {
        BaseAdView adView = mWeakAdView == null ? null : mWeakAdView.get();
        show(null, adView, false);
    }

    public void show(Activity activity, BaseAdView adView) {
        show(activity, adView, true);
    }

    private void show(Activity activity, BaseAdView adView, boolean reportRequest) {
        TestLog.log("开始展示混合广告：" + mAdSlotId);
        if (reportRequest) {
            AnalyticsAgent.logEvent(mAdSlotId + "_show_req");
        }
        StartUpAdvertConfig.getInstance().setAdDoLoadTime(mAdSlotId, System.currentTimeMillis());
        if (mAdSlot == null) {
            adShowFailed(1007);
            return;
        }
        if (!mAdSlot.isAd_switch()) {
            adShowFailed(1004);
            return;
        }
        if (mShowedAdManager != null) {
            if (AdSlot.TYPE_INTERSTITIAL.equals(mShowedAdManager.getPlatformAdType())) {
                mShowedAdManager.destroyInterstitialAd();
            } else {
                mShowedAdManager.destroyNativeAd();
            }
            mShowedAdManager = null;
        }
        if (adView != null) {
            mWeakAdView = new WeakReference<>(adView);
        }
        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if (mBaseAdManager == null) {
            adShowFailed(1008);
            return;
        }
        if (isVip() && !"mt".equals(mBaseAdManager.getPlatformName())) {
            mAdManagerListener.onAdLoadFailed(mBaseAdManager.getAdData(), 1210, "VIP用户");
            return;
        }
        if (activity != null) {
            mBaseAdManager.setCurrentActivity(activity);
        }
        if (isInterstitialPlatform()) {
            mBaseAdManager.showInterstitialAd(BaseApplication.getApplication());
        } else if (mWeakAdView == null || mWeakAdView.get() == null) {
            adShowFailed(1001);
        } else {
            mBaseAdManager.showNativeAd(mWeakAdView);
        }
    }

    // ---------------- 销毁 ----------------

    @Override
    public void destroy() {
        super.destroy();
        if (mShowedAdManager != null) {
            if (AdSlot.TYPE_INTERSTITIAL.equals(mShowedAdManager.getPlatformAdType())) {
                mShowedAdManager.destroyInterstitialAd();
            } else {
                mShowedAdManager.destroyNativeAd();
            }
            mShowedAdManager = null;
        }
        if (mWeakAdView != null) {
            mWeakAdView.clear();
            mWeakAdView = null;
        }
    }
}
