/*
 * Exposes the ad SDK as static calls that forward to a single HWBusinessExecutor created by init.
 * Until init has run, each forwarding method falls back to a neutral answer: nothing happens,
 * false, mode 2, or a bare ad object that was never initialised. It also owns the parsed slot
 * configuration: loadBusinessConfig lazily parses the local configuration once under a class lock,
 * falling back to the bundled default, and loadDefaultBusiness caches that default the same way.
 * initPre can warm the Gson instance and the local configuration on background tasks before init
 * is called. VIP state, Facebook test devices and the startup last-show time are plain stores set
 * here and read elsewhere.
 */
package com.renvozo.hwbusinesskit.core;

import android.app.Activity;
import android.support.annotation.WorkerThread;

import com.renvozo.hwbusinesskit.core.ad.InterstitialAd;
import com.renvozo.hwbusinesskit.core.ad.MixAd;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.ad.ProtocolAd;
import com.renvozo.hwbusinesskit.core.ad.RewardedVideoAd;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.LocalConfigHelper;
import com.renvozo.hwbusinesskit.core.listener.FirebaseListener;
import com.renvozo.hwbusinesskit.core.listener.GlobalAdListener;
import com.renvozo.hwbusinesskit.core.manager.StartupHotCallback;
import com.renvozo.hwbusinesskit.core.mt.MTAdManager;
import com.renvozo.hwbusinesskit.core.mt.bean.HWBusinessMtAdCollection;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.library.application.BaseApplication;

import java.io.InputStream;
import java.util.Collection;

/**
 * 商业化统一SDK入口
 */
public class HWBusinessSDK {

    /**
     * Cached local configuration, filled once by loadBusinessConfig and read by every executor.
     */
    private static volatile Business mBusiness;
    /**
     * Cached default configuration, used as the fallback when local parsing fails and passed as
     * the base for remote loads.
     */
    private static volatile Business mDefaultBusiness;
    private static boolean mIsVip = false;
    private static Collection<String> fbTestDevices;

    /**
     * Null until init runs; every forwarding method checks it before use.
     */
    private static HWBusinessExecutor mHWBusinessExecutor;

    /**
     * 删除广告时间间隔记录
     *
     * @param slotId 广告位位置ID
     */
    public static void clearIntervalTime(String slotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.clearIntervalTime(slotId);
        }
    }

    /**
     * 清空美图广告数据
     */
    @WorkerThread
    public static void clearMtAdData() {
        MTAdManager.clearMtAdData();
    }

    /**
     * 统计广告间隔时间
     *
     * @param slotId 广告位位置ID
     */
    public static void countIntervalTime(String slotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.countIntervalTime(slotId);
        }
    }

    /**
     * 强制预加载广告
     *
     * @param slotId 广告位位置ID
     */
    public static void forcePreloadAdvert(String slotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadAdvert(slotId, true);
        }
    }

    /**
     * 强制预加载信息流广告
     *
     * @param slotId 广告位位置ID
     */
    public static void forcePreloadInterstitialAdvert(String slotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadInterstitialAdvert(slotId, true);
        }
    }

    /**
     * 强制预加载混合广告
     *
     * @param slotId 广告位位置ID
     */
    public static void forcePreloadMixAdvert(String slotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadMixAdvert(slotId, true);
        }
    }

    /**
     * 强制预加载激励广告
     *
     * @param slotId 广告位位置ID
     */
    public static void forcePreloadRewardedVideoAdvert(String slotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadRewardedVideoAdvert(slotId, true);
        }
    }

    /**
     * 获取广告位模式
     *
     * @param slotId 广告位位置ID
     */
    public static int getAdSlotMode(String slotId) {
        // Mode 2 is the same default the executor uses for unknown slots.
        if (mHWBusinessExecutor != null) {
            return mHWBusinessExecutor.getAdSlotMode(slotId);
        } else {
            // 默认模式
            return 2;
        }
    }

    private static Business getBusinessConfig() {
        Business business = null;
        // A null stream skips parsing, which leads straight to the default configuration below.
        InputStream inputStream = LocalConfigHelper.loadLocalConfig(BaseApplication.getApplication());
        if (inputStream != null) {
            business = LocalConfigHelper.parse(SingleInstanceUtil.getGson(), inputStream);
            TestLog.logBusinessAds("本地配置读取成功", business);
        }
        // If the local configuration parsed, the default is still loaded on a slow background task
        // so it is already cached when a remote load asks for it.
        if (business == null) {
            business = HWBusinessSDK.loadDefaultBusiness();
            TestLog.logBusinessAds("本地配置不可用，使用默认配置", business);
        } else {
            HwbThreadExecutor.executorSlowTask(new AbsNamedRunnable("LoadDefaultBusinessTask") {
                @Override
                public void execute() {
                    loadDefaultBusiness();
                }
            });
        }
        return business;
    }

    public static Collection<String> getFacebookTestDevices() {
        return fbTestDevices;
    }

    /**
     * 获取信息流广告（建议使用 getInterstitialAd(String postionId) 方法
     *
     * @param activity 上下文
     * @param slotId   广告位位置ID
     */
    @Deprecated
    public static InterstitialAd getInterstitialAd(Activity activity, String slotId) {
        // The activity argument is ignored.
        return getInterstitialAd(slotId);
    }

    /**
     * 获取信息流
     *
     * @param slotId 广告位位置ID
     */
    public static InterstitialAd getInterstitialAd(String slotId) {
        if (mHWBusinessExecutor != null) {
            return mHWBusinessExecutor.getInterstitialAd(slotId);
        } else {
            // Without an executor the ad is constructed but never given a slot or helpers.
            return new InterstitialAd(slotId);
        }
    }

    /**
     * 获取混合广告
     *
     * @param slotId 广告位位置ID
     */
    public static MixAd getMixAd(String slotId) {
        if (mHWBusinessExecutor != null) {
            return mHWBusinessExecutor.getMixAd(slotId);
        } else {
            return new MixAd(slotId);
        }
    }

    /**
     * 获取中插广告
     *
     * @param slotId 广告位位置ID
     */
    public static NativeAd getNativeAd(String slotId) {
        if (mHWBusinessExecutor != null) {
            return mHWBusinessExecutor.getNativeAd(slotId);
        } else {
            return new NativeAd(slotId);
        }
    }

    /**
     * 获取广告协议
     *
     * @param slotId 广告位位置ID
     */
    public static ProtocolAd getProtocolAd(String slotId) {
        if (mHWBusinessExecutor != null) {
            return mHWBusinessExecutor.getProtocolAd(slotId);
        } else {
            return new ProtocolAd();
        }
    }

    /**
     * 获取激励广告
     *
     * @param slotId 广告位位置ID
     */
    public static RewardedVideoAd getRewardedVideoAd(String slotId) {
        if (mHWBusinessExecutor != null) {
            return mHWBusinessExecutor.getRewardedVideoAd(slotId);
        } else {
            return new RewardedVideoAd(slotId);
        }
    }

    /**
     * 是否有缓存广告
     *
     * @param slotId 广告位位置ID
     */
    public static boolean hasCacheAd(String slotId) {
        // Short-circuit evaluation returns false before touching the executor when init has not
        // run.
        return mHWBusinessExecutor != null && mHWBusinessExecutor.hasCacheAd(slotId);
    }

    /**
     * 初始化
     *
     * @param isDebug 是否为Debug模式
     */
    public static synchronized void init(boolean isDebug) {
        // Builds a configuration in which only the debug flag is set, leaving every other builder
        // value at its default.
        init(new MTHWBusinessConfig.Builder().isDebug(isDebug).build());
    }

    public static synchronized void init(MTHWBusinessConfig config) {
        // Each call replaces the executor, which runs its own one-time setup. Ads already handed
        // out keep the helpers they were built with.
        mHWBusinessExecutor = new HWBusinessExecutor(config);
    }

    /**
     * Only warms caches: it creates the shared Gson and parses the local configuration on
     * background tasks, so the executor created later by init finds both ready.
     */
    public static synchronized void initPre() {
        HwbThreadExecutor.executorFastTask(new AbsNamedRunnable("InitGsonTask") {
            @Override
            public void execute() {
                SingleInstanceUtil.getGson();
            }
        });
        HwbThreadExecutor.executorFastTask(new AbsNamedRunnable("loadLocalConfigTask") {
            @Override
            public void execute() {
                HWBusinessSDK.loadBusinessConfig();
            }
        });
    }

    /**
     * 广告位是否开启
     *
     * @param slotId
     * @return
     */
    public static boolean isAdSlotOpen(String slotId) {
        return mHWBusinessExecutor != null && mHWBusinessExecutor.isAdSlotOpen(slotId);
    }

    /**
     * 是否为热启动
     *
     * @return boolean
     */
    public static boolean isFromInvoke() {
        return mHWBusinessExecutor != null && mHWBusinessExecutor.isFromInvoke();
    }

    /**
     * 是否需要显示开屏广告
     */
    public static boolean isNeedShowStartupAd(String adSlotId, boolean isStartup) {
        // Passes isBackToStart as false, so a startup request must also pass the interval check.
        return mHWBusinessExecutor != null && mHWBusinessExecutor.isNeedShowStartupAd(adSlotId, isStartup, false);
    }

    /**
     * 返回应用时是否需要显示开屏广告
     */
    public static boolean isNeedShowStartupAdWhenBack(String adSlotId, boolean isStartup) {
        // Passes isBackToStart as true, so a startup request skips the interval check once the
        // slot is on and a platform is available.
        return mHWBusinessExecutor != null && mHWBusinessExecutor.isNeedShowStartupAd(adSlotId, isStartup, true);
    }

    /**
     * 是否超过间隔时长
     *
     * @param slotId 广告位位置ID
     */
    public static boolean isReachIntervalTime(String slotId) {
        return mHWBusinessExecutor != null && mHWBusinessExecutor.isReachIntervalTime(slotId);
    }

    public static boolean isVip() {
        return mIsVip;
    }

    static Business loadBusinessConfig() {
        // Double-checked locking on the class with a volatile field; if both the local and the
        // default configuration come back null, the field stays null and the next call tries
        // again.
        if (mBusiness == null) {
            synchronized (HWBusinessSDK.class) {
                if (mBusiness == null) {
                    mBusiness = getBusinessConfig();
                }
            }
        }
        return mBusiness;
    }

    static Business loadDefaultBusiness() {
        if (mDefaultBusiness == null) {
            synchronized (HWBusinessSDK.class) {
                if (mDefaultBusiness == null) {
                    InputStream inputStream = LocalConfigHelper.loadDefaultLocalConfig(BaseApplication.getApplication());
                    // The result may be null, in which case the next call reads and parses the
                    // default configuration again.
                    mDefaultBusiness = LocalConfigHelper.parse(SingleInstanceUtil.getGson(), inputStream);
                }
            }
        }
        return mDefaultBusiness;
    }

    /**
     * 拉取远程数据
     *
     * @param activity
     */
    public static void loadRemoteData(Activity activity) {
        if (mHWBusinessExecutor != null) {
            // Forwards with no Firebase listener.
            mHWBusinessExecutor.loadRemoteData(activity, null);
        }
    }

    /**
     * 拉取远程数据
     *
     * @param activity
     */
    public static void loadRemoteData(Activity activity, FirebaseListener listener) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.loadRemoteData(activity, listener);
        }
    }

    /**
     * 预加载广告
     *
     * @param slotId 广告位位置ID
     */
    public static void preloadAdvert(String slotId) {
        if (mHWBusinessExecutor != null) {
            // A false force flag leaves the choice of whether to reload to the ad object.
            mHWBusinessExecutor.preloadAdvert(slotId, false);
        }
    }

    /**
     * 预加载信息流广告
     *
     * @param slotId 广告位位置ID
     */
    public static void preloadInterstitialAdvert(String slotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadInterstitialAdvert(slotId, false);
        }
    }

    /**
     * 预加载混合广告
     *
     * @param slotId 广告位位置ID
     */
    public static void preloadMixAdvert(String slotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadMixAdvert(slotId, false);
        }
    }

    /**
     * 预加载激励广告
     *
     * @param slotId 广告位位置ID
     */
    public static void preloadRewardedVideoAdvert(String slotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadRewardedVideoAdvert(slotId, false);
        }
    }

    public static void setFacebookTestDevices(Collection<String> testDevices) {
        // Stored as given, with no copy, and returned as is by getFacebookTestDevices.
        fbTestDevices = testDevices;
    }

    /**
     * 设置广告监听起
     *
     * @param listener
     */
    public static void setGlobalAdListener(GlobalAdListener listener) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.setGlobalAdListener(listener);
        }
    }

    /**
     * 设置vip
     *
     * @param isVip
     */
    public static void setIsVip(boolean isVip) {
        // A plain static flag; this class only stores it and reads it back.
        mIsVip = isVip;
    }

    /**
     * 设置最后展示时间
     *
     * @param time
     */
    @WorkerThread
    public static void setLastShowTime(long time) {
        // The executor treats a stored last show time of zero as the first show when it decides
        // whether to show a startup ad.
        StartUpAdvertConfig.getInstance().setLastShowTime(time);
    }

    /**
     * 设置定位国家码
     *
     * @param countryCode
     */
    public static void setLocationCountryCode(String countryCode) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.setLocationCountryCode(countryCode);
        }
    }

    /**
     * 设置Mt广告数据
     *
     * @param data
     */
    @WorkerThread
    public static void setMtAdData(HWBusinessMtAdCollection data) {
        // Hands the data to MTAdManager, which is separate from the executor, so it works whether
        // or not init has run.
        MTAdManager.setMtData(data);
    }

    /**
     * 设置热启动回调
     *
     * @param callback
     */
    @WorkerThread
    public static void setStartHotAdCall(StartupHotCallback callback) {
        // Calls made before init are dropped, since there is no executor yet to keep the callback.
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.setStartHotAdCall(callback);
        }
    }
}
