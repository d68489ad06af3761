/*
 * Drives one ad source (one platform entry of an ad slot's waterfall) through requesting, caching,
 * expiring and showing native, rewarded, interstitial and app-wall ads, while subclasses make the
 * platform calls. The public preload and show methods go through a state machine guarded by
 * synchronized(this). A request starts only from NONE, and a show request that meets a running
 * preload takes it over, so the result is shown rather than only cached. Subclasses report back
 * through the protected onAd... hooks. These move the state on, cancel the timeout task and
 * forward events to the single AdManagerListener on the main thread. init must run first, because
 * most methods read the slot, platform and AdData it sets.
 */
package com.renvozo.hwbusinesskit.core.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Platform;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.e.NetUtils;

import java.lang.ref.WeakReference;

/**
 * 加载广告具体平台的封装
 */
public abstract class BaseAdManager <NativeAd,InterstitialAd> {
    /**
     * 预加载超时时间，45s
     */
    private static final long PRELOAD_OVERTIME = 45_000L;
    /**
     * 加载超时时间，30s
     */
    private static final long LOAD_OVERTIME = PRELOAD_OVERTIME - 15_000L;
    /**
     * 默认广告有效期1h
     */
    private static final long DEFAULT_AD_VALID_TIME = 3_600_000L;
    /**
     * 不做过期判断
     */
    public static final long NO_EXPIRATION_TIME = 0;
    /**
     * Load lifecycle of this source. Requests move NONE to PRE_LOADING or LOADING, and the success
     * and failure hooks move those to LOAD_SUCCESS or LOAD_FAILED. onAdShowFailed sets SHOW_FAILED
     * from any state. Only the cache checks (which drop a missing or expired cached ad) and
     * interruptInterstitialAdShow return to NONE. So LOAD_FAILED and SHOW_FAILED block new
     * requests unless a cache flag is still set and gets reset.
     */
    private enum State {
        /**
         * 初始状态，未开启预加载
         */
        NONE,
        /**
         * 预加载中
         */
        PRE_LOADING,
        /**
         * 加载中
         */
        LOADING,
        /**
         * 加载失败
         */
        LOAD_FAILED,
        /**
         * 加载成功
         */
        LOAD_SUCCESS,
        /**
         * 展示失败
         */
        SHOW_FAILED,
    }
    /**
     * Read and written inside synchronized(this), so two concurrent requests cannot both leave
     * NONE and start two loads.
     */
    private State mState = State.NONE;
    protected AdSlot mAdSlot;//广告位对象
    protected Platform mPlatform;
    protected MTHWBusinessConfig mConfig;
    protected String mPlatformName;//广告平台名
    protected String mPlatformAdType;//广告平台的广告类型
    protected String mAdSlotId;
    protected String mMediationPlatform;
    /**
     * Index passed to AdSlot.getPlatform in init; it is copied into AdData so listeners can tell
     * which waterfall entry reported.
     */
    private int mPlatformOrder;//在waterfall中的排序
    /**
     * Absolute wall-clock milliseconds after which the cached ad counts as expired; 0
     * (NO_EXPIRATION_TIME) turns the check off.
     */
    protected long mExpirationTime = NO_EXPIRATION_TIME;//有效期
    /**
     * Set by successful native, rewarded and app-wall loads and by a preloaded interstitial; the
     * hasValid checks clear it when the ad is gone or expired.
     */
    protected boolean mHasCacheAd = false;//预加载是否成功，或者超时下载是否成功

    protected AdData mAdData;//广告对象
    protected NativeAd mNativeAd;//NativeAd对象
    protected InterstitialAd mInterstitialAd;//插屏广告对象
    /**
     * Set by setCurrentActivity and cleared by destroyNativeAd. It is held weakly, so this manager
     * does not keep a finished Activity alive.
     */
    protected WeakReference<Activity> mCurrentActivity;//广告控件所在Activity
    /**
     * Stored by showNativeAd and showAppWall so that a load finishing later can still render into
     * the view. It is weak, so the view may be gone by then, which ends in show-stop code 1001.
     */
    protected WeakReference<BaseAdView> mAdView;//AdView,下载成功后的展示控件

    private AdManagerListener mAdManagerListener;//广告状态监听器
    /**
     * Bound to the main looper. It delivers listener callbacks and runs the timeout tasks, so
     * timeouts also fire on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    //加载超时定时任务
    private Runnable loadOvertimeRunnable;
    //预加载超时定时任务
    private Runnable preloadOvertimeRunnable;

    /**
     * Whether a rewarded ad that finishes loading in LOADING state is shown at once.
     * showRewardedVideoAd resets it to true, so dontShowRewardedVideoAdAfterLoaded only has an
     * effect when called after it.
     */
    private boolean mShowRvAdAfterLoaded = true;

    /**
     * 广告状态监听
     */
    public interface AdManagerListener {
        /**
         * 广告展示成功
         */
        void onAdShowSuccess(AdData adData);

        //展示广告时向第三方发送view
        void onAddThirdPartyNativeAdView(AdData adData, View adViewContent);
        /**
         * 广告展示失败
         */
        void onAdShowFailed(AdData adData, int errorCode);

        /**
         * 广告展示停止
         */
        void onAdShowStop(AdData adData, int stopCode);

        /**
         * 广告点击
         */
        void onAdClick(AdData adData);

        /**
         * 广告关闭
         */
        void onAdClosed(AdData adData);

        /**
         * 下载成功
         */
        void onAdLoadSuccess(AdData adData);

        /**
         * 下载失败
         */
        void onAdLoadFailed(AdData adData, int errorCode, String errorInfo);

        /**
         * 预加载失败
         */
        void onAdPreloadFailed(AdData adData, int errorCode, String errorInfo);

        /**
         * 开始请求API
         */
        void onAdStartRequest(AdData adData);

        /**
         * App-wall counterpart of onAdShowSuccess, sent from onAppWallShowSuccess.
         */
        void onAppWallShowSuccess(AdData adData);

        /**
         * 激励广告展示完毕
         */
        void onRewardedCompleted();
    }

    /**
     * 初始化
     */
    public void init(AdSlot adSlot, int platformOrder, MTHWBusinessConfig config) {
        // Must run before any other call, since most methods dereference mAdSlot, mPlatform or
        // mAdData set here.
        mAdSlot = adSlot;
        mAdSlotId = adSlot.getAd_slot_id();
        mPlatformOrder = platformOrder;
        mPlatform = adSlot.getPlatform(platformOrder);
        mPlatformName = mPlatform.getPlatform();
        mPlatformAdType = mPlatform.getType();
        mConfig = config;

        // The AdData built here is the one object passed to every listener callback from this
        // manager.
        mAdData = new AdData.Builder()
                .setAdSlotId(mAdSlotId)
                .setAdSlot(mAdSlot)
                .setTag(mAdSlot.getTag())
                .setPlatform(mPlatformName) // 平台
                .setPlatformOrder(mPlatformOrder) // ad_platform在platforms中的顺序索引
                .setAdType(mPlatform.getType()) // 广告类型
                .setShowTimeSecond(mAdSlot.getShowTimeSecond())
                .build();
    }

    public AdData getAdData() {
        return mAdData;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    public String getPlatformAdType() {
        return mPlatformAdType;
    }

    public int getPlatformOrder() {
        return mPlatformOrder;
    }

    /**
     * 该广告位是否有缓存的可用广告
     * @return true：有，false：没有
     */
    public boolean hasCacheAd(AdSlot adSlot) {
        // Before init no platform is known, so nothing counts as cached.
        if(mPlatform == null){
            return false;
        }

        // Dispatches on the platform's type string. Interstitial and appwall have their own
        // checks; any other type is checked as a native ad. The interstitial and native checks may
        // drop an expired cache as a side effect.
        if ("interstitial".equals(mPlatform.getType())) {
            return hasValidInterstitialAd(adSlot.getAd_slot_id());
        } else if ("appwall".equals(mPlatform.getType())) {
            return hasValidAppWall(adSlot.getAd_slot_id());
        }

        return hasValidNativeAd(adSlot.getAd_slot_id());
    }

    /**
     * 广告是否过期
     * @return true: 过期，false：无过期
     */
    public boolean hasExpireAd() {
        // Unlike the hasValid methods, this only reports and clears nothing. Example: an ad loaded
        // at time T with the default validity makes this return true from T + 3,600,001 ms on, as
        // long as mHasCacheAd is still true.
        return mHasCacheAd && mExpirationTime != NO_EXPIRATION_TIME &&
                System.currentTimeMillis() > mExpirationTime;
    }

    /**
     * 判断是否存在可用的Native广告
     * @return true: 是，false:否
     */
    private boolean hasValidNativeAd(String adSlotId) {
        boolean hasValidNativeAd = false;

        if (mHasCacheAd) {
            long now = System.currentTimeMillis();
            // Besides answering, this clears a stale cache. A missing ad object or a passed
            // expiration time resets the ad, the flag and the state to NONE, which lets a
            // following preload or show start a new request.
            if (mNativeAd == null || (mExpirationTime != 0 && now > mExpirationTime)) {
                TestLog.log("缓存的广告过期：" + adSlotId + "，过期时间："+ mExpirationTime + "，当前时间：" + now);
                mNativeAd = null;
                mHasCacheAd = false;
                synchronized (this) {
                    mState = State.NONE;
                }
            } else {
                hasValidNativeAd = true;
            }
        }

        return hasValidNativeAd;
    }

    /**
     * 判断是否存在可用的InterstitialAd广告
     * @return true: 是，false:否
     */
    protected boolean hasValidInterstitialAd(String adSlotId) {
        boolean hasValidInterstitialAd = false;

        if (mHasCacheAd) {
            // The platform's own readiness is checked first. If the ad is not ready or its hour
            // has passed, the subclass destroys the interstitial before the state returns to NONE.
            if (!isInterstitialAdPrepared() || (mExpirationTime != 0 && System.currentTimeMillis() > mExpirationTime)) {
                TestLog.log("缓存的广告过期：" + adSlotId);
                destroyInterstitialAd();
                mHasCacheAd = false;
                synchronized (this) {
                    mState = State.NONE;
                }
            } else {
                hasValidInterstitialAd = true;
            }
        }

        return hasValidInterstitialAd;
    }

    /**
     * 判断实现了AppWall的广告是否可用
     * @return true: 是，false:否
     */
    protected boolean hasValidAppWall(String adSlotId) {
        // The base app-wall check trusts only the flag and applies no expiration; subclasses may
        // override it.
        return mHasCacheAd;
    }

    /**
     * 在Main thread上执行任务
     */
    public void doMainThreadTask(Runnable task) {
        if (task == null) {
            return;
        }

        // On the main thread the task runs synchronously, before this method returns; from other
        // threads it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mHandler.post(task);
        }
    }

    /**
     * 加载超时，阻止加载广告
     */
    private void checkLoadOvertime() {
        // Removing first makes a restart replace the pending timeout instead of adding a second
        // one. The runnable is created once and reused.
        mHandler.removeCallbacks(loadOvertimeRunnable);
        if (loadOvertimeRunnable == null) {
            loadOvertimeRunnable = new Runnable() {
                @Override
                public void run() {
                    // Goes through onAdLoadFail, which ignores the call unless the state is still
                    // LOADING or PRE_LOADING, so a timeout after an outcome does nothing.
                    onAdLoadFail(1201, "加载广告超时");
                }
            };
        }
        // 30,000 ms (45,000 minus 15,000).
        mHandler.postDelayed(loadOvertimeRunnable, LOAD_OVERTIME);
    }
    /**
     * 预加载超时，结束预加载
     */
    private void checkPreloadOvertime() {
        // Same pattern as the load timeout, with 45,000 ms and error 1301. If a show request takes
        // over this preload, this longer timer keeps running, and its failure is reported as a
        // load failure because the state is then LOADING.
        mHandler.removeCallbacks(preloadOvertimeRunnable);
        if (preloadOvertimeRunnable == null) {
            preloadOvertimeRunnable = new Runnable() {
                @Override
                public void run() {
                    onAdLoadFail(1301, "预加载广告超时");
                }
            };
        }
        mHandler.postDelayed(preloadOvertimeRunnable, PRELOAD_OVERTIME);
    }

    /**
     * Cancels both timers, because the current state does not show which one was armed: a preload
     * may have been promoted, or a load demoted.
     */
    private void removeOvertimeRunnable() {
        mHandler.removeCallbacks(loadOvertimeRunnable);
        mHandler.removeCallbacks(preloadOvertimeRunnable);
    }

    /**
     * 是否可以预加载，子类不支持预加载的，可以重写此方法，省去无效的预加载
     */
    public boolean canPreload() {
        // Consulted here only by interruptInterstitialAdShow: returning false makes an interrupted
        // interstitial load fall back to NONE instead of PRE_LOADING.
        return true;
    }

    /**
     * 预加载广告对象（不包括AppWall，AppWall使用preloadAppWall预加载）
     */
    public void preloadNativeAd() {
        // Also acts as cleanup: an expired cache is dropped here and the state reset to NONE, so
        // the load below can start.
        if (hasValidNativeAd(mAdSlotId)) {
            //有缓存广告
            TestLog.log("预加载停止，该广告位已有缓存：" + mAdSlotId);
            return;
        }

        synchronized (this) {
            // A second request joins the running one instead of starting another. The state
            // becomes PRE_LOADING even if a show had set LOADING, so the result is then cached
            // rather than shown.
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                //已经处于加载状态
                mState = State.PRE_LOADING;
                TestLog.log("预加载停止，该广告位已处于加载状态：" + mAdSlotId);
                return;
            }
            // LOAD_SUCCESS, LOAD_FAILED and SHOW_FAILED all end here; nothing retries from those
            // states.
            if (mState != State.NONE) {
                //下载失败或者展示成功
                TestLog.log("预加载停止，该广告位已经下载失败或者展示成功：" + mAdSlotId);
                return;
            }
            mState = State.PRE_LOADING;
        }

        TestLog.log("预加载中：" + mAdSlotId + "；平台：" + mPlatformName);
        //发送请求广告事件，表示开始加载
        onAdStartRequest();
        // The application context is passed, not an Activity. The request is sent first and the
        // timeout armed only after doLoadAdvert returns.
        doLoadAdvert(BaseApplication.getApplication());
        checkPreloadOvertime();
    }

    /**
     * 向广告平台请求广告
     */
    protected abstract void doLoadAdvert(Context context);

    /**
     * Empty by default. A subclass that does not override it never reports back, so only the
     * preload or load timeout ends such a request.
     */
    protected void doLoadAppWall(Context context){}

    /**
     * 向广告平台请求插屏广告
     */
    protected abstract void doLoadInterstitialAdvert(Context context);

    /**
     * 从具体的第三方展示广告，子类具体实现
     */
    protected abstract void doShowAdvert(Context activityContext, BaseAdView view, NativeAd nativeAd);

    /**
     * Empty by default, so a cached app wall on such a subclass produces no show callback.
     */
    protected void doShowAppWall( BaseAdView view){}

    /**
     * 请求展示该广告对象
     */
    public void showNativeAd(WeakReference<BaseAdView> adView) {
        // Cached path: it renders straight away, with no network check or state change. The state
        // stays LOAD_SUCCESS, so onAdShowSuccess will accept the subclass's report.
        if (hasValidNativeAd(mAdSlotId)) {
            TestLog.log("获取到缓存广告：" + mAdSlotId + "；平台：" + mPlatformName);

            // adView itself must be non-null here, unlike in showAppWall. Only its referent may
            // have been collected, which is reported as stop code 1001.
            BaseAdView validAdView = adView.get();
            if (validAdView == null) {
                onAdShowStop(1001, "广告控件已不存在");
            } else {
                doMainThreadTask(() -> doShowAdvert(BaseApplication.getApplication(), validAdView, mNativeAd));
            }

            return;
        }


        //展示网络不可用文案
        if (NetUtils.getNetworkType(BaseApplication.getApplication()) != 1) {
            onAdShowFailed(1003, "网络不可用");
            return;
        }

        // Stored before the state check, so that a load already running (for example a preload)
        // renders into this view when it completes.
        mAdView = adView;

        synchronized (this) {
            // A running preload is promoted to LOADING, so onAdLoadSuccess will show the ad
            // instead of only caching it; no second request or timer is started.
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                mState = State.LOADING;
                TestLog.log("加载停止，该广告位已处于加载状态：" + mAdSlotId);
                return;
            }
            if (mState != State.NONE) {
                //下载失败或者展示成功
                TestLog.log("加载停止，该广告位已经下载失败或者展示成功：" + mAdSlotId);
                return;
            }
            mState = State.LOADING;
        }

        //发送请求广告事件，表示开始加载
        onAdStartRequest();
        doLoadAdvert(BaseApplication.getApplication());
        checkLoadOvertime();
    }

    /**
     * 预加载AppWall广告对象
     */
    public void preloadAppWall() {
        // App walls skip the native cache check: only the flag counts, and nothing expires or
        // resets the state here.
        if (mHasCacheAd) {
            //有缓存广告
            TestLog.log("预加载停止，该广告位已有缓存：" + mAdSlotId);
            return;
        }

        synchronized (this) {
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                //已经处于加载状态
                mState = State.PRE_LOADING;
                TestLog.log("预加载停止，该应用墙广告位已处于加载状态：" + mAdSlotId);
                return;
            }
            if (mState != State.NONE) {
                //下载失败或者展示成功
                TestLog.log("预加载停止，该应用墙广告位已经下载失败或者展示成功：" + mAdSlotId);
                return;
            }
            mState = State.PRE_LOADING;
        }

        TestLog.log("预加载应用墙中：" + mAdSlotId + "；平台：" + mPlatformName);
        //发送请求广告事件，表示开始加载
        onAdStartRequest();
        doLoadAppWall(BaseApplication.getApplication());
        checkPreloadOvertime();
    }

    /**
     * 请求展示该AppWall广告对象
     */
    public void showAppWall(WeakReference<BaseAdView> adView) {
        if (mHasCacheAd) {
            TestLog.log("获取到缓存应用墙：" + mAdSlotId + "；平台：" + mPlatformName);

            // A null reference is allowed for app walls and passes a null view to doShowAppWall,
            // whereas a cleared reference stops with 1001.
            if (adView != null) {
                BaseAdView validAdView = adView.get();
                if (validAdView == null) {
                    onAdShowStop(1001, "广告控件已不存在");
                } else {
                    doMainThreadTask(() -> doShowAppWall(validAdView));
                }
            } else {
                doMainThreadTask(() -> doShowAppWall(null));
            }
            return;
        }


        //展示网络不可用文案
        if (NetUtils.getNetworkType(BaseApplication.getApplication()) != 1) {
            onAdShowFailed(1003, "网络不可用");
            return;
        }

        // May be null; onAppWallLoadSuccess then shows the wall without a view.
        mAdView = adView;

        synchronized (this) {
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                mState = State.LOADING;
                TestLog.log("加载应用墙停止，该广告位已处于加载状态：" + mAdSlot);
                return;
            }
            if (mState != State.NONE) {
                //下载失败或者展示成功
                TestLog.log("加载应用墙停止，该广告位已经下载失败或者展示成功：" + mAdSlot);
                return;
            }
            mState = State.LOADING;
        }

        TestLog.log("应用墙加载中：" + mAdSlot + "；平台：" + mPlatformName);
        //发送请求广告事件，表示开始加载
        onAdStartRequest();
        doLoadAppWall(BaseApplication.getApplication());
        checkLoadOvertime();
    }

    /**
     * 请求展示激励广告
     */
    public void showRewardedVideoAd() {
        // Reset on each request, so an earlier dontShowRewardedVideoAdAfterLoaded call does not
        // carry over.
        mShowRvAdAfterLoaded = true;
        if (hasValidNativeAd(mAdSlotId)) {
            TestLog.log("获取到缓存广告：" + mAdSlotId + "；平台：" + mPlatformName);

            // Rewarded ads are rendered with a null view; the subclass gets only the cached ad
            // object.
            doMainThreadTask(() -> doShowAdvert(BaseApplication.getApplication(), null, mNativeAd));
            return;
        }

        //展示网络不可用文案
        if (NetUtils.getNetworkType(BaseApplication.getApplication()) != 1) {
            onAdShowFailed(1003, "网络不可用");
            return;
        }

        synchronized (this) {
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                mState = State.LOADING;
                TestLog.log("加载停止，该广告位已处于加载状态：" + mAdSlotId);
                return;
            }
            if (mState != State.NONE) {
                //下载失败或者展示成功
                TestLog.log("加载停止，该广告位已经下载失败或者展示成功：" + mAdSlotId);
                return;
            }
            mState = State.LOADING;
        }

        //发送请求广告事件，表示开始加载
        onAdStartRequest();
        doLoadAdvert(BaseApplication.getApplication());
        checkLoadOvertime();
    }

    /**
     * 激励广告，下载成功后不自动展示
     */
    public void dontShowRewardedVideoAdAfterLoaded() {
        // Only affects a rewarded load that is in LOADING when onRewardedVideoAdLoadSuccess runs:
        // the ad is cached and reported as loaded but not shown.
        mShowRvAdAfterLoaded = false;
    }

    /**
     * 预加载插屏广告对象
     */
    public void preloadInterstitialAd(Context activityContext) {
        // The Activity context is passed through to the platform, whereas native preloads use the
        // application context.
        if (hasValidInterstitialAd(mAdSlotId)) {
            //有缓存广告
            TestLog.log("预加载插屏广告停止，该广告位已有缓存：" + mAdSlotId);
            return;
        }

        synchronized (this) {
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                //已经处于加载状态
                mState = State.PRE_LOADING;
                TestLog.log("预加载插屏广告停止，该广告位已处于加载状态：" + mAdSlotId);
                return;
            }
            if (mState != State.NONE) {
                //下载失败或者展示成功
                TestLog.log("预加载插屏广告停止，该广告位已经下载失败或者展示成功：" + mAdSlotId);
                return;
            }
            mState = State.PRE_LOADING;
        }

        TestLog.log("预加载插屏广告中：" + mAdSlotId + "；平台：" + mPlatformName);
        //发送请求广告事件，表示开始加载
        onAdStartRequest();
        doLoadInterstitialAdvert(activityContext);
        checkPreloadOvertime();
    }

    /**
     * 请求展示插屏广告对象
     */
    public void showInterstitialAd(Context activityContext) {
        // The interstitial object lives in the subclass; here the base only triggers
        // doShowInterstitialAdvert.
        if (hasValidInterstitialAd(mAdSlotId)) {
            TestLog.log("获取到缓存插屏广告：" + mAdSlotId + "；平台：" + mPlatformName);
            //展示有效InterstitialAd广告
            doMainThreadTask(() -> doShowInterstitialAdvert());
            return;
        }

        //展示网络不可用文案
        if (NetUtils.getNetworkType(BaseApplication.getApplication()) != 1) {
            onAdShowFailed(1003, "网络不可用");
            return;
        }

        synchronized (this) {
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                mState = State.LOADING;
                TestLog.log("加载插屏广告停止，该广告位已处于加载状态：" + mAdSlot);
                return;
            }
            if (mState != State.NONE) {
                //下载失败或者展示成功
                TestLog.log("加载插屏广告停止，该广告位已经下载失败或者展示成功：" + mAdSlot);
                return;
            }
            mState = State.LOADING;
        }

        TestLog.log("插屏广告下载中：" + mAdSlot + "；平台：" + mPlatformName);
        //发送请求广告事件，表示开始加载
        onAdStartRequest();
        doLoadInterstitialAdvert(activityContext);
        checkLoadOvertime();
    }

    /**
     * 请求显示InterstitialAd
     */
    protected abstract void doShowInterstitialAdvert();

    /**
     * 销毁插屏广告对象
     */
    public abstract void destroyInterstitialAd();

    /**
     * 中断插屏广告的展示
     */
    public void interruptInterstitialAdShow() {
        // Only interstitial platforms react, and only while in LOADING. The load keeps running,
        // but its success is then treated as a preload and cached. With canPreload false the state
        // becomes NONE, so a later success or failure report is ignored and a new request may
        // start.
        if ("interstitial".equals(mPlatform.getType())) {
            synchronized (this) {
                if (mState == State.LOADING) {
                    mState = canPreload() ? State.PRE_LOADING : State.NONE;
                }
            }
        }
    }
    /**
     * 在广告被点击回调的时候调用
     */
    protected void onAdClick() {
        // Like the other event hooks, it changes no state and only forwards to the listener on the
        // main thread.
        doMainThreadTask(() -> {
            if(mAdManagerListener != null) {
                mAdManagerListener.onAdClick(mAdData);
            }
        });
    }

    /**
     * 插屏广告是否已准备好
     */
    protected abstract boolean isInterstitialAdPrepared();

    /**
     * 在广告被关闭的时候回调，如果展示成功后，关闭页面的时候，必须调用该方法
     */
    protected void onAdClosed() {
        doMainThreadTask(() -> {
            if(mAdManagerListener != null) {
                mAdManagerListener.onAdClosed(mAdData);
            }
        });
    }

    /**
     * 在广告加载失败时回调，如果加载失败了，必须调用该方法，如果需要预加载，预加载过程中也需要调用
     */
    protected void onAdLoadFail(int errorCode, String errorInfo) {
        State orgState;
        synchronized (this) {
            // Only the first outcome of a request counts: once the state has left LOADING and
            // PRE_LOADING, later failures and timeouts are dropped.
            if (mState != State.LOADING && mState != State.PRE_LOADING) {
                return;
            }
            orgState = mState;
            mState = State.LOAD_FAILED;
        }
        removeOvertimeRunnable();

        // The state before the change picks the callback: a pure preload reports
        // onAdPreloadFailed, and a load that a caller is waiting to show reports onAdLoadFailed.
        if (orgState == State.PRE_LOADING) {
            TestLog.log("预加载失败：" + mAdSlotId + "；平台：" + mPlatformName + "；错误信息：" + errorInfo);
            doMainThreadTask(() -> {
                if(mAdManagerListener != null) {
                    mAdManagerListener.onAdPreloadFailed(mAdData, errorCode, errorInfo);
                }
            });
        } else {
            TestLog.log("下载失败：" + mAdSlotId + "；平台：" + mPlatformName + "；错误信息：" + errorInfo);
            doMainThreadTask(() -> {
                if(mAdManagerListener != null) {
                    mAdManagerListener.onAdLoadFailed(mAdData, errorCode, errorInfo);
                }
            });
        }
    }

    /**
     * 在广告展示的时候返回的加载失败状态
     */
    protected void onAdLoadFailedWhenShowing(int errorCode, String errorInfo) {
        // 设置内部状态为加载失败
        synchronized (this) {
            // Only valid after a successful load. It turns that load into LOAD_FAILED but leaves
            // mHasCacheAd and the cached ad as they are.
            if (mState != State.LOAD_SUCCESS) {
                return;
            }
            mState = State.LOAD_FAILED;
        }

        TestLog.log("下载失败：" + mAdSlotId + "；平台：" + mPlatformName + "；错误信息：" + errorInfo);

        // 回调onAdLoadFailed
        doMainThreadTask(() -> {
            if(mAdManagerListener != null) {
                mAdManagerListener.onAdLoadFailed(mAdData, errorCode, errorInfo);
            }
        });
    }

    /**
     * 应用墙第三方加载成功后回调，必须调用该方法
     */
    protected void onAppWallLoadSuccess() {
        State orgState;
        synchronized (this) {
            // Same first-outcome rule as onAdLoadSuccess: late reports after a timeout or failure
            // are dropped.
            if (mState != State.LOADING && mState != State.PRE_LOADING) {
                return;
            }

            orgState = mState;
            mState = State.LOAD_SUCCESS;
        }
        removeOvertimeRunnable();
        // Set in both branches, but only the preload branch sets an expiration time;
        // hasValidAppWall ignores it anyway.
        mHasCacheAd = true;

        if (orgState == State.LOADING) {
            TestLog.log("加载应用墙成功：" + mAdSlotId + "；平台：" + mPlatformName);

            // No view was stored (showAppWall with a null reference), so success is reported and
            // the wall is shown without one.
            if (mAdView == null) {
                //无广告控件
                callbackAdLoadSuccess();
                //AppWall直接展示
                doMainThreadTask(() -> doShowAppWall(null));
                return;
            }

            BaseAdView validAdView = mAdView.get();
            if (validAdView == null) {
                onAdShowStop(1001, "广告控件已不存在");
            } else {
                callbackAdLoadSuccess();
                //AppWall直接展示
                doMainThreadTask(() -> doShowAppWall(validAdView));
            }
        } else {
            //PRE状态下的设置
            TestLog.log("预加载应用墙成功：" + mAdSlotId + "；平台：" + mPlatformName);
            setExpirationTime();
            callbackAdLoadSuccess();
        }
    }

    /**
     * 应用墙展示成功后，必须调用该方法
     */
    protected void onAppWallShowSuccess(BaseAdView adView) {
        synchronized (this) {
            // Accepts only LOAD_SUCCESS; a report after a failure is logged and dropped. The state
            // is not changed.
            if (mState != State.LOAD_SUCCESS) {
                TestLog.log("展示异常，展示前不是加载成功状态");
                return;
            }
        }

        TestLog.log("应用墙展示完毕：" + mAdSlotId);
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                if(adView != null){
                    adView.setVisibility(View.VISIBLE);
                }
                mAdManagerListener.onAppWallShowSuccess(mAdData);
            }
        });
    }

    /**
     * 销毁第三方应用墙广告，子类按需重写
     */
    public void destroyAppWall() {
    }
    /**
     * 在广告展示失败的时候回调，如果展示失败了，必须调用该方法
     */
    protected void onAdShowFailed(int errorCode, String infoMessage) {
        // Unlike the other hooks, this overwrites the state from anything, including LOADING and
        // the no-network path of the show methods. SHOW_FAILED then blocks new requests, and a
        // pending load's success is ignored.
        synchronized (this) {
            mState = State.SHOW_FAILED;
        }
        TestLog.log( "广告展示失败，" + infoMessage);
        doMainThreadTask(() -> {
            if(mAdManagerListener != null) {
                mAdManagerListener.onAdShowFailed(mAdData, errorCode);
            }
        });
    }

    /**
     * 在广告展示停止时回调，不属于错误
     */
    protected void onAdShowStop(int errorCode, String infoMessage) {
        // Not treated as an error: the state is left as it is. For example, after stop 1001 from
        // onAdLoadSuccess, the loaded ad stays cached for a later show.
        TestLog.log("广告展示停止，" + infoMessage);
        doMainThreadTask(() -> {
            if(mAdManagerListener != null) {
                mAdManagerListener.onAdShowStop(mAdData, errorCode);
            }
        });
    }

    /**
     * 在广告展示成功的时候回调，如果展示成功了，必须调用该方法
     */
    protected void onAdShowSuccess(Object nativeAd, BaseAdView adView) {
        // Showing neither clears mHasCacheAd nor changes the state, so a cached native ad stays
        // available to later show calls until it expires or a cache check drops it.
        synchronized (this) {
            if (mState != State.LOAD_SUCCESS) {
                //不在这个流程中
                TestLog.log("展示异常，展示前不是加载成功状态");
                return;
            }
        }

        TestLog.log("展示广告：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" +
                            (nativeAd != null ? Integer.toHexString(nativeAd.hashCode()) : "null"));


        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                // The view is made visible only when a listener is registered, because both steps
                // sit inside the same check.
                if (adView != null) {
                    //展示成功后，处理广告控件可见性
                    adView.setVisibility(View.VISIBLE);
                }
                mAdManagerListener.onAdShowSuccess(mAdData);
            }
        });
    }

    /**
     * 在广告展示成功的时候回调，如果展示成功了，必须调用该方法
     */
    protected void onAdShowSuccess(Object nativeAd, BaseAdView adView, View adViewContent) {
        synchronized (this) {
            if (mState != State.LOAD_SUCCESS) {
                //不在这个流程中
                TestLog.log("展示异常，展示前不是加载成功状态");
                return;
            }
        }

        TestLog.log("展示广告：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" +
                (nativeAd != null ? Integer.toHexString(nativeAd.hashCode()) : "null"));


        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                if (adView != null) {
                    //展示成功后，处理广告控件可见性
                    adView.setVisibility(View.VISIBLE);
                }
                // The platform's own content view is handed over before the success event, so the
                // listener receives it first.
                mAdManagerListener.onAddThirdPartyNativeAdView(mAdData, adViewContent);
                mAdManagerListener.onAdShowSuccess(mAdData);
            }
        });
    }

    /**
     * 在有效的广告加载成功的时候回调，如果加载成功了，必须调用该方法，如果可以预加载，并且预加载调用该方法
     */
    protected void onAdLoadSuccess(NativeAd nativeAd) {

        State orgState;
        synchronized (this) {
            // First outcome wins: a late success after a timeout has set LOAD_FAILED is dropped.
            if (mState != State.LOADING && mState != State.PRE_LOADING) {
                return;
            }
            orgState = mState;
            mState = State.LOAD_SUCCESS;
        }
        removeOvertimeRunnable();

        TestLog.log("预加载成功：" + mAdSlotId + "；平台：" + mPlatformName);
        // Cached in both the load and the preload case, with a fresh one-hour expiry.
        mNativeAd = nativeAd;
        setExpirationTime();
        mHasCacheAd = true;

        TestLog.log("缓存广告成功：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" +
                (nativeAd != null ? Integer.toHexString(nativeAd.hashCode()) : "null"));

        // Listeners hear of load success before any show is attempted below.
        callbackAdLoadSuccess();

        if (orgState == State.LOADING) {
            TestLog.log("加载成功：" + mAdSlotId + "；平台：" + mPlatformName);

            BaseAdView validAdView = null;
            // A view that was never stored counts the same as one already collected: stop 1001,
            // with the ad kept in the cache.
            if(mAdView != null){
                validAdView = mAdView.get();
            }
            if (validAdView == null) {
                onAdShowStop(1001, "广告控件已不存在");
            } else {
                int waitTimeSecond = mAdSlot.getWaitTimeSecond();
                // Seconds since StartUpAdvertConfig recorded the load start for this slot,
                // truncated toward zero. Example: a start 7,400 ms ago gives 7.4, which becomes 7.
                int loadedTimeSecond = (int) ((System.currentTimeMillis() - StartUpAdvertConfig.getInstance().getAdDoLoadTime(mAdSlotId)) / (float)1000);

                TestLog.log("线上设置等待时间(s)：" + waitTimeSecond
                                    + " 本地拉取等待时间(s)：" + loadedTimeSecond);
                // A positive wait time caps how late an ad may appear. Example: with wait 5,
                // loaded 7 gives stop 1001 and leaves the ad cached, while loaded 5 still shows. A
                // wait of 0 or less turns the cap off.
                if (waitTimeSecond > 0 && loadedTimeSecond > waitTimeSecond) {
                    onAdShowStop(1001, "广告拉取超过等待时间");
                } else {
                    final BaseAdView finalValidAdView = validAdView;
                    //有广告位的，直接展示广告
                    doMainThreadTask(() -> doShowAdvert(BaseApplication.getApplication(), finalValidAdView, nativeAd));
                }
            }
        }
    }

    /**
     * 激励广告加载成功时回调
     */
    protected void onRewardedVideoAdLoadSuccess(NativeAd nativeAd) {
        State orgState;
        synchronized (this) {
            if (mState != State.LOADING && mState != State.PRE_LOADING) {
                return;
            }
            orgState = mState;
            mState = State.LOAD_SUCCESS;
        }
        removeOvertimeRunnable();

        TestLog.log("预加载成功：" + mAdSlotId + "；平台：" + mPlatformName);
        mNativeAd = nativeAd;
        setExpirationTime();
        mHasCacheAd = true;

        TestLog.log("缓存广告成功：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" +
                (nativeAd != null ? Integer.toHexString(nativeAd.hashCode()) : "null"));

        callbackAdLoadSuccess();

        // Same flow as onAdLoadSuccess but without a view, and the automatic show can be turned
        // off. When it is off, or the load was a preload, the ad only sits in the cache.
        if (orgState == State.LOADING && mShowRvAdAfterLoaded) {
            int waitTimeSecond = mAdSlot.getWaitTimeSecond();
            int loadedTimeSecond = (int) ((System.currentTimeMillis() - StartUpAdvertConfig.getInstance().getAdDoLoadTime(mAdSlotId)) / (float)1000);

            TestLog.log("线上设置等待时间(s)：" + waitTimeSecond
                    + " 本地拉取等待时间(s)：" + loadedTimeSecond);
            if (waitTimeSecond > 0 && loadedTimeSecond > waitTimeSecond) {
                onAdShowStop(1001, "广告拉取超过等待时间");
            } else {
                doMainThreadTask(() -> doShowAdvert(BaseApplication.getApplication(), null, nativeAd));
            }
        }
    }

    /**
     * 插屏广告加载成功时回调
     */
    protected void onInterstitialAdLoadSuccess() {
        State orgState;
        synchronized (this) {
            if (mState != State.LOADING && mState != State.PRE_LOADING) {
                return;
            }
            orgState = mState;
            mState = State.LOAD_SUCCESS;
        }
        removeOvertimeRunnable();

        // A load that a caller is waiting on is shown at once. mHasCacheAd and the expiration are
        // not set on this path, so hasValidInterstitialAd reports no cache afterwards.
        if (orgState == State.LOADING) {
            TestLog.log("加载插屏广告成功：" + mAdSlotId + "；平台：" + mPlatformName);
            callbackAdLoadSuccess();
            //插屏广告直接展示
            doMainThreadTask(() -> doShowInterstitialAdvert());
        } else {
            //PRE状态下的设置
            TestLog.log("预加载插屏广告成功：" + mAdSlotId + "；平台：" + mPlatformName);
            // Preloaded interstitials get the one-hour expiry; mInterstitialAd is only read here
            // for the log line.
            setExpirationTime();
            mHasCacheAd = true;

            TestLog.log("缓存插屏广告成功：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" +
                    (mInterstitialAd != null ? Integer.toHexString(mInterstitialAd.hashCode()) : "null"));

            callbackAdLoadSuccess();
        }
    }

    /**
     * 激励广告展示完毕时回调
     */
    protected void onRewardedCompleted() {
        TestLog.log("激励广告展示完毕：" + mAdSlotId);
        doMainThreadTask(() -> {
            if(mAdManagerListener != null) {
                mAdManagerListener.onRewardedCompleted();
            }
        });
    }

    /**
     * 释放当前Activity的引用
     */
    public void destroyNativeAd() {
        // Only drops the Activity reference; the cached native ad and the state are not touched.
        if(mCurrentActivity != null){
            mCurrentActivity.clear();
            mCurrentActivity = null;
        }
    }

    /**
     * 销毁图片控件的GIF动画，子类按需重写
     */
    protected void destroyImageLoaderGifAnim(ImageView adContentImageView) {
    }

    /**
     * 在广告加载成功时的回调
     */
    private void callbackAdLoadSuccess() {
        // Called from every success path, for preloads as well as loads.
        doMainThreadTask(() -> {
            if(mAdManagerListener != null) {
                mAdManagerListener.onAdLoadSuccess(mAdData);
            }
        });
    }

    /**
     * 在开始请求广告时调用
     */
    protected void onAdStartRequest() {
        doMainThreadTask(() -> {
            if(mAdManagerListener != null) {
                mAdManagerListener.onAdStartRequest(mAdData);
            }
        });
    }

    /**
     * Holds a single listener: setting another replaces it, and null silences all events, since
     * every hook checks for null.
     */
    public void setAdManagerListener(AdManagerListener adManagerListener) {
        mAdManagerListener = adManagerListener;
    }

    /**
     * 该方法用于不同的广告获取不同的广告(debug下获取测试广告，正式下获取正式的广告)
     */
    protected String getAdvertId() {
        String requestAdvertId = null;
        if (mPlatform != null) {
            // The test id is used only when all three hold: formal ids are not forced, the build
            // is debug, and the test id is non-empty. Otherwise the id is chosen by the slot's
            // style, mode and waterfall flag. The method returns null before init.
            if (!MTHWBusinessConfig.isUseFormalAdId() && MTHWBusinessConfig.isDebug() && !TextUtils.isEmpty(mPlatform.getTest_id())) {
                requestAdvertId = mPlatform.getTest_id();
            } else {
                requestAdvertId = mPlatform.getAdIdByStyleAndMode(mAdSlot.getStyle(), mAdSlot.getMode(), mAdSlot.isAd_waterfall());
            }
        }

        TestLog.log("使用广告id：" + requestAdvertId);
        return requestAdvertId;
    }

    protected String getCustomId() {
        String customId = null;
        if (mPlatform != null) {
            // Unlike getAdvertId, this does not consult the formal-id switch: any debug build with
            // a test custom id uses it.
            if (MTHWBusinessConfig.isDebug() && !TextUtils.isEmpty(mPlatform.getTest_custom_id())) {
                customId = mPlatform.getTest_custom_id();
            } else {
                customId = mPlatform.getCustom_id();
            }
        }
        return customId;
    }

    /**
     * 设置广告过期时间
     */
    protected void setExpirationTime() {
        // Example: a load at time T gives T + 3,600,000 ms. It is recomputed on each successful
        // load, so a reload restarts the hour.
        mExpirationTime = System.currentTimeMillis() + DEFAULT_AD_VALID_TIME;
    }

    /**
     * 保存当前Activity的弱引用
     */
    public void setCurrentActivity(Activity activity) {
        // Replaces any earlier reference without clearing it; destroyNativeAd is what clears it.
        mCurrentActivity = new WeakReference<Activity>(activity);
    }
}
