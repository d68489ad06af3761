/*
 * Shows a native ad page in its own activity. A static launch method packs the page, position and
 * report data into an intent. onCreate reads that data back, builds a title bar, a loading view
 * and a zero-size surface, and starts an ad refresh through a VideoBaseLayout. The nested load
 * callback replaces the loading view with either a failure view or the ad layout, attaches the
 * player view and reports the jump event. Static state shared by every instance (an instance list,
 * a live count and a finished-all flag) lets any page, or an outside clear request, close all
 * native pages at once; the lifecycle methods record the player on the first pause, pause it on
 * stop and restart it on the next resume.
 */
package com.renvozo.business.ads.meitu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.core.AdsConfigManager;
import com.renvozo.business.ads.core.startup.StartupReporter;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.MtbShareCallback;
import com.renvozo.business.ads.core.callback.kitlibcallback.ClearNativeCallback;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.dsp.adconfig.DspAgent;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.PlayerRecordManager;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.AdRequest2;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.ui.generator.player.PlayerVoiceViewGenerator;
import com.renvozo.business.ads.meitu.ui.widget.titlebar.TitleBar;
import com.renvozo.business.ads.meitu.ui.widget.titlebar.TitleBarFactory;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerVoiceView;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ClearNativeCallback so that an outside clear request closes every open native page
 * through finishAll.
 */
public final class NativeActivity extends Activity implements ClearNativeCallback {

    /**
     * Read once when the class loads; every debug log in this class is gated on it.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Every created instance in creation order. It is null until the first onCreate, is emptied by
     * finishAll and has entries removed in onDestroy.
     */
    private static List<NativeActivity> sActivities = null;
    /**
     * Starts true and turns false only when a native ad loads successfully on some page. finishAll
     * sets it back to true, and so does the live count dropping to zero.
     */
    private static boolean sFinishedAll = true;
    /**
     * Count of created, not yet destroyed pages. onCreate increments it and onDestroy decrements
     * it, and it never goes below zero.
     */
    private static int sActivityCount = 0;

    private VideoBaseLayout baseLayout;

    private TitleBar titleBar;
    private RelativeLayout loadingLayout;
    private RelativeLayout loadFailLayout;
    private FrameLayout adLayout;
    private SurfaceView surfaceView;
    private String pageId;
    private String pageUrl;
    private String pageTitle;
    /**
     * Stays "-1" until checkIntentParams reads the intent; that value fails the check, as null
     * does.
     */
    private String positionId = "-1";
    private String linkUri;
    private String saleType;
    private String dspExactName;
    private boolean firstStart = true;
    PlayerVoiceView playerView;
    private ReportInfoBean lastReportInfo;
    /**
     * Load parameters taken from the intent bundle. initAdView marks them with data type 1 before
     * the refresh, and the load callback passes them to the jump report.
     */
    private SyncLoadParams loadParams;

    /**
     * 是否已经记录过pause事件
     */
    private boolean pauseRecorded = false;

    /**
     * Whether the last stop paused a playing video; the next resume starts it again.
     */
    private boolean playerPausedAtStop = false;

    /**
     * 关闭所有Native页面
     */
    public static void finishAll() {

        // Null entries are skipped. The list is emptied after the loop, so the later onDestroy of
        // each page finds nothing left to remove.
        if (sActivities != null) {
            int len = sActivities.size();
            for (int i = 0; i < len; i++) {
                if (sActivities.get(i) != null) {
                    sActivities.get(i).finish();
                }
            }
            sActivities.clear();
        }
        // Set even when no page was listed, so isFinishedAll reports true right after this call.
        sFinishedAll = true;
    }

    /**
     * 启动Native页面
     */
    public static void launch(Context context, String linkUri, String pageId, String pageUrl, String pageTitle,
                              ReportInfoBean lastReportInfo, String dspExactName, SyncLoadParams params) {
        if (DEBUG) {
            LogUtils.d("NativeActivity", "launchNativeActivity");
        }
        // Nothing is started without load params, because the position id and sale type extras
        // come from them.
        if (params == null) {
            if (DEBUG) {
                LogUtils.w("NativeActivity", "launchNativeActivity params is null, return.");
            }
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("position_id", params.getAdPositionId());
        intent.putExtra("page_id", pageId);
        intent.putExtra("page_url", pageUrl);
        intent.putExtra("page_title", pageTitle);
        intent.putExtra("sale_type", params.getUploadSaleType());
        intent.putExtra("dsp_exact_name", dspExactName);
        intent.putExtra("link_uri", linkUri);
        // Report info and load params travel as Serializable values in a nested bundle;
        // checkIntentParams reads them back under the same keys.
        Bundle bundle = new Bundle();
        bundle.putSerializable("last_report_info", lastReportInfo);
        bundle.putSerializable("ad_load_params", params);
        intent.putExtra("extra_bundle", bundle);
        intent.setClass(context, NativeActivity.class);
        // A non-activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK
        // for startActivity to succeed.
        if (!(context instanceof Activity)) {
            if (DEBUG) {
                LogUtils.d("NativeActivity", "launchNativeActivity() context is not activity");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * native页面是否以关闭
     *
     * @return true：关闭，false
     */
    public static boolean isFinishedAll() {
        // Reflects the shared flag, which turns false only after a successful ad load and true
        // again after finishAll or the last onDestroy.
        return sFinishedAll;
    }

    /**
     * 初始化ActivityLayout
     */
    private void initTitleBar() {
        // Must run after setContentView, because it looks up the ad container and title bar views
        // in that layout.
        if (DEBUG) {
            LogUtils.d("NativeActivity", "initActivityLayout");
        }
        adLayout = (FrameLayout) findViewById(AdResources.TagIds.ad_layout);

        //标题栏
        titleBar = TitleBarFactory.create(this, AdResources.TagIds.root, AdResources.TagIds.title_bar);
        titleBar.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //标题栏关闭所有按钮，当有两个以上的native页面才会显示
        if (sActivityCount <= 1 || sActivities.size() <= 1) {
            // The button is hidden while only one page exists, counted either way. The check runs
            // once here, so the first page keeps the button hidden even after more pages open.
            titleBar.getCloseAllView().setVisibility(View.GONE);
        } else {
            titleBar.getCloseAllView().setVisibility(View.VISIBLE);
        }

        // Close-all finishes every listed native page, not only this one.
        titleBar.setOnCloseAllClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishAll();
            }
        });
    }

    /**
     * 初始化广告
     */
    private void initAdView() {
        if (DEBUG) {
            LogUtils.d("NativeActivity", "initAdView");
        }
        baseLayout = new VideoBaseLayout(NativeActivity.this);
        baseLayout.setClipChildren(false);
        baseLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // One request with index 1 and sale type "2" is built for this page's position and page
        // id. Its callback holds the base layout, loading view and ad container so it can swap
        // them once the load finishes.
        AdRequest2 nativePage = new AdRequest2.Builder().
                setAdLoadCallback(new NativeAdLoadCallback(baseLayout, loadingLayout, adLayout)).
                setAdPositionId(positionId).
                setPageId(pageId).
                setIdx(1).
                setSaleType("2").
                build();
        // The page url is joined to the AdContext url prefix. The same string becomes the
        // MtbAdSetting config key here and the map key in the jump report on success.
        String nativeDownloadAdUrl = AdContext.getUrlPrefix() + pageUrl;
        MtbAdSetting.getInstance().setConfigKey(nativeDownloadAdUrl);
        nativePage.setReportInfo(lastReportInfo);
        List<DspRequest> requests = new ArrayList<>();
        requests.add(nativePage);
        // The request is wrapped in a single-entry DspAgent that the base layout uses for the
        // refresh.
        DspAgent dspAgent = new DspAgent(requests);
        baseLayout.setDspAgent(dspAgent);
        baseLayout.setBackgroundColor(0xFF000000);
        if (DEBUG) {
            LogUtils.d("NativeActivity", "initAdView refreshNativePage nativeDownloadAdUrl : " + nativeDownloadAdUrl);
        }
        // Marks the load as data type 1 before the refresh reads these params.
        loadParams.setDataType(1);
        baseLayout.refreshNative(loadParams);
    }

    /**
     * 初始化Loading页面
     */
    private void initLoadingLayout() {
        if (DEBUG) {
            LogUtils.d("NativeActivity", "initLoadingLayout");
        }
        // A full-screen white layout with a centered progress bar. onCreate adds it to the ad
        // container, and either load callback removes it.
        loadingLayout = new RelativeLayout(this);
        loadingLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

        ProgressBar bar = new ProgressBar(this);
        bar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        loadingLayout.addView(bar);
    }

    /**
     * 初始化资源加载失败layout
     */
    private void initLoadFailLayout() {
        if (DEBUG) {
            LogUtils.d("NativeActivity", "initLoadFailLayout");
        }
        // Built here but added to the ad container only by adLoadFail.
        loadFailLayout = new RelativeLayout(this);
        ImageView loadFailIcon = new ImageView(this);
        loadFailIcon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        loadFailIcon.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));

        loadFailLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        loadFailLayout.setGravity(Gravity.CENTER);
        loadFailLayout.addView(loadFailIcon);
    }

    private void initPlayerView() {
        // Runs from adLoadSuccess once the base layout is in the ad container; the generator
        // builds the voice view from the base layout and the container.
        playerView = new PlayerVoiceViewGenerator(null).generate(baseLayout, adLayout);
    }

    /**
     * 解析Intent传递过来的数据
     *
     * @return 如果解析正常，并且无异常数据和对应，返回true，否则false
     */
    private boolean checkIntentParams() {
        // Reads back every extra that launch writes, using the same keys.
        positionId = getIntent().getStringExtra("position_id");
        pageUrl = getIntent().getStringExtra("page_url");
        pageTitle = getIntent().getStringExtra("page_title");
        pageId = getIntent().getStringExtra("page_id");
        saleType = getIntent().getStringExtra("sale_type");
        dspExactName = getIntent().getStringExtra("dsp_exact_name");
        linkUri = getIntent().getStringExtra("link_uri");
        Bundle bundle = getIntent().getBundleExtra("extra_bundle");
        // Both values come from the nested bundle that launch builds.
        lastReportInfo = (ReportInfoBean) bundle.getSerializable("last_report_info");
        loadParams = (SyncLoadParams) bundle.getSerializable("ad_load_params");
        boolean result = true;
        // Sale type, DSP name and link URI are not checked. For example, a position id of "-1" or
        // an empty title makes the result false.
        if (positionId == null || "-1".equals(positionId) || TextUtils.isEmpty(pageId) || TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(pageTitle) || lastReportInfo == null || loadParams == null) {
            result = false;
            if (DEBUG) {
                LogUtils.e("NativeActivity", " ready enter NativeActivity , but don't  have adPositionId or mPageId, can not resume !");
            }
        }
        return result;
    }

    void initViews() {
        //初始化标题栏
        initTitleBar();
        //初始化资源loading页面
        initLoadingLayout();
        //初始化资源加载失败页面
        initLoadFailLayout();

        //初始化surfaceview
        surfaceView = new SurfaceView(NativeActivity.this);
        // Zero-size surface view. onCreate adds it to the ad container after the loading layout,
        // so it is the only child left once the loading view is removed.
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

    }

    /**
     * Native页面加载广告回调
     */
    private final class NativeAdLoadCallback implements AdLoadCallback {
        /**
         * Captured when initAdView builds the request. initViews runs before that, so the loading
         * layout already exists when it is captured.
         */
        final VideoBaseLayout baseLayout;
        final RelativeLayout loadingLayout;
        final FrameLayout adContainer;

        NativeAdLoadCallback(VideoBaseLayout baseLayout, RelativeLayout loadingLayout, FrameLayout adLayout) {
            this.baseLayout = baseLayout;
            this.loadingLayout = loadingLayout;
            this.adContainer = adLayout;
        }

        @Override
        public void adLoadFail(int errorCode, String message) {
            if (DEBUG) {
                LogUtils.d("NativeActivity", "adLoadFail errorCode=" + errorCode + ":message:" + message);
            }
            // If any view is missing, a failure does nothing beyond the log.
            if (baseLayout == null || loadingLayout == null || adContainer == null) {
                return;
            }

            adContainer.removeView(loadingLayout);
            // The parent check keeps a repeated failure from adding the same view twice, which
            // addView would reject with an exception.
            if (loadFailLayout != null && loadFailLayout.getParent() == null) {
                adContainer.addView(loadFailLayout);
            }

            //提示
            if (!TextUtils.isEmpty(message)) {
                // A toast is shown only when the message is non-empty.
                Toast.makeText(baseLayout.getContext(), message, Toast.LENGTH_SHORT).show();
            }

            if (DEBUG) {
                LogUtils.i("NativeActivity", "\u81ea\u5b9a\u4e49\u9875\u9762 [adLoadFail]");
            }
        }

        @Override
        public void adLoadSuccess() {
            if (DEBUG) {
                LogUtils.d("NativeActivity", "adLoadSuccess");
            }

            // Removing the loading view first leaves only the surface view and any earlier ad
            // layout for the scan below.
            adContainer.removeView(loadingLayout);
            final int viewCount = adContainer.getChildCount();
            boolean isChild = false;
            // The scan keeps a second success from adding the base layout to the container again.
            for (int i = 0; i < viewCount; i++) {
                View child = adContainer.getChildAt(i);
                if (child instanceof VideoBaseLayout) {
                    isChild = true;
                    if (DEBUG) {
                        LogUtils.i("NativeActivity", "\u81ea\u5b9a\u4e49\u9875\u9762 [adLoadSuccess] MtbBaseLayout is already in baseLayout! ");
                    }
                }
            }
            if (!isChild) {
                adContainer.addView(baseLayout);
            }

            // The player view is generated on every success, repeated ones included.
            initPlayerView();
            if (DEBUG) {
                LogUtils.i("NativeActivity", "\u81ea\u5b9a\u4e49\u9875\u9762 [adLoadSuccess]");
            }

            Map<String, String> adJumpMap = new HashMap<>();
            String adIdKey = AdContext.getUrlPrefix() + pageUrl;
            // The key is the same prefixed page url used as the config key, and its value is "50".
            adJumpMap.put(adIdKey, String.valueOf(50));

            // The type comes from type_v2, falling back to type when that is missing or empty. For
            // example, "?type=3&event_id=7" gives type "3", event id "7" and a null event type.
            Uri createTime = Uri.parse(linkUri);
            String type = createTime.getQueryParameter("type_v2");
            if (TextUtils.isEmpty(type)) {
                type = createTime.getQueryParameter("type");
            }

            String eventId = createTime.getQueryParameter("event_id");
            String eventType = createTime.getQueryParameter("event_type");

            if (DEBUG) {
                LogUtils.d("NativeActivity", "adLoadSuccess() called with type = [" + type + "], eventId = [" + eventId + "], eventType = [" + eventType + "]");
            }

            AdAnalytics.reportAdJump(loadParams, eventId, eventType, adJumpMap, type);

            // Records that at least one native page has shown an ad; finishAll or the last
            // onDestroy resets this.
            sFinishedAll = false;
        }
    }

    @Override
    public void clearNative() {
        if (DEBUG) {
            LogUtils.d("NativeActivity", "clearNative finishNativeActivities");
        }
        // An outside clear request closes all native pages, not only this one.
        finishAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DEBUG) {
            LogUtils.d("NativeActivity", "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
        }
        // Results are forwarded to the host's share callback only when one is set.
        MtbShareCallback onActivityResultCallback = MtbAdSetting.getInstance().getShareCallback();
        if (onActivityResultCallback != null) {
            onActivityResultCallback.onActivityResultCallback(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // An exception from the default back handling is logged instead of propagating.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) {
            LogUtils.d("NativeActivity", "onCreate");
        }
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        StatusBarUtils.init();
        // The status bar is kept and colored when the setting is enabled or the device has a
        // notch; otherwise the window goes full screen.
        Boolean hasNotch = StatusBarUtils.hasNotch();
        if (MtbAdSetting.getInstance().isEnabled() || hasNotch) {
            if (DEBUG) {
                LogUtils.d("NativeActivity", "onCreate() isEnableStatusBar hasNotch :" + hasNotch);
            }
            getWindow().addFlags(0);
            // setStatusBarColor exists only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(StatusBarUtils.statusBarColor);
            }
        } else {
            if (DEBUG) {
                LogUtils.d("NativeActivity", "onCreate() isEnableStatusBar is false");
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The page is registered before the layout is built, so initTitleBar already counts it
        // when deciding on the close-all button.
        if (sActivities == null) {
            sActivities = new ArrayList<>();
        }
        sActivityCount++;
        sActivities.add(NativeActivity.this);

        // Everything from the theme to the ad request sits in one try block. A failure at any step
        // skips the remaining steps, but the share callback and config registration below still
        // run.
        try {
            if (AdContext.isMtBrowser()) {
                if (DEBUG) {
                    LogUtils.d("NativeActivity", "onCreate isMtBrowser, need init NavigationBar.");
                }
                // A browser host gets the navigation bar theme and, on API 21 and later, a colored
                // navigation bar.
                setTheme(AdResources.Styles.NavigationBar);
                getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setNavigationBarColor(getResources().getColor(AdResources.Colors.navigation_bar_bg));
                }
            }
            //设置布局
            setContentView(AdResources.Layouts.mtb_kit_native_activity);
            //初始化控件
            initViews();
            //将Loading页面加入到Ad容器
            adLayout.addView(loadingLayout);
            // The loading view goes in first, so it stays the first child until a load callback
            // removes it.
            adLayout.addView(surfaceView);

            //检查intent传递数据
            if (!checkIntentParams()) {
                // finish() only schedules the close, so execution continues to the title check and
                // initAdView.
                finish();
            }
            //根据Title是否为空，判断Activity是否需要关闭
            if (TextUtils.isEmpty(pageTitle)) {
                finish();
            } else {
                titleBar.setTitle(pageTitle);
            }
            //初始化ad
            initAdView();

        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        if (MtbAdSetting.getInstance().getShareCallback() != null) {
            MtbAdSetting.getInstance().getShareCallback().onCreate(this, getIntent());
        }
        // Registers this page with the config manager, even when it is already finishing.
        AdsConfigManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DEBUG) {
            LogUtils.d("NativeActivity", "onDestroy, mMtbBaseLayout = [" + baseLayout + "]");
        }

        // The player's record is keyed by the string form of its identity hash, the same key
        // onPause recorded under. It is cleared before the layout is destroyed.
        if (baseLayout != null) {
            PlayerBaseView mtbPlayerView = baseLayout.getMtbPlayerView();
            if (mtbPlayerView != null) {
                String identifier = String.valueOf(mtbPlayerView.hashCode());

                PlayerRecordManager.getInstance().getRecorder(identifier).clear(identifier);
            }

            baseLayout.scheduleLockTextHide();

            baseLayout.destroy();
            // Nulling the layout makes the null checks in onPause and onStop skip their work
            // afterward.
            baseLayout = null;
        }
        MtbShareCallback onDestroyCallback = MtbAdSetting.getInstance().getShareCallback();
        if (onDestroyCallback != null) {
            onDestroyCallback.onDestroy(this);
        }

        // The count stops at zero; reaching zero marks all native pages finished.
        if (sActivityCount > 0) {
            sActivityCount--;

            if (sActivityCount == 0) {
                sFinishedAll = true;
            }
        }
        // Removal is a no-op when finishAll has already emptied the list.
        if (sActivities != null && sActivities.contains(this)) {
            sActivities.remove(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (MtbAdSetting.getInstance().getShareCallback() != null) {
            MtbAdSetting.getInstance().getShareCallback().onNewIntent(this, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DEBUG) {
            LogUtils.i("NativeActivity", "Activity onPause, mMtbBaseLayout = [" + baseLayout + "]");
        }

        if (baseLayout != null) {
            baseLayout.clear();
            // The player state is recorded only on the first pause of this instance. clear()
            // still runs on every pause.
            if (!pauseRecorded) {
                pauseRecorded = true;
                PlayerBaseView mtbPlayerView = baseLayout.getMtbPlayerView();
                if (mtbPlayerView != null) {
                    // The recorder is keyed by the player's hash code as a string; onDestroy
                    // clears the same key.
                    PlayerRecordManager.getInstance().getRecorder(String.valueOf(mtbPlayerView.hashCode())).record(mtbPlayerView);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        firstStart = false;
        // Playback restarts only if the last stop paused a playing video. The flag is reset first,
        // so a second resume does nothing.
        if (playerPausedAtStop) {
            playerPausedAtStop = false;
            baseLayout.startPlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops caused by a hot startup leave the player untouched. All other stops pause it, and
        // the next resume starts it again if it was playing.
        boolean isNotHotStartupCausedStop = !StartupReporter.isHotStartupCausedStop(NativeActivity.class.getSimpleName());
        if (DEBUG) {
            LogUtils.d("NativeActivity", "onStop, mMtbBaseLayout = [" + baseLayout + "], isNotHotStartupCausedStop = [" + isNotHotStartupCausedStop + "]");
        }

        if (baseLayout != null && isNotHotStartupCausedStop) {
            PlayerBaseView mtbPlayerView = baseLayout.getMtbPlayerView();
            // The playing state is read before the pause, so it reflects what the user left
            // running.
            playerPausedAtStop = mtbPlayerView != null && mtbPlayerView.isPlaying();
            baseLayout.pausePlayer();
        }
    }
}
