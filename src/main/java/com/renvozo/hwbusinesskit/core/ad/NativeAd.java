/*
 * Manages one ad slot's native ad. It preloads the ad in the background and shows it into a view
 * the caller supplies, handing the real loading to a platform manager that PlatformChooserHelper
 * picks fresh on each call. init must run first, because preload and show read the slot and
 * helpers it stores. show keeps the target view only through a weak reference, which play, pause,
 * reshow and destroy resolve later. Base-class hooks route results back here: a failed preload
 * retries, a failed load reshows into the same view, and a successful show starts the next
 * preload.
 */
package com.renvozo.hwbusinesskit.core.ad;

import android.app.Activity;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.statistics.AnalyticsAgent;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.e.NetUtils;

import java.lang.ref.WeakReference;

public class NativeAd extends BaseAd {
    /**
     * Weak so that holding this object does not keep a view, and its Activity, alive; every reader
     * must allow for a cleared reference.
     */
    private WeakReference<BaseAdView> mWeakAdView;

    public NativeAd(String adSlotId) {
        super(adSlotId);
    }

    /**
     * Without this call mAdSlot stays null, so preload returns silently and show fails with 1007
     * after its view check.
     */
    public void init(AdSlot adSlot, PlatformChooserHelper platformChooserHelper, AdSlotShowHelper adSlotShowHelper) {
        mAdSlot = adSlot;
        mPlatformChooserHelper = platformChooserHelper;
        mAdSlotShowHelper = adSlotShowHelper;
    }

    // ---------------- 播放，暂停 ----------------

    public void play() {
        // Does nothing when no view was ever shown, the view has been collected, or it is not a
        // NativeAdView.
        NativeAdView adView = getNativeAdView();
        if (adView != null) {
            adView.play();
        }
    }

    public void pause() {
        NativeAdView adView = getNativeAdView();
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Returns null in three cases: show never stored a view, the weak reference was cleared, or
     * the stored BaseAdView is not a NativeAdView.
     */
    private NativeAdView getNativeAdView() {
        NativeAdView nativeAdView = null;
        if (mWeakAdView != null) {
            BaseAdView view = mWeakAdView.get();
            if (view != null && view instanceof NativeAdView) {
                nativeAdView = (NativeAdView) view;
            }
        }
        return nativeAdView;
    }

    // ---------------- 预加载 ----------------

    @Override
    protected void reloadWhenPreloadFailed() {
        // The base-class result becomes forceStartLoad, so when it is true the retry skips both
        // the cache-mode gate and the canPreload gate.
        preload(isCurrentPlatformPreloadAllowed());
    }

    /**
     * Gates run in this order: slot, switch, mode, network, platform, VIP, canPreload.
     * forceStartLoad lifts only the mode and canPreload gates; for example, with false and mode 2
     * the preload stops at the mode check, while with true it goes on.
     */
    public void preload(boolean forceStartLoad) {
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

        // A platform is chosen on every call and overwrites mBaseAdManager, replacing whatever
        // manager an earlier preload or show left there.
        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if (mBaseAdManager == null) {
            TestLog.log("异常，预加载广告失败，获取不到展示平台：" + mAdSlotId);
            return;
        }

        TestLog.log("平台Mananger：" + mBaseAdManager + " 平台展示的广告类型：" + mBaseAdManager.getPlatformAdType());

        // For a VIP user, only a manager whose platform name is "mt" may continue; any other is
        // reported to the listener as preload failure 1302 instead of loading.
        if (isVip() && !"mt".equals(mBaseAdManager.getPlatformName())) {
            mAdManagerListener.onAdPreloadFailed(mBaseAdManager.getAdData(), 1302, "VIP用户");
            return;
        }

        // Set only when the call is not forced and the manager refuses preloading.
        boolean preloadForbidden;
        preloadForbidden = false;
        if (!forceStartLoad && !mBaseAdManager.canPreload()) {
            TestLog.log(mBaseAdManager.getPlatformName() + "平台禁止预加载，预加载停止：" + mAdSlotId);
            preloadForbidden = true;
        }

        if (!preloadForbidden) {
            mBaseAdManager.preloadNativeAd();
        }
    }

    public void preload() {
        preload(false);
    }

    // ---------------- 展示 ----------------

    @Override
    protected void reloadWhenShowSuccess() {
        preload();
    }

    @Override
    protected void reshowWhenLoadFailed() {
        reshow();
    }

    /**
     * Both public overloads report the request; only reshow passes false, so a retry is not
     * counted as a new request.
     */
    public void show(BaseAdView adView) {
        show(null, adView, true);
    }

    public void show(Activity activity, BaseAdView adView) {
        show(activity, adView, true);
    }

    /**
     * Validation comes first (view 1001, slot 1007, switch 1004). The previous view and manager
     * are then torn down, the new view is stored, and a platform is chosen (1008 if none).
     */
    private void show(Activity activity, BaseAdView adView, boolean reportRequest) {
        TestLog.log("开始展示广告：" + mAdSlotId);
        if (reportRequest) {
            AnalyticsAgent.logEvent(mAdSlotId + "_show_req");
        }

        // 记录广告开始加载的时间
        StartUpAdvertConfig.getInstance().setAdDoLoadTime(this.mAdSlotId, System.currentTimeMillis());

        // The load time is already stamped by this point, so even an attempt that fails validation
        // updates it.
        if (adView == null) {
            TestLog.log("异常，展示广告失败，广告控件为空：" + mAdSlotId);
            adShowFailed(1001);
            return;
        }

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

        // The old view is always stopped, but its children are cleared only when the new target is
        // a different view, so a reshow into the same view keeps its content here.
        NativeAdView nativeAdView = getNativeAdView();
        if (nativeAdView != null) {
            nativeAdView.stop();
            if (nativeAdView != adView) {
                nativeAdView.removeAllViews();
            }
        }

        // The manager that displayed the previous ad is destroyed before a new platform is chosen.
        if (mShowedAdManager != null) {
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyNativeAd();
            mShowedAdManager = null;
        }
        // Stored before the platform lookup, so reshow can still find the view if this attempt
        // fails afterwards.
        mWeakAdView = new WeakReference<>(adView);

        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if (mBaseAdManager == null) {
            TestLog.log("异常，展示广告失败，获取不到展示平台：" + mAdSlotId);
            adShowFailed(1008);
            return;
        }


        TestLog.log("平台Mananger：" + mBaseAdManager + " 平台展示的广告类型：" + mBaseAdManager.getPlatformAdType());
        // The same VIP rule as in preload, here reported through onAdLoadFailed with 1210.
        if (isVip() && !"mt".equals(mBaseAdManager.getPlatformName())) {
            mAdManagerListener.onAdLoadFailed(mBaseAdManager.getAdData(), 1210, "VIP用户");
            return;
        }
        // Only this overload gets an Activity; show(BaseAdView) and reshow leave the manager's
        // current Activity untouched.
        if (activity != null) {
            mBaseAdManager.setCurrentActivity(activity);
        }

        // The manager receives the weak reference itself, not a strong reference to the view.
        mBaseAdManager.showNativeAd(mWeakAdView);
    }

    /**
     * Reuses the last target view. If it was never set or has been collected, this fails with
     * 1001, the same code as a null view.
     */
    private void reshow() {
        BaseAdView adView = null;
        if (mWeakAdView != null) {
            adView = mWeakAdView.get();
        }
        if (adView == null) {
            TestLog.log("停止展示广告，广告页面已经跳转或控件不存在");
            adShowFailed(1001);
        } else {
            show(null, adView, false);
        }
    }

    // ---------------- 销毁 ----------------

    @Override
    public void destroy() {
        // After teardown the reference is dropped, so later play or pause do nothing and reshow
        // fails with 1001.
        super.destroy();
        NativeAdView adView = getNativeAdView();
        if (adView != null) {
            adView.stop();
            adView.removeAllViews();
        }

        if (mShowedAdManager != null) {
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyNativeAd();
            mShowedAdManager = null;
        }

        if (mWeakAdView != null) {
            mWeakAdView.clear();
            mWeakAdView = null;
        }
    }
}
