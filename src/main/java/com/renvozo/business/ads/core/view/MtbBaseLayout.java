/*
 * Serves as the container view for one ad slot. It reads a config id, a maximum height and a
 * wrap-content flag from XML attributes, then forwards refresh, display, stop and destroy requests
 * to the AdAgent it builds in its constructor. Callers register callbacks that are stored here and
 * handed back through getters; the default and complete callbacks are dropped once the given
 * Activity is no longer valid. A lock title and lock text are shown or hidden together, and
 * showing them reports an exposure and posts a hide to a main-thread Handler ten seconds later.
 * stop() calls clear(), which cancels that hide and drops the Handler and both views.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.analytics.ReportData;
import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.core.abtest.AbTestConfig;
import com.renvozo.business.ads.core.agent.AdAgent;
import com.renvozo.business.ads.core.agent.SyncLoadOption;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.callback.MtbCompleteCallback;
import com.renvozo.business.ads.core.callback.MtbCustomCallback;
import com.renvozo.business.ads.core.callback.MtbDefaultCallback;
import com.renvozo.business.ads.core.callback.MtbPauseCallback;
import com.renvozo.business.ads.core.callback.MtbRefreshCallback;
import com.renvozo.business.ads.core.callback.MtbRelayoutCallback;
import com.renvozo.business.ads.core.callback.MtbReturnCallback;
import com.renvozo.business.ads.core.callback.MtbTextChangeCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.CpmCacheAgent;
import com.renvozo.business.ads.core.dsp.adconfig.DspAdConfig;
import com.renvozo.business.ads.core.dsp.adconfig.DspAdConfigEditable;
import com.renvozo.business.ads.utils.DensityUtils;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * MTBusiness 广告基类{@link BaseLayout}
 */
public class MtbBaseLayout extends BaseLayout {

    /**
     * Copied once when the class initialises, so later changes to LogUtils.isEnabled do not switch
     * this class's logging on or off.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Built in the constructor before parseAttributes runs, because writing the XML config id goes
     * through this agent's ad config.
     */
    private final AdAgent adAgent;

    @Deprecated
    private MtbPauseCallback pauseCallback;

    private MtbReturnCallback resumeCallback;
    private MtbRelayoutCallback relayoutCallback;
    /**
     * Assigned in the constructor to an implementation that only logs success or failure;
     * getRefreshCallback hands out this same instance.
     */
    private MtbRefreshCallback refreshCallback;  // 添加刷新回调
    private MtbClickCallback clickCallback;
    private MtbDefaultCallback defaultCallback;
    private MtbCompleteCallback completeCallback;

    private String adConfigId;
    private float maxHeight;
    /**
     * Starts at 0 and changes only through setLogoType.
     */
    private int logoType = 0;

    /**
     * True only when the XML declares layout_width as match_parent and layout_height as
     * wrap_content; any other pair, or a failed read, leaves it false.
     */
    private boolean wrapContent = false;

    @Deprecated
    private boolean refreshing;

    /**
     * Set by onStart and consumed by refreshIfNeeded, so each start allows at most one refresh
     * through that method.
     */
    private boolean needRefresh;

    private boolean showAdLogo = true; // 该视图是否需要显示广告Logo，true为需要显示

    private MtbCustomCallback customCallback;   // 自定义消息传递机制

    /**
     * Kept in step with abTestStrategy: whenever this is false the strategy is the empty string.
     */
    private boolean abTestUsed = false;
    private String abTestStrategy = "";

    private MtbCloseCallback closeCallback;

    /**
     * lockText and lockTitle are toggled together by setLockTextAdVisible and both set to null by
     * clear().
     */
    private View lockText;
    private View lockTitle;
    /**
     * handler and hideRunnable are created lazily by scheduleLockTextHide and discarded by
     * clear(), so the next schedule builds fresh ones.
     */
    private Handler handler;
    private Runnable hideRunnable;
    /**
     * Sent with the exposure report each time the lock views are shown; it stays null unless
     * setReportData was called.
     */
    private ReportData reportData;

    /**
     * Starts true and is set false by the first stop(); in this class it is only read for log
     * output.
     */
    private boolean isHotStart = true;
    private MtbTextChangeCallback textChangeCallback;

    public MtbBaseLayout(Context context) {
        this(context, null);
    }

    public MtbBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtbBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        refreshCallback = new MtbRefreshCallback() {
            @Override
            public void refreshFail() {
                if (DEBUG) {
                    LogUtils.i("MtbBaseLayout", "MtbRefreshCallback refreshFail");
                }
            }

            @Override
            public void refreshSuccess() {
                if (DEBUG) {
                    LogUtils.i("MtbBaseLayout", "MtbRefreshCallback refreshSuccess");
                }
            }
        };
        // Must come before parseAttributes, which may call setAdConfigIdByAgent and so read
        // adAgent.getAdConfig().
        adAgent = new AdAgent(this);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AdResources.styleable.mtbusiness, 0, 0);
        if (typedArray != null) {
            adConfigId = typedArray.getString(AdResources.styleable.mtbusiness_ad_config_id);
            // Only a non-empty id is pushed into the agent's config; a missing or empty attribute
            // leaves that config as it was, while the adConfigId field still holds the null or
            // empty value.
            if (!TextUtils.isEmpty(adConfigId)) {
                setAdConfigIdByAgent(adConfigId);
            }

            // Read in pixels and 0 when the attribute is absent.
            maxHeight = typedArray.getDimension(AdResources.styleable.mtbusiness_max_height, 0f);

            try {
                // getLayoutDimension returns MATCH_PARENT (-1), WRAP_CONTENT (-2) or a pixel size,
                // and the overload taking a name throws when the attribute is missing, which the
                // catch turns into false. Example: match_parent by wrap_content gives true, while
                // match_parent by 200dp gives false.
                int layout_width = typedArray.getLayoutDimension(AdResources.styleable.mtbusiness_android_layout_width, "layout_width");
                int layout_height = typedArray.getLayoutDimension(AdResources.styleable.mtbusiness_android_layout_height, "layout_height");
                wrapContent = (layout_width == ViewGroup.LayoutParams.MATCH_PARENT && layout_height == ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                wrapContent = false;
            }

            // Returns the array to the framework; it must not be read after this.
            typedArray.recycle();
        }
    }

    /**
     * Cancels every pending post on the handler, including a scheduled hide, then drops the views
     * so setLockTextAdVisible changes no view until setLockText or setLockTitle is called again.
     */
    public void clear() {
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "clear() called with ");
        }
        lockText = null;
        lockTitle = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (hideRunnable != null) {
            hideRunnable = null;
        }
    }

    /**
     * The Handler is bound to the main looper, so the hide runs on the UI thread whichever thread
     * scheduled it. The same Runnable is reused across calls; setLockTextAdVisible removes it
     * before posting again.
     */
    public void scheduleLockTextHide() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    setLockTextAdVisible(false);
                }
            };
        }
        // When it fires after 10 × 1000 = 10000 ms, setLockTextAdVisible(false) hides both views
        // and notifies textChangeCallback, and does not reschedule because visible is false.
        handler.postDelayed(hideRunnable, 10 * 1000);

    }

    /**
     * Only a DspAdConfigEditable accepts the id; any other config type, or a null config, keeps
     * its own id.
     */
    private void setAdConfigIdByAgent(String adConfigId) {
        DspAdConfig dspAdConfig = adAgent.getAdConfig();
        if (dspAdConfig instanceof DspAdConfigEditable) {
            ((DspAdConfigEditable) dspAdConfig).setAdConfigId(adConfigId);
        }
    }

    /**
     * 注册点击事件回调接口
     *
     * @param clickCallback 点击事件回调接口
     * @return this
     */
    public MtbBaseLayout setClickCallback(MtbClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * 注册完全展示广告回调接口
     *
     * @param completeCallback 完全展示广告回调接口
     * @return this
     */
    public MtbBaseLayout setCompleteCallback(MtbCompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
        return this;
    }

    /**
     * 注册默认广告回调接口
     *
     * @param defaultCallback 默认广告回调接口
     * @return this
     */
    public MtbBaseLayout setDefaultCallback(MtbDefaultCallback defaultCallback) {
        this.defaultCallback = defaultCallback;
        return this;
    }

    @Override
    @Deprecated
    public void pause() {
        // Marks the layout as refreshing; refresh and refreshNative set the flag back to false.
        refreshing = true;
        if (pauseCallback != null) {
            pauseCallback.onPause();
        }
    }

    /**
     * 触发一次刷新动作
     */
    public void refresh(int wakeType) {
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "MtbBaseLayout refresh mIsRefreshing isHotStart : " + isHotStart + ", mAdAgent : " + adAgent + ", wakeType : " + wakeType);
        }
        // Clears the deprecated refreshing flag before handing wakeType to the agent;
        // refreshIfNeeded always passes 0.
        refreshing = false;

        if (adAgent != null) {
            adAgent.refresh(wakeType);
        }
    }

    public void onStart(Activity activity) {
        super.start();
        // Arms refreshIfNeeded. The activity is only dereferenced for the log line, so a null
        // activity fails here only when logging is on.
        needRefresh = true;

        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "onStart isHotStart: " + isHotStart + " in " + activity.getClass().getSimpleName());
        }
    }

    public void refreshNative(final SyncLoadParams params) {

        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "refresh native page.");
        }
        // Same as refresh(int), but the agent receives the synchronous load params instead of a
        // wake type.
        refreshing = false;

        if (adAgent != null) {
            adAgent.refreshNative(params);
        }
    }

    public void display(SyncLoadParams loadParams, AdDataBean adDataBean, SyncLoadOption splashDisplayCallback) {
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "display() called with: loadParams = [" + loadParams + "], adDataBean = [" + adDataBean + "], splashDisplayCallback = [" + splashDisplayCallback + "]");
        }
        if (adAgent != null) {
            adAgent.display(loadParams, adDataBean, splashDisplayCallback);
        } else {
            // With no agent the request still ends, by reporting the display as failed to the
            // option; displayCpm and displayCpmCache below follow the same pattern.
            if (splashDisplayCallback != null) {
                splashDisplayCallback.onDisplayFailed();
            }
        }
    }

    public void displayCpm(SyncLoadParams adLoadParams, CpmAgent cpmAgent, String dspName, SyncLoadOption splashDisplayCallback) {
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "display() called with: adLoadParams = [" + adLoadParams + "], cpmAgent = [" + cpmAgent + "], dspName = [" + dspName + "], splashDisplayCallback = [" + splashDisplayCallback + "]");
        }
        if (adAgent != null) {
            adAgent.display(adLoadParams, cpmAgent, dspName, splashDisplayCallback);
        } else {
            if (splashDisplayCallback != null) {
                splashDisplayCallback.onDisplayFailed();
            }
        }
    }

    public void displayCpmCache(SyncLoadParams adLoadParams, CpmCacheAgent cpmCacheAgent, String dspName, SyncLoadOption slsCallback) {
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "display() called with: adLoadParams = [" + adLoadParams + "], cpmCacheAgent = [" + cpmCacheAgent + "], dspName = [" + dspName + "], slsCallback = [" + slsCallback + "]");
        }
        if (adAgent != null) {
            adAgent.display(adLoadParams, cpmCacheAgent, dspName, slsCallback);
        } else {
            if (slsCallback != null) {
                slsCallback.onDisplayFailed();
            }
        }
    }

    public MtbDefaultCallback getDefaultCallback(Activity activity) {
        // An invalid activity clears the stored callback for good: later calls with a valid
        // activity also return null until setDefaultCallback is called again. getCompleteCallback
        // works the same way.
        if (!DensityUtils.isActivityValid(activity)) {
            defaultCallback = null;
        }
        return defaultCallback;
    }

    public MtbCompleteCallback getCompleteCallback(Activity activity) {
        if (!DensityUtils.isActivityValid(activity)) {
            completeCallback = null;
        }
        return completeCallback;
    }

    @Override
    public void stop() {
        super.stop();
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "stop");
        }
        // Android 7.0 以下直接销毁
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // On these releases destroy() stops the agent too, so the else branch is not needed
            // there.
            destroy();
        } else if (adAgent != null) {
            adAgent.stop();
        }
        // Runs on every release, cancelling the pending lock-text hide and dropping the lock views
        // after the agent is handled.
        clear();
        isHotStart = false;
    }

    /**
     * 通知Layout重绘
     */
    public void notifyRelayout() {
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "onRelayout");
        }
        if (relayoutCallback != null) {
            if (DEBUG) {
                LogUtils.i("MtbBaseLayout", "onRelayout mtbRelayoutCallback != null");
            }
            // One-shot: the callback is cleared after it fires, so a second notifyRelayout does
            // nothing until setMtbRelayoutCallback is called again.
            relayoutCallback.onRelayout();
            relayoutCallback = null;
        }
    }

    @Deprecated
    public void release() {
        destroy();
    }

    public boolean isShowAdLogo() {
        return showAdLogo;
    }

    public void refreshIfNeeded() {
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "MtbBaseLayout refresh mIsRefreshing isHotStart : "
                    + isHotStart + ", mAdAgent : " + adAgent + ",isRefresh:" + needRefresh);
        }
        // Example: onStart sets needRefresh to true; the next refreshIfNeeded resets it and calls
        // refresh(0); a further call before another onStart does nothing.
        if (needRefresh) {
            needRefresh = false;
            refresh(0);
        }
    }

    public String getAdConfigId() {
        return adConfigId;
    }

    public String getAdPositionId() {
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "getAdPositionId() called with ");
        }
        // "-1" is returned when the agent or its config is null; otherwise the config's own value
        // is returned, even if that is null.
        String adPositionId = "-1";
        if (null != adAgent && null != adAgent.getAdConfig()) {
            adPositionId = adAgent.getAdConfig().getAdPositionId();
        } else {
            if (DEBUG) {
                LogUtils.i("MtbBaseLayout", "getAdPositionId() called with get adPositionId id error mAdAgent = " + adAgent);
            }
        }
        return adPositionId;
    }

    public MtbClickCallback getClickCallback() {
        return clickCallback;
    }

    public int getLogoType() {
        return logoType;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public MtbCloseCallback getMtbCloseCallback() {
        return closeCallback;
    }

    public MtbCustomCallback getMtbCustomCallback() {
        return customCallback;
    }

    public MtbRefreshCallback getRefreshCallback() {
        return refreshCallback;
    }

    @Deprecated
    public String getUseABTestStrategy() {
        // Returns "" unless setUseABTestStrategy last accepted a strategy listed in
        // AbTestConfig.strategies.
        if (abTestUsed) {
            return abTestStrategy;
        }
        return "";
    }

    @Deprecated
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Tears the agent down in a fixed order: destroy, release, stop, then empty ad JSON, then
     * clears this view's animation. The lock views and handler are left alone here; stop() calls
     * clear() after this.
     */
    public void destroy() {
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "destroy.");
        }
        if (adAgent != null) {
            adAgent.destroy();
            adAgent.release();
            adAgent.stop();
            adAgent.setAdJson("");
            clearAnimation();
        }
    }

    public boolean isAdAvailable() {
        // Delegates without a null check on the agent.
        return adAgent.isAdAvailable();
    }

    public boolean isWrapContent() {
        return wrapContent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "onAttachedToWindow.");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "onDetachedFromWindow mAdAgent.destroy(), ActivityName : " + getContext().getClass().getSimpleName());
        }
    }

    public void setAdJson(String json) {
        // destroy() sets this to "" on teardown.
        adAgent.setAdJson(json);
    }

    public void setCustomCallback(MtbCustomCallback customCallback) {
        this.customCallback = customCallback;
    }

    public void setDspAgent(DspAdConfig adConfig) {
        if (adAgent != null) {
            // Only the agent's config is changed; the adConfigId field keeps the XML value, so
            // getAdConfigId and getAdPositionId may describe different configs after this.
            adAgent.setAdConfig(adConfig);
        }
    }

    public void setIsDfpIconShowAdLogo(boolean isDfpIconShowAdLogo) {
        // Sets the flag that isShowAdLogo returns.
        this.showAdLogo = isDfpIconShowAdLogo;
    }

    public void setIsNeedRenderNew(boolean isNeedRenderNew) {
        this.adAgent.setNeedRenderNew(isNeedRenderNew);
    }

    public void setLockText(View lockText) {
        this.lockText = lockText;
    }

    public void setLockTextAdVisible(boolean visible) {
        if (DEBUG)
            LogUtils.i("MtbBaseLayout", "setLockTextAdVisible() called with visible = [" + visible + "] mLockTitle = [" + lockTitle + "] mLockText = [" + lockText + "]");
        // Cancelling first means a show restarts the ten-second timer from now and a hide drops a
        // pending hide that is no longer needed.
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
        if (lockTitle != null) {
            lockTitle.setVisibility(visible ? VISIBLE : GONE);
        }
        if (lockText != null) {
            lockText.setVisibility(visible ? VISIBLE : GONE);
        }
        if (textChangeCallback != null) {
            textChangeCallback.visibleChange(visible);
        }
        // A show still schedules the hide and sends the report when both lock views are null.
        if (visible) {
            // 显示时开启定时隐藏
            scheduleLockTextHide();
            // 曝光上报
            AdAnalytics.report("30001", "1", reportData);
        }
    }

    public void setLockTitle(View lockTitle) {
        this.lockTitle = lockTitle;
    }

    public void setLogoType(int logoType) {
        this.logoType = logoType;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Deprecated
    public void setMtbPauseCallback(MtbPauseCallback callback) {
        pauseCallback = callback;
    }

    /**
     * 设置Relayout回调
     *
     * @param callback 回调控制器
     */
    public void setMtbRelayoutCallback(MtbRelayoutCallback callback) {
        this.relayoutCallback = callback;
    }

    /**
     * 设置resume回调
     *
     * @param callback 回调控制器
     */
    public void setMtbResumeCallback(MtbReturnCallback callback) {
        this.resumeCallback = callback;

    }

    public void setRecentRenderFailed(boolean isRecentRenderFailed) {
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "setRecentRenderFailed isRecentRenderFailed：" + isRecentRenderFailed);
        }
        // Forwarded to the agent without a null check.
        this.adAgent.setRecentRenderFailed(isRecentRenderFailed);
    }

    public void setReportData(ReportData reportData) {
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "setReportData() called with reportData = [" + reportData + "]");
        }
        this.reportData = reportData;
    }

    /**
     * 设置广告使用的AbTest策略
     * 若策略不在列表中，
     * 则{@link MtbBaseLayout#abTestUsed} 为false，
     * 同时{@link MtbBaseLayout#abTestStrategy} 为""
     *
     * @param abTestStrategy AB测试使用的策略
     */
    @Deprecated
    public void setUseABTestStrategy(String abTestStrategy) {
        if (AbTestConfig.strategies.contains(abTestStrategy)) {
            this.abTestUsed = true;
            this.abTestStrategy = abTestStrategy;
        } else {
            this.abTestUsed = false;
            this.abTestStrategy = "";
        }
    }

}
