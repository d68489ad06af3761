/*
 * Interstitial slot wrapper: init installs the slot config, chooser and show helper, then preload
 * fetches an ad into the chosen platform manager and show displays it, with results coming back
 * through the inherited listener. preload stops with only a log line for VIP users, a missing or
 * non-interstitial slot, a closed switch, a non-cache slot unless forced, or a network type other
 * than 1; show instead reports a failure code to the page listener. Both retry hooks preload again
 * forced according to whether the current platform allows preloading, and a successful show
 * reloads unless that is turned off. The previously shown ad is destroyed before each new show and
 * on destroy.
 */
package com.renvozo.hwbusinesskit.core.ad;

import android.app.Activity;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.statistics.AnalyticsAgent;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.e.NetUtils;

public class InterstitialAd extends BaseAd {

    /**
     * Defaults to true, so a cache-mode slot reloads after every successful show until
     * setIsReloadAfterShowed(false).
     */
    private boolean mIsReloadAfterShowed = true;

    public InterstitialAd(String adSlotId) {
        super(adSlotId);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Besides dropping the listener in the parent, tears down the ad that was last shown so it
        // is not kept after the page is gone.
        if (mShowedAdManager != null) {
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyInterstitialAd();
            mShowedAdManager = null;
        }
    }

    /**
     * Must be called before preload or show; show dereferences the chooser without a null check
     * once the slot checks pass.
     */
    public void init(AdSlot adSlot, PlatformChooserHelper platformChooserHelper,
                     AdSlotShowHelper adSlotShowHelper) {
        mAdSlot = adSlot;
        mPlatformChooserHelper = platformChooserHelper;
        mAdSlotShowHelper = adSlotShowHelper;
    }

    public boolean isPrepared() {
        // Checks the manager chosen by the last preload, show or query call rather than choosing
        // one, so it is false until one of those has run.
        return mAdSlot != null && mBaseAdManager != null && mBaseAdManager.hasCacheAd(mAdSlot);
    }

    /**
     * 请使用{@link #preload()}代替
     */
    @Deprecated
    public void load() {
        preload();
    }

    /**
     * 预加载广告
     */
    public void preload() {
        preload(false);
    }

    /**
     * 预加载广告
     *
     * @param force 当前平台未设置预加载是否强制预加载
     */
    public void preload(boolean force) {
        TestLog.log("开始预加载广告：" + mAdSlotId);
        if (isVip()) {
            TestLog.log("预加载停止，VIP用户无商业化广告：" + mAdSlotId);
            return;
        }
        if (mAdSlot == null || !mAdSlot.containsType("interstitial")) {
            //没有对应广告位信息，停止预加载
            TestLog.log("预加载停止，没有对应广告位：" + mAdSlotId);
            return;
        }
        if (!mAdSlot.isAd_switch()) {
            //广告位开关未打开，停止预加载
            TestLog.log("预加载停止，广告位开关未打开：" + mAdSlotId);
            return;
        }
        // force skips this cache-mode check and the platform's canPreload check below.
        if (!force && mAdSlot.getMode() != 1) {
            //广告非缓存模式，不能预加载
            TestLog.log("预加载停止，该广告位是非缓存模式：" + mAdSlotId);
            return;
        }

        // Any network type other than 1 stops the preload.
        if (NetUtils.getNetworkType(BaseApplication.getApplication()) != 1) {
            TestLog.log("预加载失败，网络不可用：" + mAdSlotId);
            return;
        }
        //获取调用SDK
        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if (mBaseAdManager == null) {
            TestLog.log("异常，加载广告失败，获取不到展示平台：" + mAdSlotId);
            return;
        }

        TestLog.log("平台Mananger：" + mBaseAdManager + " 平台展示的广告类型：" + mBaseAdManager
                .getPlatformAdType());

        // A forced preload runs even on a platform that disallows preloading.
        if (force || mBaseAdManager.canPreload()) {
            mBaseAdManager.preloadInterstitialAd(BaseApplication.getApplication());
        } else {
            //不能预加载预加载停止
            TestLog.log(mBaseAdManager.getPlatformName() + "平台禁止预加载，预加载停止：" + mAdSlotId);
        }

    }

    @Override
    protected void reloadWhenPreloadFailed() {
        // When the platform now chosen allows preloading the retry is forced, so it also goes
        // ahead on a slot that is not in cache mode.
        preload(isCurrentPlatformPreloadAllowed());
    }

    @Override
    protected void reloadWhenShowSuccess() {
        if (mIsReloadAfterShowed) {
            preload();
        }
    }

    @Override
    protected void reshowWhenLoadFailed() {
        preload(isCurrentPlatformPreloadAllowed());
    }

    /**
     * 展示完成后是否重新加载
     * 默认重新加载。
     */
    public void setIsReloadAfterShowed(boolean reloadAfterShowed) {
        mIsReloadAfterShowed = reloadAfterShowed;
    }

    /**
     * 展示广告
     */
    public void show() {
        show(null);
    }

    public void show(Activity activity) {
        show(activity, true);
    }

    /**
     * 展示广告
     *
     * @param activity    展示所用的Activity，可为空
     * @param hasInterval 是否上报展示请求事件
     */
    public void show(Activity activity, boolean hasInterval) {
        TestLog.log("开始展示广告：" + mAdSlotId);
        if (isVip()) {
            TestLog.log("展示广告停止，VIP用户无商业化广告：" + mAdSlotId);
            return;
        }

        // hasInterval only controls the "_show_req" event; it does not affect whether the ad is
        // shown.
        if (hasInterval) {
            AnalyticsAgent.logEvent(mAdSlotId + "_show_req");
        }

        //记录广告加载时间
        StartUpAdvertConfig.getInstance().setAdDoLoadTime(mAdSlotId, System.currentTimeMillis());
        // Each early stop reports its own code: 1007 for a missing or non-interstitial slot, 1004
        // for a closed switch, 1008 when no platform can be chosen.
        if (mAdSlot == null || !mAdSlot.containsType("interstitial")) {
            //没有对应广告位信息，停止展示
            TestLog.log("展示广告停止，没有对应广告位：" + mAdSlotId);
            if (mOnAdListener != null) {
                mOnAdListener.onFailed(1007);
            }
            return;
        }
        if (!mAdSlot.isAd_switch()) {
            //广告位开关未打开，停止展示
            TestLog.log("展示广告停止，广告位开关未打开：" + mAdSlotId);
            if (mOnAdListener != null) {
                mOnAdListener.onFailed(1004);
            }
            return;
        }

        // The old ad is destroyed before a new platform is chosen, so only one shown interstitial
        // is kept at a time.
        if (mShowedAdManager != null) {
            //销毁上一次展示的广告
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyInterstitialAd();
            mShowedAdManager = null;
        }

        //获取调用SDK
        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        //展示广告
        if (mBaseAdManager == null) {
            TestLog.log("异常，展示广告失败，获取不到展示平台：" + mAdSlotId);
            if (mOnAdListener != null) {
                mOnAdListener.onFailed(1008);
            }
            return;
        }
        TestLog.log("平台Mananger：" + mBaseAdManager + " 平台展示的广告类型：" + mBaseAdManager
                .getPlatformAdType());

        //设置界面
        if (activity != null) {
            mBaseAdManager.setCurrentActivity(activity);
        }

        // Shown with the application context; success or failure arrives later through
        // mAdManagerListener.
        mBaseAdManager.showInterstitialAd(BaseApplication.getApplication());

    }
}
