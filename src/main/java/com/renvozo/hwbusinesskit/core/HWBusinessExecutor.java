/*
 * Gives per-configuration access to ad slots: it holds the slot configuration (Business), one
 * AdSlotShowHelper for show intervals and one PlatformChooserHelper for picking an ad platform.
 * The constructor runs init once, which loads the cached local configuration from HWBusinessSDK,
 * builds both helpers around it and, when Google services are available, reads the advertising ID
 * on a background task. Each ad getter looks up the slot by ID, builds a fresh ad object bound to
 * the shared helpers and copies in the current global listener. loadRemoteData later swaps in
 * remote configuration and pushes it into both helpers, so slot lookups and ads created afterwards
 * see the new data.
 */
package com.renvozo.hwbusinesskit.core;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.renvozo.hwbusinesskit.core.ad.InterstitialAd;
import com.renvozo.hwbusinesskit.core.ad.MixAd;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.ad.ProtocolAd;
import com.renvozo.hwbusinesskit.core.ad.RewardedVideoAd;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.config.HWBusinessSPConfig;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.helper.RemoteConfigHelper;
import com.renvozo.hwbusinesskit.core.listener.FirebaseListener;
import com.renvozo.hwbusinesskit.core.listener.GlobalAdListener;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.manager.StartupHotCallback;
import com.renvozo.hwbusinesskit.core.manager.StartupLifecycleManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.library.application.BaseApplication;

public class HWBusinessExecutor {

    /**
     * Held per instance, so each instance runs the one-time setup once and assigns its own
     * helper fields.
     */
    private volatile boolean mIsInit = false;

    /**
     * Null until setGlobalAdListener is called; its value is copied into each ad object when that
     * object is created.
     */
    private GlobalAdListener mGlobalAdListener;

    private MTHWBusinessConfig mSDKConfig;

    /**
     * Starts as the cached local configuration from HWBusinessSDK.loadBusinessConfig and is
     * replaced when a remote load succeeds; every reader checks it for null first.
     */
    private Business mBusiness;

    private AdSlotShowHelper mAdSlotShowHelper;
    private PlatformChooserHelper mPlatformChooserHelper;

    private StartupLifecycleManager mStartupLifecycleManager;

    public HWBusinessExecutor(MTHWBusinessConfig config) {
        this.mSDKConfig = config;
        // The lifecycle manager is created before init so the startup checks and callback setter
        // never see it unset.
        mStartupLifecycleManager = new StartupLifecycleManager();
        init();
    }

    /**
     * 检查时间间隔是否满足
     *
     * @param adSlot
     * @return true 满足，false 不满足
     */
    private boolean checkDiffTime(AdSlot adSlot, long targetTime) {
        // Elapsed milliseconds are divided into seconds and truncated, e.g. 2500 ms becomes 2,
        // which fails a 3-second requirement; equality counts as enough time passed.
        int diffValue = (int) ((System.currentTimeMillis() - targetTime) / 1000.0f);
        return diffValue >= adSlot.getDiffTimeSecond();
    }

    private void init() {
        if (!mIsInit) {
            synchronized (HWBusinessExecutor.class) {
                if (!mIsInit) {
                    // The shared config comes from HWBusinessSDK's static cache, so several
                    // executors read the same parsed Business object.
                    mBusiness = HWBusinessSDK.loadBusinessConfig();
                    HWBusinessSPConfig config = HWBusinessSPConfig.getInstance();
                    mAdSlotShowHelper = new AdSlotShowHelper(config, mBusiness);
                    mPlatformChooserHelper = new PlatformChooserHelper(config, mSDKConfig, mBusiness);
                    if (mSDKConfig.isGoogleServiceAvailable()) {
                        initGoogleAdvertisingInfo();
                    }
                    mIsInit = true;
                }
            }
        }
    }

    /**
     * 获取GAID
     */
    private void initGoogleAdvertisingInfo() {
        // The advertising ID lookup runs on a background task; if it throws, the exception is only
        // logged and the GAID and tracking flag stay as they were.
        HwbThreadExecutor.executorFastTask(new AbsNamedRunnable("InitGAIDTask") {
            @Override
            public void execute() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.getApplication());
                    MTHWBusinessConfig.setGaid(adInfo.getId());
                    MTHWBusinessConfig.setIsLimitAdTrackingEnabled(adInfo.isLimitAdTrackingEnabled());
                } catch (Exception e) {
                    TestLog.log(e);
                }
            }
        });
    }

    public void clearIntervalTime(String adslotId) {
        init();
        mAdSlotShowHelper.clearIntervalTime(adslotId);
    }

    public void countIntervalTime(String adslotId) {
        init();
        mAdSlotShowHelper.countIntervalTime(adslotId);
    }

    /**
     * Returns mode 2 when there is no configuration or the slot ID is unknown; otherwise it
     * returns the slot's own mode.
     */
    public int getAdSlotMode(String slotId) {
        init();
        // 默认模式
        int mode = 2;
        if (null != mBusiness) {
            AdSlot adSlot = mBusiness.getAdSlotById(slotId);
            if (adSlot != null) {
                mode = adSlot.getMode();
            }
        }
        return mode;
    }

    /**
     * A missing slot is passed to init as null, so callers always get an ad object back, whether
     * or not the slot is configured.
     */
    public InterstitialAd getInterstitialAd(String slotId) {
        init();
        AdSlot adSlot = null;
        if (null != mBusiness) {
            adSlot = mBusiness.getAdSlotById(slotId);
        }
        InterstitialAd interstitialAd = new InterstitialAd(slotId);
        interstitialAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);

        interstitialAd.setGlobalAdListener(mGlobalAdListener);
        return interstitialAd;
    }

    public MixAd getMixAd(String slotId) {
        init();
        AdSlot adSlot = null;
        if (null != mBusiness) {
            adSlot = mBusiness.getAdSlotById(slotId);
        }
        MixAd mixAd = new MixAd(slotId);
        mixAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);

        mixAd.setGlobalAdListener(mGlobalAdListener);
        return mixAd;
    }

    public NativeAd getNativeAd(String slotId) {
        init();
        AdSlot adSlot = null;
        if (null != mBusiness) {
            adSlot = mBusiness.getAdSlotById(slotId);
        }
        NativeAd nativeAd = new NativeAd(slotId);
        nativeAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);

        nativeAd.setGlobalAdListener(mGlobalAdListener);
        return nativeAd;
    }

    public ProtocolAd getProtocolAd(String slotId) {
        init();
        AdSlot adSlot = null;
        if (null != mBusiness) {
            adSlot = mBusiness.getAdSlotById(slotId);
        }
        // Unlike the other ad types, a protocol ad gets no show helper and no global listener.
        ProtocolAd protocolAd = new ProtocolAd();
        protocolAd.init(adSlot, mPlatformChooserHelper);
        return protocolAd;
    }

    public RewardedVideoAd getRewardedVideoAd(String slotId) {
        init();
        AdSlot adSlot = null;
        if (null != mBusiness) {
            adSlot = mBusiness.getAdSlotById(slotId);
        }
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(slotId);
        rewardedVideoAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);

        rewardedVideoAd.setGlobalAdListener(mGlobalAdListener);
        return rewardedVideoAd;
    }

    /**
     * Returns true only when the slot exists, its switch is on, the platform chooser has a manager
     * for it and that manager reports a cached ad.
     */
    public boolean hasCacheAd(String slotId) {
        init();
        if (null != mBusiness) {
            AdSlot adSlot = mBusiness.getAdSlotById(slotId);
            if (adSlot == null || !adSlot.isAd_switch()) {
                return false;
            } else {
                BaseAdManager manager = mPlatformChooserHelper.getAdManager(slotId);
                return manager != null && manager.hasCacheAd(adSlot);
            }
        }
        return false;
    }

    public boolean isAdSlotOpen(String slotId) {
        init();
        if (null != mBusiness) {
            AdSlot adSlot = mBusiness.getAdSlotById(slotId);
            if (adSlot == null) {
                return false;
            }
            return adSlot.isAd_switch();
        } else {
            return false;
        }
    }

    /**
     * Reads the lifecycle manager directly without running init.
     */
    public boolean isFromInvoke() {
        return mStartupLifecycleManager.isHotStartup();
    }

    public boolean isNeedShowStartupAd(String slotId, boolean isStartup, boolean isBackToStart) {
        // A startup request is turned down at once unless the lifecycle manager reports a hot
        // startup, before any configuration is loaded.
        if (isStartup && !mStartupLifecycleManager.isHotStartup()) {
            return false;
        }

        init();
        boolean result = false;
        if (null != mBusiness) {
            AdSlot adSlot = mBusiness.getAdSlotById(slotId);
            if (adSlot == null || !adSlot.isAd_switch()) {
                TestLog.log("判断开屏广告条件：AdSlot为空或者广告开关关闭");
            } else {
                // Passing null to chooseAdPlatform asks for a platform without excluding any; a
                // null result means no platform can show this slot.
                if (mPlatformChooserHelper.chooseAdPlatform(adSlot, null) == null) {
                    TestLog.log("判断开屏广告条件：获取不到展示平台");
                } else {
                    // A non-startup request passes once the slot is on and a platform exists; a
                    // startup request also passes when returning to start, and otherwise must pass
                    // the interval test since the last background time.
                    if (isStartup) {
                        if (isBackToStart) {
                            result = true;
                        } else {
                            if (checkDiffTime(adSlot, StartUpAdvertConfig.getInstance().getLastBackTime())) {
                                TestLog.log("判断开屏广告条件，间隔时间是否满足：是");
                                result = true;
                            } else {
                                TestLog.log("判断开屏广告条件，间隔时间是否满足：否");
                                // A stored last show time of zero marks the first ever show, which
                                // is allowed even when the interval is not met.
                                if (StartUpAdvertConfig.getInstance().getLastShowTime() == 0) {
                                    TestLog.log("判断开屏广告条件，首次展示开屏广告");
                                    result = true;
                                } else {
                                    result = checkDiffTime(adSlot, StartUpAdvertConfig.getInstance().getLastBackTime());
                                    TestLog.log("判断开屏广告条件，不是切到首页情况下，间隔时间是否满足：" + result);
                                }

                            }
                        }
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    public boolean isReachIntervalTime(String slotId) {
        init();
        return mAdSlotShowHelper.isReachIntervalTime(slotId);
    }

    public void loadRemoteData(Activity activity, final FirebaseListener listener) {
        // Without Google services this returns before init, so nothing is fetched and the day
        // check below is skipped.
        if (!mSDKConfig.isGoogleServiceAvailable()) {
            return;
        }
        init();
        TestLog.log("远程配置开始拉取");
        try {
            // The default configuration is handed to the remote loader alongside the SDK config; a
            // null Business in the callback leaves the current configuration untouched.
            RemoteConfigHelper.loadRemoteConfig(activity, HWBusinessSDK.loadDefaultBusiness(), mSDKConfig, new RemoteConfigHelper.OnLoadListener() {
                @Override
                public void onSuccess(Business business) {
                    if (business == null) {
                        TestLog.log("远程配置拉取无效");
                    } else {
                        TestLog.logBusinessAds("远程配置拉取成功", business);
                        // Replacing the field and updating both helpers keeps slot lookups and the
                        // platform and interval helpers on the same configuration.
                        mBusiness = business;
                        mAdSlotShowHelper.updateData(business);
                        mPlatformChooserHelper.updateData(business);
                    }
                }
            }, listener);
        } catch (Exception e) {
            TestLog.log(e);
        }
        // Runs right after the load is requested, even when the request threw, using whichever
        // configuration mBusiness holds at this moment.
        mPlatformChooserHelper.resetIfDayChanged(mBusiness);
    }

    /**
     * Does nothing when there is no configuration; otherwise a missing slot is still passed as
     * null to the native ad before preloading.
     */
    public void preloadAdvert(String slotId, boolean isForce) {
        init();
        if (null != mBusiness) {
            AdSlot adSlot = mBusiness.getAdSlotById(slotId);

            NativeAd nativeAd = new NativeAd(slotId);
            nativeAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);

            nativeAd.setGlobalAdListener(mGlobalAdListener);
            nativeAd.preload(isForce);
        }
    }

    /**
     * Unlike the other preload methods, this one builds and preloads the interstitial ad even when
     * no configuration is loaded, with a null slot.
     */
    public void preloadInterstitialAdvert(String slotId, boolean isForce) {
        init();
        AdSlot adSlot = null;
        if (null != mBusiness) {
            adSlot = mBusiness.getAdSlotById(slotId);
        }
        InterstitialAd interstitialAd = new InterstitialAd(slotId);

        interstitialAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);

        interstitialAd.setGlobalAdListener(mGlobalAdListener);
        interstitialAd.preload(isForce);
    }

    public void preloadMixAdvert(String slotId, boolean isForce) {
        init();
        if (null != mBusiness) {
            AdSlot adSlot = mBusiness.getAdSlotById(slotId);

            MixAd mixAd = new MixAd(slotId);

            mixAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);

            mixAd.setGlobalAdListener(mGlobalAdListener);
            mixAd.preload(isForce);
        }
    }

    public void preloadRewardedVideoAdvert(String slotId, boolean isForce) {
        init();
        if (null != mBusiness) {
            AdSlot adSlot = mBusiness.getAdSlotById(slotId);

            RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(slotId);
            rewardedVideoAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);

            rewardedVideoAd.setGlobalAdListener(mGlobalAdListener);
            rewardedVideoAd.preload(isForce);
        }
    }

    /**
     * Only ads created after this call receive the new listener, because each getter copies the
     * field at creation time.
     */
    public void setGlobalAdListener(GlobalAdListener listener) {
        init();
        mGlobalAdListener = listener;
    }

    public void setLocationCountryCode(String countryCode) {
        // Null or empty codes are ignored; a valid code is stored statically on
        // MTHWBusinessConfig, so it is shared by every executor.
        if (!TextUtils.isEmpty(countryCode)) {
            MTHWBusinessConfig.setCountryCode(countryCode);
            TestLog.log("定位国家码设置为：" + countryCode);
        }
    }

    public void setStartHotAdCall(StartupHotCallback callback) {
        if (mStartupLifecycleManager != null) {
            mStartupLifecycleManager.setStartHotAdCall(callback);
        }
    }
}
