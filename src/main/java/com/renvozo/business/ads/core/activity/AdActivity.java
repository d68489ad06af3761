/*
 * Shows the full-screen splash ad and then leaves it, optionally opening a default page first. The
 * cold-start flag and the default target class are read first. onCreate then renders the ad in a
 * VideoBaseLayout by one of three routes: ad data passed in the intent, a CPM agent picked by DSP
 * name, or a cached CPM result when the network is up. If no route applies, the render fails at
 * once. A successful render posts JumpTask after the count-down, while a failure, a skip or a
 * render-fail broadcast posts it immediately. JumpTask opens the default class when allowed and
 * then finishes. Pausing cancels the pending jump, so the next resume leaves directly, and static
 * lifecycle callbacks are told when the activity is created and destroyed.
 */
package com.renvozo.business.ads.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.core.StartupDataHolder;
import com.renvozo.business.ads.core.agent.SplashRenderCallback;
import com.renvozo.business.ads.core.agent.setting.AdPositionSwitch;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.MtbSkipFinishCallback;
import com.renvozo.business.ads.core.callback.MtbStartAdLifecycleCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.CpmCacheAgent;
import com.renvozo.business.ads.core.cpm.cache.CpmCacheManager;
import com.renvozo.business.ads.core.cpm.CpmManager;
import com.renvozo.business.ads.core.dsp.DspInfo;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigProvider;
import com.renvozo.business.ads.core.leaks.LeakConstans;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.startup.AdPrefetcher;
import com.renvozo.business.ads.core.startup.StartupReporter;
import com.renvozo.business.ads.core.utils.ActivityTaskUtils;
import com.renvozo.business.ads.core.utils.AdPositionUtils;
import com.renvozo.business.ads.core.utils.ForegroundTracker;
import com.renvozo.business.ads.core.utils.StartupTimeUtils;
import com.renvozo.business.ads.core.view.CountDownCallback;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.core.view.WindowAttachPresenter;
import com.renvozo.business.ads.utils.ArrayUtils;
import com.renvozo.business.ads.utils.DensityUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.NetworkUtils;
import com.renvozo.business.ads.utils.asyn.AsyncExecutor;
import com.renvozo.business.ads.utils.observer.ObserverCenter;
import com.renvozo.business.ads.utils.preference.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 广告页 - 全屏广告页Activity
 */
public final class AdActivity extends BaseActivity {
    /**
     * Gates all debug logging and leak-record entries in this class.
     */
    private static final boolean DEBUG2 = LogUtils.isEnabled;
    private static final String TAG = "AdActivity";
    /**
     * Shared by every instance. The notify methods iterate it while holding the AdActivity class
     * lock.
     */
    private static HashSet<MtbStartAdLifecycleCallback> lifecycleCallbacks = new HashSet<>();
    /**
     * Uses the main looper, so jumpTask always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * There is one instance per activity, so removeCallbacks(jumpTask) cancels whichever delayed
     * or immediate jump is pending.
     */
    public final Runnable jumpTask = new JumpTask(this);
    /**
     * Registered in onCreate and again on a resume that follows a pause. Unregistered in onPause
     * and in release.
     */
    private ActionObserver actionObserver = new ActionObserver(this);
    /**
     * Null when the preference is empty or the class cannot be loaded, and a null value disables
     * the default-page jump.
     */
    private Class defJumpClass;
    /**
     * Read from the intent extras, and it stays false when no extras are present.
     */
    private boolean isColdStartup;
    /**
     * Set by onPause. A later onResume that sees it set jumps away directly instead of reporting
     * an impression.
     */
    private boolean paused;
    private boolean stopped;
    private VideoBaseLayout layout;
    private SyncLoadParams syncLoadParams;
    /**
     * Fires once the ad has rendered and schedules the exit after the count-down. For example, a
     * startupCountMills of 3000 finishes the page three seconds later.
     */
    private final CountDownCallback renderSuccessCallback = new CountDownCallback() {
        @Override
        public void onRenderSuccess(long startupCountMills) {
            // Removing first means an earlier post is replaced rather than running alongside the
            // delayed one.
            handler.removeCallbacks(jumpTask);
            if (DEBUG2) {
                LogUtils.info(TAG, "[CountDown3][onRenderSuccess] startupCountMills:" + startupCountMills);
            }
            handler.postDelayed(jumpTask, startupCountMills);
            // Main ad positions are prefetched only on cold start, on a background executor.
            if (isColdStartup) {
                AsyncExecutor.execute(TAG, new FetchMainAdsTask());
            }
        }
    };

    /**
     * 渲染失败的回调
     */
    private final SplashRenderCallback renderFailCallback = new SplashRenderCallback() {
        @Override
        public void onRenderFail() {
            if (DEBUG2) {
                LogUtils.debug(TAG, "SplashDisplayCallback AdActivity onCreate() render failed!");
            }
            onRenderFail2();
        }
    };

    /**
     * @see MtbStartAdLifecycleCallback#onStartAdActivityCreate()
     */
    public static void notifyStartAdCreate() {
        if (DEBUG2) LogUtils.info(TAG, "notifyStartAdCreate");
        // The emptiness check runs without the lock, and only the iteration holds the AdActivity
        // class lock.
        if (!lifecycleCallbacks.isEmpty()) {
            synchronized (AdActivity.class) {
                for (MtbStartAdLifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                    lifecycleCallback.onStartAdActivityCreate();
                }
            }
        }
    }

    /**
     * @see MtbStartAdLifecycleCallback#onStartAdActivityDestroy()
     */
    public static void notifyStartAdDestroy() {
        if (DEBUG2) LogUtils.info(TAG, "notifyStartAdDestroy");
        if (!lifecycleCallbacks.isEmpty()) {
            synchronized (AdActivity.class) {
                for (MtbStartAdLifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                    lifecycleCallback.onStartAdActivityDestroy();
                }
            }
        }
    }

    /**
     * Leaves at once without waiting for a count-down; onResume uses it when the page comes back
     * from a pause. Unlike JumpTask, it opens the default page without the fade transition.
     */
    private void jumpDirectly() {
        if (DEBUG2) {
            LogUtils.info(TAG, "AdActivity jumpDirectly, 先释放player, 接着startActivity，最后finish");
        }
        layout.scheduleLockTextHide();
        if (shouldJumpToDefault()) {
            if (DEBUG2) LogUtils.info(TAG, "AdActivity jumpDirectly, allowDefJump, startActivity");
            Intent intent = new Intent(this, defJumpClass);
            startActivity(intent);
        }
        finish();
    }

    /**
     * @return 是否应该跳转到默认 主页面
     */
    private boolean shouldJumpToDefault() {
        // True only when all of these hold: the start is cold, the default class is loaded, and
        // the activity is still valid. In addition, either the activity is the task root or
        // ActivityTaskUtils.containsActivity, called with 30, reports the default class absent. On
        // a warm start it is always false, so leaving only finishes this page.
        boolean isTaskRoot = isTaskRoot();
        if (DEBUG2) {
            LogUtils.info(TAG, "isColdStartup:" + isColdStartup + ",isTaskRoot():" + isTaskRoot
                    + ",DefJumpClassName:" + defJumpClass);
        }

        return isColdStartup && defJumpClass != null &&
                (isTaskRoot
                        || !ActivityTaskUtils.containsActivity(this, 30, defJumpClass))
                && DensityUtils.isActivityValid(this);
    }


    /**
     * Used by JumpTask. It opens the default page with a fade in and fade out instead of the
     * default transition.
     */
    private void startDefClassPage() {
        if (DEBUG2) {
            LeakConstans.sLeakList.add(new LeakData(System.currentTimeMillis(), layout.getAdPositionId(), "show_startup_end",
                    AdContext.getContext().getString(AdResources.StringIds.mtb_show_startup_end)));
        }
        Intent intent = new Intent(AdActivity.this, defJumpClass);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 渲染失败的后置操作
     */
    private void onRenderFail2() {
        if (DEBUG2) {
            LogUtils.debug(TAG, "onRenderFail() called");
        }
        // The reported flag is the inverse of isColdStartup, so it is true on a warm start.
        StartupReporter.reportRenderFail(!isColdStartup);
        scheduleJump();
    }

    /**
     * Drops any delayed jump and posts a new one to run as soon as the main thread is free.
     * Failures and skips therefore leave without waiting for the count-down.
     */
    private void scheduleJump() {
        handler.removeCallbacks(jumpTask);
        handler.post(jumpTask);
    }

    /**
     * Only the cold-start flag is read, and without extras the previous value stays. initViews
     * runs it again from onNewIntent.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                isColdStartup = bundle.getBoolean("bundle_cold_start_up");
                if (DEBUG2) {
                    LogUtils.trace(TAG, "getIntentData 从client中获取是否是冷启动， isColdStartup : " + isColdStartup);
                }
            }
        }
    }

    private void readDefJumpClass() {
        // An empty value skips the reflection lookup. A ClassNotFoundException is logged and
        // leaves defJumpClass null.
        String defJumpClassName = PreferenceUtils.getString("def_startup_class_name", "");
        if (!TextUtils.isEmpty(defJumpClassName)) {
            try {
                defJumpClass = Class.forName(defJumpClassName);
            } catch (ClassNotFoundException e) {
                LogUtils.logException(e);
            }
        }
    }

    @Override
    public void initViews() {
        readIntentExtras();
        readDefJumpClass();
    }

    @Override
    public void initData() {
        // layout is created here, and onCreate and every lifecycle method below dereference it, so
        // initData must run before they first use it.
        layout = new VideoBaseLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        // A skip ends the page through FinishCallback, which calls scheduleJump.
        layout.setSkipFinishCallback(new FinishCallback(this));
    }

    /**
     * Detaches the skip callback before destroying the layout. It then cancels any pending jump,
     * so no jump runs after destroy, and unregisters the observer.
     */
    public void release() {
        layout.scheduleLockTextHide();
        layout.setSkipFinishCallback(null);
        layout.destroy();
        handler.removeCallbacks(jumpTask);
        ObserverCenter.getInstance().unregister(actionObserver);
    }

    @Override
    public void onBackPressed() {
        if (DEBUG2) LogUtils.debug(TAG, "onBackPressed:" + isColdStartup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate to suppress the opening transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        if (DEBUG2) {
            LeakConstans.sLeakList.add(new LeakData(System.currentTimeMillis(), layout.getAdPositionId(), "prepare_window",
                    AdContext.getContext().getString(AdResources.StringIds.mtb_prepare_window)));
        }
        if (DEBUG2) {
            LogUtils.trace(TAG, "AdActivity onCreate 是否是冷启动 : " + isColdStartup);
        }
        if (AdContext.isMtBrowser()) {
            if (DEBUG2) {
                LogUtils.debug(TAG, "onCreate isMtBrowser, need init NavigationBar.");
            }
            // The theme is set before setContentView.
            setTheme(AdResources.StyleIds.StartUpAdPageNavigationBar);
        }
        setContentView(layout);
        // This DSP provider returns no DSPs and supplies only the ad position id.
        layout.setDspAgent(new DspAgent());
        layout.setClickCallback(StartupDataHolder.getInstance().getClickCallback());
        layout.setCompleteCallback(StartupDataHolder.getInstance().getCompleteCallback());
        ObserverCenter.getInstance().register(actionObserver);

        // These extras choose the render route below: ad data, a DSP name or a cached DSP name,
        // each also needing syncLoadParams.
        String dspName = getIntent().getStringExtra("startup_dsp_name");
        syncLoadParams = (SyncLoadParams) getIntent().getSerializableExtra("startup_ad_params");
        AdDataBean adDataBean = (AdDataBean) getIntent().getSerializableExtra("startup_ad_data");
        if (DEBUG2) {
            LogUtils.debug(TAG, "adDataBean = " + adDataBean);
        }
        StartupDataHolder.getInstance().setActivity(this);
        String adPositionId = StartupDataHolder.getInstance().getAdPositionId();
        /**
         * 1）网络   2）dspName    3）cpm
         */
        if (syncLoadParams != null && adDataBean != null) {
            layout.registerCountDown(renderSuccessCallback);
            layout.display(syncLoadParams,
                    adDataBean,
                    renderFailCallback);
            StartupReporter.reportStart(!isColdStartup);
        } else if (syncLoadParams != null && !TextUtils.isEmpty(dspName)) {
            // Route 2: a DSP name was chosen. The CPM agent prepared for this ad position is
            // looked up, and if it is absent the render counts as failed.
            layout.registerCountDown(renderSuccessCallback);
            CpmAgent cpmAgent = CpmManager.getInstance().getCpmAgent(adPositionId);
            if (DEBUG2) {
                LogUtils.debug(TAG, "[CPMTest] AdActivity onCreate() cpmAgent : " + cpmAgent + ", dspName = " + dspName);
            }
            if (cpmAgent != null) {
                StartupReporter.reportStart(!isColdStartup);
                layout.displayCpm(syncLoadParams,
                        cpmAgent,
                        dspName,
                        renderFailCallback);
            } else {
                onRenderFail2();
            }
            // The agent is removed whether or not it was found, so each agent serves at most one
            // splash.
            CpmManager.getInstance().removeCpmAgent(adPositionId);
        } else {
            // Route 3: a cached CPM result, tried only when the network is available, params are
            // present and a cached DSP name was given. Anything else fails at once.
            String cacheDspName = getIntent().getStringExtra("startup_cache_dsp_name");
            if (DEBUG2) {
                LogUtils.debug(TAG, "[AdActivity] onCreate(): cacheDsp = " + cacheDspName);
            }
            if (NetworkUtils.isNetworkAvailable() && syncLoadParams != null && !TextUtils.isEmpty(cacheDspName)) {
                layout.registerCountDown(renderSuccessCallback);
                if (DEBUG2) {
                    LogUtils.debug(TAG, "[CPMTest] AdActivity onCreate() adPositionId : " + adPositionId);
                }
                // The start is reported before the cache lookup, so a missing cache is reported as
                // both a start and a render failure.
                StartupReporter.reportStart(!isColdStartup);
                CpmCacheAgent cpmCache = CpmCacheManager.getInstance().getCpmCache(adPositionId);
                if (cpmCache != null) {
                    layout.displayCpmCache(syncLoadParams,
                            cpmCache,
                            cacheDspName,
                            renderFailCallback);
                } else {
                    if (DEBUG2) {
                        LogUtils.debug(TAG, "[CPMTest] AdActivity onCreate() render failed!");
                    }
                    onRenderFail2();
                }
                // The cache for this position is removed whatever the outcome.
                CpmCacheManager.getInstance().removeCpmCache(adPositionId);
            } else {
                if (DEBUG2) {
                    LogUtils.debug(TAG, "[CPMTest] AdActivity onCreate() render failed!");
                }
                onRenderFail2();
            }
        }
        // Once the rendered ad is on screen, the count-down registered above schedules the jump.
        layout.bindWindowAttachPresenter(new WindowAttachPresenter(StartupTimeUtils.getStartupCountDuration()));
        // Listeners hear about creation after the render route has started, even when it already
        // failed.
        notifyStartAdCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DEBUG2) {
            LogUtils.info(TAG, "AdActivity onDestroy， isColdStartup : " + isColdStartup);
        }
        // Releases the layout and the handler first, then clears StartupDataHolder, which onCreate
        // filled with this activity.
        release();
        StartupDataHolder.getInstance().release();

        notifyStartAdDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the cold-start flag and the default class from the new intent; the ad is not
        // rendered again.
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DEBUG2) {
            LogUtils.info(TAG, "AdActivity onPause， isColdStartup : " + isColdStartup);
        }
        // Marks the page as interrupted, stops and clears the layout, and cancels the pending
        // jump, so a backgrounded splash does not finish itself. The next onResume then leaves
        // through jumpDirectly.
        paused = true;
        layout.pause();
        layout.clear();
        ObserverCenter.getInstance().unregister(actionObserver);

        handler.removeCallbacks(jumpTask);
        ForegroundTracker.getInstance().stop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DEBUG2) {
            LeakConstans.sLeakList.add(new LeakData(System.currentTimeMillis(), layout.getAdPositionId(), "show_startup_start",
                    AdContext.getContext().getString(AdResources.StringIds.mtb_show_startup_start)));
        }
        if (DEBUG2) {
            LogUtils.info(TAG, "AdActivity onResume，isColdStartup : " + isColdStartup);
        }
        // Coming back after a pause, the observer is re-registered and the page leaves at once
        // instead of resuming the ad.
        if (paused) {
            paused = false;
            ObserverCenter.getInstance().register(actionObserver);
            if (DEBUG2) {
                LogUtils.info(TAG, "AdActivity onResume， 开屏走过了onPause, 需要直接跳转， jumpDirectly");
            }
            jumpDirectly();
        } else {
            if (DEBUG2) LogUtils.debug(TAG, "AdActivity onResume() called 上报view_impression");
            // The impression is reported 200 ms later, and only if no pause happened in between,
            // so a page hidden right away reports none.
            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!paused) {
                        AdAnalytics.reportViewImpression(syncLoadParams);
                    }
                }
            }, 200);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DEBUG2) {
            LogUtils.info(TAG, "AdActivity onStop， isColdStartup : " + isColdStartup);
        }
        // stopped ensures pausePlayer runs at most once per instance; the player view is released
        // on every stop.
        if (!stopped) {
            layout.pausePlayer();
            stopped = true;
        }
        layout.releasePlayerView();
    }

    /**
     * Holds the activity weakly, so a posted jump does not keep the activity alive, and the task
     * does nothing once the activity has been collected. Otherwise it hides the lock text, opens
     * the default page when shouldJumpToDefault allows, and always finishes.
     */
    private static class JumpTask implements Runnable {
        private final WeakReference<AdActivity> activityRef;

        JumpTask(AdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (DEBUG2) LogUtils.info(TAG, "[CountDown3]AdActivity JumpTask run");
            AdActivity activity = activityRef.get();
            if (activity != null) {
                activity.layout.scheduleLockTextHide();
                if (activity.shouldJumpToDefault()) {
                    if (DEBUG2) {
                        LogUtils.info(TAG, "[CountDown3]AdActivity JumpTask run, jumpToDefClassPage : "
                                + activityRef.get().isColdStartup);
                    }
                    activity.startDefClassPage();
                }
                if (DEBUG2) LogUtils.info(TAG, "[CountDown3]AdActivity JumpTask 准备调 finish");
                activity.finish();
            }
        }
    }

    /**
     * Reacts only to mtb.observer.render_fail_action whose first argument is a startup ad position
     * id, and treats it like a local render failure. An empty argument array, a non-string first
     * argument or a non-startup position is ignored.
     */
    private static class ActionObserver implements com.renvozo.business.ads.utils.observer.ActionObserver {
        private final WeakReference<AdActivity> activityRef;

        ActionObserver(AdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAction(String action, Object[] objects) {
            if (DEBUG2) LogUtils.debug(TAG, "AdActivity notifyAll action = " + action);
            if (ArrayUtils.isArrayEmpty(objects)) {
                return;
            }
            if (objects[0] instanceof String && AdPositionUtils.isStartupAdPosition((String) objects[0])) {
                if (DEBUG2) {
                    LogUtils.debug(TAG, "AdActivity mAdActivityvRef.get() != null = " + (activityRef.get() != null));
                }
                if (activityRef.get() != null) {
                    if (DEBUG2) {
                        LogUtils.info(TAG, "AdActivity [nextRoundTest] action:" + action + ",objects:"
                                + Arrays.toString(objects) + ",isColdStartup:" + activityRef.get().isColdStartup);
                    }
                    switch (action) {
                        case "mtb.observer.render_fail_action":
                            activityRef.get().onRenderFail2();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Turns the layout's skip-finish event into an immediate jump. It holds the activity weakly
     * and does nothing once the activity is gone.
     */
    private static class FinishCallback implements MtbSkipFinishCallback {
        final WeakReference<AdActivity> activityRef;

        FinishCallback(AdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            if (DEBUG2) LogUtils.info(TAG, "AdActivity SkipFinishCallback onFinish， mAdActivityRef.get() : " + activityRef.get());
            if (activityRef.get() != null) {
                activityRef.get().scheduleJump();
            }
        }
    }

    /**
     * Supplies only the ad position id from StartupDataHolder; findDsp and getDspList return null,
     * and reset does nothing.
     */
    private class DspAgent implements DspConfigProvider {

        @Override
        public DspInfo findDsp(String adPositionId) {
            return null;
        }

        @Override
        public List<DspInfo> getDspList() {
            return null;
        }

        @Override
        public void reset() {

        }

        @Override
        public String getAdPositionId() {
            return StartupDataHolder.getInstance().getAdPositionId();
        }
    }

    /**
     * Runs through AsyncExecutor on cold start. It prefetches every non-empty main ad position id
     * and returns early when the list is empty.
     */
    private static class FetchMainAdsTask implements Runnable {
        FetchMainAdsTask() {
        }

        @Override
        public void run() {
            List<String> mainAdPositionList = AdPositionSwitch.getMainAdPositionList();
            if (ArrayUtils.isEmpty(mainAdPositionList)) {
                if (DEBUG2) LogUtils.trace(TAG, "FetchMainAdsTask run mainAdPositionList is empty");
                return;
            }
            if (DEBUG2) LogUtils.trace(TAG, "FetchMainAdsTask run mainAdPositionList size = " + mainAdPositionList.size());
            for (String mainAdPositionId : mainAdPositionList) {
                if (!TextUtils.isEmpty(mainAdPositionId)) {
                    if (DEBUG2) LogUtils.debug(TAG, "FetchMainAdsTask run mainAdPositionList, adPositionId : " + mainAdPositionId);
                    AdPrefetcher.prefetch(mainAdPositionId);
                }
            }
        }
    }
}
