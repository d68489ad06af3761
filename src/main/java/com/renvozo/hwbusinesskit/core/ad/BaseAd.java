/*
 * Shared base for ad-slot wrappers: it holds the slot config, platform chooser and show helper
 * that a subclass installs, plus one listener that every platform manager reports to. That
 * listener records failures and shows with the chooser, forwards events to the page listener and
 * the global listener, and sends analytics. On a failure it either ends the attempt through
 * adShowFailed, once the chooser says every platform failed, or asks the subclass to retry through
 * one of three abstract hooks. The query methods each ask the chooser for a manager and store it
 * in mBaseAdManager, so the manager picked last is the one later steps act on.
 */
package com.renvozo.hwbusinesskit.core.ad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.listener.GlobalAdListener;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.statistics.AnalyticsAgent;
import com.renvozo.hwbusinesskit.core.statistics.StatisticsData;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAd {
    public static final String STYLE_BANNER = "banner";
    public static final String STYLE_POP_WINDOW = "pop_window";

    protected AdSlot mAdSlot;
    protected BaseAdManager mBaseAdManager;
    protected String mAdSlotId;
    protected OnAdListener mOnAdListener;
    protected PlatformChooserHelper mPlatformChooserHelper;
    protected AdSlotShowHelper mAdSlotShowHelper;
    /**
     * Set from mBaseAdManager when a show succeeds, so it refers to whichever manager was chosen
     * most recently at that moment; subclasses use it to tear the shown ad down.
     */
    protected BaseAdManager mShowedAdManager;
    private GlobalAdListener mGlobalAdListener;
    /**
     * Bound to the main looper so the delayed onShowTimeUp callback runs on the UI thread whatever
     * thread reported the show.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Failure codes from load and preload failures gather here until adShowFailed folds them into
     * one bundle. The list is cleared whenever every platform has failed.
     */
    private List<StatisticsData> mStatisticsDatas = new ArrayList<>();

    /**
     * Single callback object handed to every manager the chooser returns; all load, show and click
     * results for this slot arrive here.
     */
    protected BaseAdManager.AdManagerListener mAdManagerListener = new BaseAdManager.AdManagerListener() {

        @Override
        public void onAdClick(AdData adData) {
            TestLog.log("点击广告：" + adData.getAdSlotId() + "；平台：" + adData.getPlatform());
            if (mOnAdListener != null) {
                mOnAdListener.onClick(adData);
            }
            if (mGlobalAdListener != null) {
                mGlobalAdListener.onClick(adData);
            }
        }

        @Override
        public void onAdClosed(AdData adData) {
            TestLog.log("关闭广告：" + adData.getAdSlotId() + "；平台：" + adData.getPlatform());
            if (mOnAdListener != null) {
                mOnAdListener.onClosed(adData.getPlatform());
            }
        }

        @Override
        public void onAdLoadFailed(AdData adData, int error, String errorReason) {
            // The failed platform order is recorded before the all-failed check below, so the
            // check already counts this failure.
            mPlatformChooserHelper.recordAdLoadFailed(adData.getAdSlot(), adData.getPlatformOrder());
            mPlatformChooserHelper.removeAdManager(adData.getAdSlotId());
            mStatisticsDatas.add(new StatisticsData(adData.getPlatform(), adData.getSubPlatform(),
                    error));
            // Load failure that exhausts every platform ends with 1002, which adShowFailed logs
            // under the slot's "_sf_load_err" event with the gathered codes; otherwise the
            // subclass hook tries again.
            if (mPlatformChooserHelper.isAllPlatformLoadFailed(adData.getAdSlot())) {
                adShowFailed(1002);
            } else {
                reshowWhenLoadFailed();
            }
            AnalyticsAgent.loadFailedStatistics(adData, error, errorReason);
        }

        @Override
        public void onAdLoadSuccess(AdData adData) {
            AdSlot adSlot = adData.getAdSlot();
            // Only waterfall slots reset the show counts of platforms ordered before the one that
            // just loaded.
            if (adSlot != null && adSlot.isAd_waterfall()) {
                //重置对应平台之前的平台的展示次数
                mPlatformChooserHelper.resetAdShowTimesBefore(adSlot, adData.getPlatformOrder());
            }

            if (mOnAdListener != null) {
                mOnAdListener.onLoaded(adData.getPlatform());
            }
            if (mGlobalAdListener != null) {
                mGlobalAdListener.onLoaded(adData);
            }
            AnalyticsAgent.loadSuccessStatistics(adData);
        }

        @Override
        public void onAdPreloadFailed(AdData adData, int error, String errorReason) {
            mPlatformChooserHelper.recordAdLoadFailed(adData.getAdSlot(), adData.getPlatformOrder());
            mPlatformChooserHelper.removeAdManager(adData.getAdSlotId());
            mStatisticsDatas.add(new StatisticsData(adData.getPlatform(), adData.getSubPlatform(),
                    error));
            // When preloading has failed everywhere, the gathered codes are dropped without an
            // analytics bundle and 1300 goes straight to the page listener, bypassing
            // adShowFailed.
            if (mPlatformChooserHelper.isAllPlatformLoadFailed(adData.getAdSlot())) {
                mStatisticsDatas.clear();
                if (mOnAdListener != null) {
                    mOnAdListener.onFailed(1300);
                }
            } else {
                reloadWhenPreloadFailed();
            }
            AnalyticsAgent.loadFailedStatistics(adData, error, errorReason);
        }

        @Override
        public void onAdShowFailed(AdData adData, int error) {
            // Unlike a load failure, a show failure adds no code to mStatisticsDatas, so the
            // bundle built later holds only earlier load codes.
            mPlatformChooserHelper.recordAdLoadFailed(adData.getAdSlot(), adData.getPlatformOrder());
            mPlatformChooserHelper.removeAdManager(adData.getAdSlotId());
            if (mPlatformChooserHelper.isAllPlatformLoadFailed(adData.getAdSlot())) {
                adShowFailed(error);
            } else {
                reshowWhenLoadFailed();
            }
        }

        @Override
        public void onAdShowStop(AdData adData, int error) {
            // A stop is treated as final: nothing is recorded with the chooser and no retry hook
            // runs.
            adShowFailed(error);
        }

        @Override
        public void onAdShowSuccess(AdData adData) {
            TestLog.log("展示成功：" + adData.getAdSlotId() + "；平台: " + adData.getPlatform());
            mShowedAdManager = mBaseAdManager;
            AdSlot adSlot = adData.getAdSlot();
            // Non-waterfall slots record the show itself, waterfall slots add to the platform's
            // show count.
            if (!adSlot.isAd_waterfall()) {
                mPlatformChooserHelper.recordAdShowed(adSlot, adData.getPlatformOrder());
            } else {
                mPlatformChooserHelper.recordAdHasShowTimes(adSlot, adData.getPlatformOrder());
            }
            //展示成功后移除该广告位的manager
            mPlatformChooserHelper.removeAdManager(adData.getAdSlotId());
            if (mOnAdListener != null) {
                mOnAdListener.onShowed(adData);
                // With getShowTimeSecond() of 5, onShowTimeUp is posted 5000 ms later; the method
                // reference captures the listener present now, so clearing mOnAdListener
                // afterwards does not cancel it.
                if (adData.getShowTimeSecond() > 0) {
                    mHandler.postDelayed(mOnAdListener::onShowTimeUp,
                            adData.getShowTimeSecond() * 1000);
                }
            }
            if (mGlobalAdListener != null) {
                mGlobalAdListener.onShowed(adData);
            }

            //展示成功上报相应广告位展示平台
            Bundle bundle = new Bundle();
            bundle.putString("platform", adData.getPlatform());
            if (!TextUtils.isEmpty(adData.getSubPlatform())) {
                bundle.putString("subPlatform", adData.getSubPlatform());
            }
            //上报展示成功事件
            AnalyticsAgent.logEvent(adData.getAdSlotId() + "_show_suc", bundle);

            // Mode 1 is the cache mode, so a fresh ad is fetched once this one has shown; other
            // modes stop here.
            if (adSlot.getMode() == 1) {
                //缓存模式，展示后重新进行获取
                reloadWhenShowSuccess();
            }
        }

        @Override
        public void onAdStartRequest(AdData adData) {
            TestLog.log("开始请求广告：" + adData.getAdSlotId() + "；平台：" + adData.getPlatform());
            if (mGlobalAdListener != null) {
                mGlobalAdListener.onStartRequest(adData);
            }
            AnalyticsAgent.loadRequestStatistics(adData);
        }

        @Override
        public void onAddThirdPartyNativeAdView(AdData adData, View view) {
            TestLog.log("通知页面回调");
            if (mOnAdListener != null) {
                mOnAdListener.onAddThirdPartyNativeAdView(adData, view);
            }
        }

        @Override
        public void onAppWallShowSuccess(AdData adData) {
            // Runs the full show-success path first, then adds the app-wall notification.
            onAdShowSuccess(adData);
            if (mOnAdListener != null) {
                mOnAdListener.onAppWallShowSuccess(adData);
            }
        }

        @Override
        public void onRewardedCompleted() {
            if (mOnAdListener != null) {
                mOnAdListener.onRewardedCompleted();
            }
        }
    };

    protected abstract void reloadWhenPreloadFailed();

    protected abstract void reloadWhenShowSuccess();

    protected abstract void reshowWhenLoadFailed();

    public BaseAd(String adSlotId) {
        mAdSlotId = adSlotId;
    }

    /**
     * Folds each gathered code into the bundle under "platform_subPlatform", or just the platform
     * when there is no sub-platform; for example platform "a", sub-platform "b", code 3 gives key
     * "a_b" with value 3. An entry with an empty resulting key is skipped, and a repeated key
     * keeps the later code.
     */
    protected void adShowFailed(int error) {
        Bundle bundle = new Bundle();
        for (StatisticsData data : mStatisticsDatas) {
            String platform = data.getPlatform();
            if (!TextUtils.isEmpty(data.getSubPlatform())) {
                platform += "_" + data.getSubPlatform();
            }
            if (!TextUtils.isEmpty(platform)) {
                bundle.putInt(platform, data.getLoadFailedErrorCode());
            }
        }
        // Cleared here so the next failure round starts with an empty list.
        mStatisticsDatas.clear();
        //所有平台展示失败，上报所有聚合广告位展示失败事件
        if (error == 1001) {
            AnalyticsAgent.logEvent(mAdSlotId + "_sf_page_dis", bundle);
        } else if (error == 1002) {
            AnalyticsAgent.logEvent(mAdSlotId + "_sf_load_err", bundle);
        } else {
            bundle.putInt("error_code", error);
            AnalyticsAgent.logEvent(mAdSlotId + "_sf", bundle);
        }

        if (mOnAdListener != null) {
            mOnAdListener.onFailed(error);
        }
    }

    public void clearIntervalTime() {
        if (mAdSlotShowHelper != null) {
            mAdSlotShowHelper.clearIntervalTime(mAdSlotId);
        }
    }

    public void countIntervalTime() {
        if (mAdSlotShowHelper != null) {
            mAdSlotShowHelper.countIntervalTime(mAdSlotId);
        }
    }

    public void destroy() {
        mOnAdListener = null;
    }

    public int getAdSlotMode() {
        // Without a slot this reports 2 rather than the cache mode 1.
        return mAdSlot == null ? 2 : mAdSlot.getMode();
    }

    public String getAdStyle() {
        return mAdSlot != null ? mAdSlot.getStyle() : "";
    }

    public int getAdWaitTime() {
        return mAdSlot == null ? 0 : mAdSlot.getWaitTimeSecond();
    }

    /**
     * 获取当前广告位的展示平台
     *
     * @return 当前广告位对应的展示平台
     */
    public String getCurrentPlatform() {
        String platform = "";
        if (mPlatformChooserHelper != null && mAdSlot != null) {
            // Choosing a platform here overwrites mBaseAdManager as a side effect, so a plain
            // query also changes which manager the next steps use.
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            if (mBaseAdManager != null) {
                platform = mBaseAdManager.getPlatformName();
            }
        }
        return platform;
    }

    /**
     * 检查当前广告位是否有缓存广告可以展示
     *
     * @return true 存在可以展示的缓存广告
     */
    public boolean hasCacheAd() {
        boolean hasCacheAd = false;
        if (mPlatformChooserHelper != null && mAdSlot != null) {
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            if (mBaseAdManager != null) {
                // For VIP users only a manager whose platform name is "mt" is asked about its
                // cache; any other platform answers false.
                if (isVip()) {
                    if ("mt".equals(mBaseAdManager.getPlatformName())) {
                        hasCacheAd = mBaseAdManager.hasCacheAd(mAdSlot);
                    }
                } else {
                    hasCacheAd = mBaseAdManager.hasCacheAd(mAdSlot);
                }
            }
        }
        return hasCacheAd;
    }
    public boolean hasExpireAd() {
        boolean hasExpireAd = false;
        if (mPlatformChooserHelper != null && mAdSlot != null) {
            // Same side effect on mBaseAdManager as the other query methods.
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            if (mBaseAdManager != null) {
                hasExpireAd = mBaseAdManager.hasExpireAd();
            }
        }
        return hasExpireAd;
    }

    /**
     * 检查当前平台预加载是否被允许
     */
    public boolean isCurrentPlatformPreloadAllowed() {
        boolean isCurrentPlatformPreloadAllowed = false;
        if (mPlatformChooserHelper != null && mAdSlot != null) {
            // Same side effect on mBaseAdManager; the subclass retry hooks use this answer as the
            // force flag for preloading.
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            if (mBaseAdManager != null) {
                isCurrentPlatformPreloadAllowed = mBaseAdManager.canPreload();
            }
        }
        return isCurrentPlatformPreloadAllowed;
    }

    public boolean isOpen() {
        return mAdSlot != null && mAdSlot.isAd_switch();
    }

    public boolean isReachIntervalTime() {
        // False when no show helper has been set.
        return mAdSlotShowHelper != null && mAdSlotShowHelper.isReachIntervalTime(mAdSlotId);
    }

    protected boolean isVip() {
        return HWBusinessSDK.isVip();
    }

    /**
     * 释放缓存在requesters中的缓存广告
     */
    public void removeCache() {
        // Releases every manager the chooser holds for this slot id, which drops any cached ad
        // they hold.
        if (mPlatformChooserHelper != null) {
            //释放全部requester
            mPlatformChooserHelper.releaseAdManager(mAdSlotId);
        }
    }

    public void setGlobalAdListener(GlobalAdListener globalAdListener) {
        mGlobalAdListener = globalAdListener;
    }

    public void setOnAdListener(OnAdListener onAdListener) {
        mOnAdListener = onAdListener;
    }
}
