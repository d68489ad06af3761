/*
 * Runs one ad load as a Runnable. run checks that the session is not canceled and that the
 * position is enabled, then reports the request. A splash position then arms a startup timer and
 * loads at once; any other position first initializes ad config and loads only if that succeeds.
 * refreshAd picks a request class by network state and passes this session as its callback, so
 * every result comes back through the SyncLoadSessionCallback methods here. These filter results
 * by cancel, destroy or thread interruption, and forward the rest to the outer callback on the UI
 * thread.
 */
package com.renvozo.business.ads.core.agent.syncload;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.AdsConfigManager;
import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.agent.manager.AgentManager;
import com.renvozo.business.ads.core.agent.setting.AdPositionSwitch;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.dsp.adconfig.AdConfigAgent;
import com.renvozo.business.ads.core.dsp.adconfig.AdConfigCallback;
import com.renvozo.business.ads.core.timer.CustomTimerTask;
import com.renvozo.business.ads.core.utils.AdPositionUtils;
import com.renvozo.business.ads.utils.DensityUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.NetworkUtils;
import com.renvozo.business.ads.utils.ThreadUtils;

/**
 * 一个Runnable，并对外提供cancel方法取消加载
 */
public class SyncLoadSession implements SyncLoadSessionCallback, Runnable {
    /**
     * Read once when the class loads; every log call in this class is gated on it.
     */
    private static final boolean DEBUG = LogUtils.isDebug;

    private static final String TAG = "SyncLoadSession";
    /**
     * postStartupAdTimeDelay arms no timer when the computed delay is below this. A configured
     * cold-start delay of 50 starts nothing, while 100 or more does.
     */
    private static final long MIN_SPLASH_DELAY = 100L;

    /**
     * 热启动超时时间
     */
    private static final long HOT_START_UP_TIMEOUT = 1000L;

    /**
     * Fixed in the constructor; it is false when the load option is null.
     */
    private boolean isColdStartup;
    /**
     * volatile because cancel may be called from a thread other than the one running run or
     * delivering results.
     */
    private volatile boolean isCanceled = false;
    /**
     * Set only in destroy, after the outer callback has been cleared.
     */
    private volatile boolean mIsDestroyed;
    /**
     * Null only when built with a null LoadOption; run then returns at once and reports nothing.
     */
    private SyncLoadParams mParams;
    /**
     * The UI-thread runnables read this when they execute, so one posted before destroy finds null
     * and does nothing.
     */
    private SyncLoadSessionCallback mSessionCallback = null;
    /**
     * Handed to whichever request refreshAd builds.
     */
    private MtbClickCallback mClickCallback = null;

    /**
     * A null loadOption leaves mParams null and isColdStartup false, so the session never loads.
     */
    public SyncLoadSession(LoadOption loadOption, SyncLoadSessionCallback callback, MtbClickCallback clickCallback) {
        if (DEBUG) {
            LogUtils.d(TAG, "SyncLoadSession loadOption=" + loadOption);
        }
        if (loadOption != null) {
            mParams = new SyncLoadParams().setLoadOption(loadOption);
        }
        isColdStartup = loadOption != null && loadOption.isColdStartup();
        mClickCallback = clickCallback;
        mSessionCallback = callback;
    }

    /**
     * 广告位开启时上报请求并加载广告：开屏广告直接加载，其余广告先初始化广告配置
     */
    @Override
    public void run() {
        if (DEBUG) {
            LogUtils.d(TAG, "run");
        }
        // A session canceled before it starts neither reports the request nor reports a failure.
        if (mParams == null || isCanceled()) {
            return;
        }

        if (!AdPositionSwitch.isAdPositionEnabled(mParams.getAdPositionId())) {
            if (DEBUG) {
                LogUtils.d(TAG, "run 广告位未开启adPositionId = " + mParams.getAdPositionId());
            }
            // Goes through this object's own onLoadFailed, so the cancel, destroy and interrupt
            // filters and the UI-thread posting still apply.
            onLoadFailed(mParams);
            return;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd() called    mParams.getAdPositionId() = " + mParams.getAdPositionId() + " mParams.isPrefetch()=" + mParams.isPrefetch());
        }

        // SDK ads report "cpm". Otherwise the report bean's sale type is used when a bean exists.
        String saleType = "";
        if (mParams.getIsSdkAd()) {
            saleType = "cpm";
        } else if (mParams.getReportInfoBean() != null) {
            saleType = mParams.getReportInfoBean().sale_type;
        }

        // Reported before any loading starts, on both the splash path and the config path.
        AdAnalytics.reportAdRequest(mParams.getAdPositionId(), "", mParams.isPrefetch(), mParams.getSupplyQuantityTimes(), mParams.getWakeType(), saleType,
                mParams);

        // Splash positions skip ad config initialization entirely.
        if (mParams.isSplash()) {
            if (DEBUG) {
                LogUtils.d(TAG, "run() called with mLoadOption.isSplash() = " + mParams.isSplash());
            }
            // The timer is armed before the load begins, so its delay counts from the request.
            postStartupAdTimeDelay();
            refreshAd();
            return;
        }

        // Non-splash positions load only after config initialization succeeds; a failed init is
        // routed to onLoadFailed.
        AdConfigAgent.init(new AdConfigCallback() {

            /**
             * 成功：直接refreshAd()；失败：按加载失败处理
             *
             * @param isSuccess 广告配置是否初始化成功
             */
            @Override
            public void onCompleted(boolean isSuccess) {
                if (DEBUG) {
                    LogUtils.d(TAG, "run onCompleted isSuccess = " + isSuccess);
                }
                if (isSuccess) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "refreshAd run AdConfigAgent.init succeed, adPositionId = " + mParams.getAdPositionId());
                    }
                    refreshAd();
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "refreshAd run AdConfigAgent.init failed, adPositionId = " + mParams.getAdPositionId());
                    }
                    onLoadFailed(mParams);
                }
            }
        });
    }

    /**
     * 网络可用使用新的流程，网络不可用使用老的流程
     */
    private void refreshAd() {
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd");
        }
        SyncLoadBaseRequest request = null;
        // Network state is sampled once, and that choice holds for the whole load.
        if (NetworkUtils.isNetworkAvailable()) {
            request = new SyncLoadNewRequest(mParams, this, mClickCallback);
        } else {
            request = new SyncLoadLegacyRequest(mParams, this, mClickCallback);
        }
        // The request gets this session as its callback, so results pass through the filters below
        // rather than going straight to mSessionCallback.
        request.execute();
    }

    /**
     * 设置是否取消
     */
    public void cancel() {
        // This only sets the flag. The callback methods that read isCanceled drop results arriving
        // after this.
        isCanceled = true;
    }

    /**
     * @return 返回取消状态
     */
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * 加载成功后，回调解析后的加载的数据
     *
     * @param adLoadParams 请求参数
     * @param adData       加载成功返回的结果数据
     */
    @Override
    public void onAdLoadSuccess(final SyncLoadParams adLoadParams, final AdDataBean adData) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onAdLoadSuccess, adPositionId = [" + adLoadParams.getAdPositionId() + "], thread name = [" + Thread.currentThread()
                    .getName() + "]");
        }
        // A startup position is also dropped once the global config marks startup destroyed, even
        // when this session is still live.
        boolean isStartupDestroyed = AdPositionUtils.isStartupPosition(adLoadParams.getAdPositionId()) && AdsConfigManager.getInstance().isStartupDestroyed();
        // Prefetch results go to SyncLoadManager before any cancel or destroy check, so they are
        // stored even after cancel.
        if (adLoadParams.isPrefetch()) {
            SyncLoadManager.handlePrefetchSuccess(adLoadParams, adData);
        } else if (isCanceled() || mIsDestroyed || isStartupDestroyed) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onAdLoadSuccess mIsDestroyed = [" + mIsDestroyed + "], isStartupDestroyed = [" + isStartupDestroyed + "]");
            }
            return;
        } else if (Thread.currentThread().isInterrupted()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onAdLoadSuccess interrupted thread name=" + Thread.currentThread().getName());
            }
        } else {
            // Idea and ad ids are copied onto the params before forwarding, so the receiver sees
            // them. Null data is still forwarded.
            if (adData != null) {
                adLoadParams.setAdIdeaId(adData.idea_id);
                adLoadParams.setAdId(adData.ad_id);
            }
            // The receiver is always called on the UI thread, whatever thread delivered the
            // result.
            DensityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mSessionCallback) {
                        mSessionCallback.onAdLoadSuccess(adLoadParams, adData);
                    }
                }
            });
        }
    }

    /**
     * Cpm 缓存命中后回调
     *
     * @param adLoadParams  广告请求对象
     * @param sourceType    广告类型
     * @param dspName       dsp名称
     * @param adJsonData    广告数据
     * @param clickCallback 点击回调
     * @param listener      cpm监听
     */
    @Override
    public void onCpmCacheHitSuccess(final SyncLoadParams adLoadParams, final int sourceType, final String dspName, final String adJsonData, final MtbClickCallback clickCallback, final ICpmListener listener) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onCpmCacheHitSuccess, adPositionId = " + adLoadParams.getAdPositionId());
        }
        // If interrupted, a non-prefetch load is canceled by position id through AgentManager; a
        // prefetch is left alone.
        if (ThreadUtils.isCurrentThreadInterrupted()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onCpmCacheHitSuccess interrupted，mIsDestroyed = ");
            }
            if (!adLoadParams.isPrefetch()) {
                AgentManager.cancelAd(adLoadParams.getAdPositionId());
            }
        } else {
            // No cancel or destroy check here; after destroy the posted runnable finds the
            // callback null.
            DensityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSessionCallback != null) {
                        mSessionCallback.onCpmCacheHitSuccess(adLoadParams, sourceType, dspName, adJsonData, clickCallback, listener);
                    }
                }
            });
        }
    }

    /**
     * 缓存命中后，但是渲染失败
     */
    @Override
    public void onCpmRenderFailed(final SyncLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onCpmRenderFailed");
        }
        // Only the interrupt check filters here; the render failure is otherwise forwarded.
        if (ThreadUtils.isCurrentThreadInterrupted()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onCpmRenderFailed interrupted");
            }
        } else {
            DensityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSessionCallback != null) {
                        mSessionCallback.onCpmRenderFailed(adLoadParams);
                    }
                }
            });
        }
    }

    @Override
    public void onCustomAd(final SyncLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "onCustomAd() called with: adLoadParams = [" + adLoadParams + "]");
        }
        // Like the render-failure path, an interrupted thread drops the event without any other
        // signal.
        if (ThreadUtils.isCurrentThreadInterrupted()) {
            if (DEBUG) {
                LogUtils.d(TAG, "onCustomAd() called with: ThreadUtils.isCurrentThreadInterrupted() adLoadParams = [" + adLoadParams + "]");
            }
        } else {
            DensityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSessionCallback != null) {
                        mSessionCallback.onCustomAd(adLoadParams);
                    }
                }
            });
        }
    }

    /**
     * Dsp加载成功
     */
    @Override
    public void onLoadCpmSuccess(final SyncLoadParams adLoadParams, @Nullable final CpmAgent cpmAgent, final String dspName) {
        if (DEBUG) {
            LogUtils.d(TAG, "onLoadCpmSuccess() called with: adLoadParams = [" + adLoadParams + "], cpmAgent = [" + cpmAgent + "], dspName = [" + dspName + "]");
        }
        // Cancel or destroy drops the result before the interrupt check runs.
        if (isCanceled() || mIsDestroyed) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onAdLoadSuccess mIsDestroyed = [" + mIsDestroyed + "]");
            }
            return;
        }
        if (Thread.currentThread().isInterrupted()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onAdLoadSuccess interrupted thread name=" + Thread.currentThread().getName());
            }
        } else {
            DensityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mSessionCallback) {
                        mSessionCallback.onLoadCpmSuccess(adLoadParams, cpmAgent, dspName);
                    }
                }
            });
        }
    }

    /**
     * 加载失败回调
     *
     * @param adLoadParams 请求参数
     */
    @Override
    public void onLoadFailed(final SyncLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onLoadFailed, hasAdData = [" + adLoadParams);
        }
        // Uses the same three stop conditions as onAdLoadSuccess. Since there is no prefetch
        // branch, prefetch failures are filtered too.
        boolean isStartupDestroyed = AdPositionUtils.isStartupPosition(adLoadParams.getAdPositionId()) && AdsConfigManager.getInstance().isStartupDestroyed();

        if (isCanceled() || mIsDestroyed || isStartupDestroyed) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onLoadFailed mIsDestroyed mIsDestroyed = [" + mIsDestroyed + "], isStartupDestroyed = [" + isStartupDestroyed + "]");
            }
            return;
        }

        // An interrupted thread suppresses the failure, so the receiver hears nothing for this
        // load.
        if (Thread.currentThread().isInterrupted()) {
            if (DEBUG) {
                LogUtils.w(TAG, "[AdSessionPool] onLoadFailed interrupted thread name=" + Thread.currentThread().getName());
            }
        } else {
            DensityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mSessionCallback) {
                        mSessionCallback.onLoadFailed(adLoadParams);
                    }
                }
            });
        }
    }

    /**
     * 开始加载网络广告时，回调出去
     *
     * @param adLoadParams 请求参数
     */
    @Override
    public void onStartToLoadNetAd(SyncLoadParams adLoadParams) {
        // Posted with no cancel, destroy or interrupt check; only the null check on
        // mSessionCallback stops it after destroy.
        DensityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mSessionCallback) {
                    mSessionCallback.onStartToLoadNetAd(adLoadParams);
                }
            }
        });
    }

    /**
     * destroy session.
     *
     * @param runnableHasDone is session runnable has run done(success or failed)
     */
    public void destroy(boolean runnableHasDone) {
        if (DEBUG) {
            LogUtils.d(TAG, "destroy adPositionId = [" + (mParams != null ? mParams.getAdPositionId() : null) + "], runnable hasDone = [" + runnableHasDone + "]");
        }
        // Clearing the callback first means runnables already queued on the UI thread see null
        // before the flag is set.
        mSessionCallback = null;
        destroyCpm();

        mIsDestroyed = true;
    }

    public void destroyCpm() {

    }

    /**
     * AdContext keeps one timer per position id. The previous one is canceled even when no new one
     * is armed below.
     */
    private void postStartupAdTimeDelay() {
        String adPositionId = mParams.getAdPositionId();
        CustomTimerTask customTimerTask = AdContext.getCustomTimerTask(adPositionId);
        if (customTimerTask != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "postStartupAdTimeDelay() called killed the old startup customTimerTask.");
            }
            customTimerTask.cancel();
        }
        long splashDelay;
        // On a cold start the configured splash delay is cast to long; on a hot start the fixed
        // 1000 is used.
        splashDelay = isColdStartup ? (long) AdPositionSwitch.getSplashDelay() : HOT_START_UP_TIMEOUT;
        if (DEBUG) {
            LogUtils.d(TAG, "postStartupAdTimeDelay() called isColdStartup:" + isColdStartup + " splashDelay:" + splashDelay);
        }
        // For example, a cold start with a configured delay of 3000 and a non-empty position id
        // arms a 3000 ms timer. An empty id arms none, whatever the delay.
        if (splashDelay >= MIN_SPLASH_DELAY && !TextUtils.isEmpty(adPositionId)) {
            customTimerTask = new CustomTimerTask();
            customTimerTask.setDelay(splashDelay);
            customTimerTask.setAdPositionId(adPositionId);
            if (DEBUG) {
                LogUtils.d(TAG, "start up ad start timer.");
            }
            customTimerTask.start();
            // Stored under the position id so the next splash session for the same id can cancel
            // it.
            AdContext.setCustomTimerTask(adPositionId, customTimerTask);
        }
    }
}
