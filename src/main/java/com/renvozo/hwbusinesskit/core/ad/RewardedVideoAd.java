/*
 * Manages one ad slot's rewarded video ad. It preloads and shows the ad through a platform manager
 * that PlatformChooserHelper picks on each call, with no view involved, and init must run before
 * either. Compared with the native ad, show also checks the network, neither path applies a VIP
 * rule, preload has no canPreload gate, and nothing is preloaded after a successful show. A failed
 * preload retries, and a failed load re-runs show without reporting a new request.
 */
package com.renvozo.hwbusinesskit.core.ad;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.statistics.AnalyticsAgent;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.e.NetUtils;

/**
 * <p>
 * 功能
 * 1.展示广告
 * 2.预加载
 * 3.广告销毁
 */
public class RewardedVideoAd extends BaseAd {

    public RewardedVideoAd(String adSlotId) {
        super(adSlotId);
    }

    /**
     * 预加载失败后再次预加载
     */
    @Override
    protected void reloadWhenPreloadFailed() {
        // The base-class result becomes forceStartLoad; here it lifts only the cache-mode gate.
        preload(isCurrentPlatformPreloadAllowed());
    }

    @Override
    protected void reloadWhenShowSuccess() {
        // 视频广告展示后不预加载
    }

    @Override
    protected void reshowWhenLoadFailed() {
        // Calls show(false), so the retry logs no second _show_req event.
        reshow();
    }

    private void reshow() {
        show(false);
    }

    /**
     * Destroys only the manager of the displayed ad and keeps the slot and mBaseAdManager, so the
     * object can still preload and show.
     */
    public void destoryShowedAd() {
        if (mShowedAdManager != null) {
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyNativeAd();
            mShowedAdManager = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if(mBaseAdManager!=null){
            // Skipped when no platform was ever chosen; otherwise only the latest chosen manager
            // is told.
            mBaseAdManager.dontShowRewardedVideoAdAfterLoaded();
        }
        if (mShowedAdManager != null) {
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyNativeAd();
            mShowedAdManager = null;
        }
    }

    /**
     * 预加载
     *
     * @param forceStartLoad 强制预加载
     */
    public void preload(boolean forceStartLoad) {
        // Unlike the native preload, this path has no VIP check and no canPreload check, so a
        // chosen manager always starts preloading.
        TestLog.log("开始预加载广告：" + mAdSlotId);

        if (mAdSlot == null) {
            TestLog.log("预加载停止，没有对应广告位：" + mAdSlotId);
            return;
        }

        if (!mAdSlot.isAd_switch()) {
            TestLog.log("预加载停止，广告位开关未打开：" + mAdSlotId);
            return;
        }

        // 模式 1 为缓存模式
        if (!forceStartLoad && mAdSlot.getMode() != 1) {
            TestLog.log("预加载停止，该广告位是非缓存模式：" + mAdSlotId);
            return;
        }

        // 网络状态 1 表示网络可用
        if (NetUtils.getNetworkType(BaseApplication.getApplication()) != 1) {
            TestLog.log("预加载失败，网络不可用：" + mAdSlotId);
            return;
        }

        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if (mBaseAdManager == null) {
            TestLog.log("异常，预加载广告失败，获取不到展示平台：" + mAdSlotId);
            return;
        }

        mBaseAdManager.preloadNativeAd();
    }

    public void preload() {
        preload(false);
    }

    /**
     * Must run first; with mAdSlot null, preload returns silently and show fails with 1007.
     */
    public void init(AdSlot adSlot, PlatformChooserHelper platformChooserHelper, AdSlotShowHelper adSlotShowHelper) {
        mAdSlot = adSlot;
        mPlatformChooserHelper = platformChooserHelper;
        mAdSlotShowHelper = adSlotShowHelper;
    }

    /**
     * 展示激励视频广告
     *
     * @param reportEvent 是否需要向大数据上报展示请求
     */
    public void show(boolean reportEvent) {
        // The load time is stamped before any check. Failures are coded: slot 1007, switch 1004,
        // network 1003, platform 1008.
        TestLog.log("开始展示广告：" + mAdSlotId);

        if (reportEvent) {
            AnalyticsAgent.logEvent(mAdSlotId + "_show_req");
        }

        // 记录广告开始加载的时间
        StartUpAdvertConfig.getInstance().setAdDoLoadTime(this.mAdSlotId, System.currentTimeMillis());

        if (mAdSlot == null) {
            TestLog.log("展示广告停止，没有对应广告位：" + mAdSlotId);
            adShowFailed(1007);
            return;
        }

        if (!mAdSlot.isAd_switch()) {
            TestLog.log("展示广告停止，广告位开关未打开：" + mAdSlotId);
            adShowFailed(1004);
            return;
        }

        // Without network the show stops with 1003, the code the managers report for no network.
        if (NetUtils.getNetworkType(BaseApplication.getApplication()) != 1) {
            TestLog.log("展示广告停止，网络不可用：" + mAdSlotId);
            adShowFailed(1003);
            return;
        }

        // Overwrites the manager that a previous preload chose, so the show uses whichever
        // platform the chooser returns now.
        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if (mBaseAdManager == null) {
            TestLog.log("异常，展示广告失败，获取不到展示平台：" + mAdSlotId);
            adShowFailed(1008);
            return;
        }
        // Unlike the native show, this does not destroy mShowedAdManager first; destoryShowedAd or
        // destroy does that.
        mBaseAdManager.showRewardedVideoAd();

    }

    /**
     * 展示广告并上报展示请求
     */
    public void show() {
        // Every caller-initiated show is reported; reshow bypasses this with false.
        show(true);
    }
}
