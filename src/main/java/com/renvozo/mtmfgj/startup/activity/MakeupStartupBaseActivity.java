/*
 * Drives app startup from launch to the home, a scheme target or the startup ad page. onCreate
 * parses the launch scheme and either opens an internal scheme at once or shows the startup layout
 * and runs the permission flow: explanation dialog, system request, then prepareData, which runs a
 * one-time cleanup task before the presenter starts. When checkLoginAndStart is called,
 * LoadDataTask initializes storage, push and presenter services in the background, and its result
 * step calls navigateToMain to choose between the home, a scheme and the ad page. startType,
 * schemeExtra and permissionStates carry state between these steps, and a FinishEvent closes the
 * screen from anywhere.
 */
package com.renvozo.mtmfgj.startup.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.language.LanguageUtils;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupaccount.util.AgeValidatePrefs;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.AdsConfigManager;
import com.renvozo.business.ads.core.agent.ApiLoadCallback;
import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.agent.manager.AgentManager;
import com.renvozo.business.ads.core.agent.setting.AdPositionSwitch;
import com.renvozo.business.ads.core.agent.syncload.LoadOption;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.SettingsBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.meitu.net.api.SettingsApi;
import com.renvozo.business.ads.utils.preference.PreferenceUtils;
import com.renvozo.makeupbusiness.BusinessAdHelper;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.config.FeedbackSettings;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.modular.bridge.AlbumModuleBridge;
import com.renvozo.makeupcore.modular.bridge.TryMakeupBridge;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.DeviceUtil;
import com.renvozo.makeupcore.util.FileNameUtil;
import com.renvozo.makeupeditor.setting.EditorSettings;
import com.renvozo.makeupeditor.material.local.part.LocalPartPreference;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.tracker.SessionTracker;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.util.MakeupPrefs;
import com.renvozo.mtmfgj.util.NoMediaFile;
import com.renvozo.mtmfgj.util.SoftwareInfoPrefs;
import com.renvozo.mtmfgj.home.MakeupMainActivity;
import com.renvozo.mtmfgj.home.banner.BannerCache;
import com.renvozo.mtmfgj.home.util.HomeUtils;
import com.renvozo.mtmfgj.push.innerpush.InnerPushManager;
import com.renvozo.mtmfgj.push.outerpush.OuterPushManager;
import com.renvozo.mtmfgj.setting.environment.EnvironmentSetting;
import com.renvozo.mtmfgj.startup.bean.PermissionBean;
import com.renvozo.mtmfgj.startup.data.SchemeExtra;
import com.renvozo.mtmfgj.startup.widget.PermissionAlertDialog;
import com.renvozo.mtmfgj.wakeup.WakeupService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeupStartupBaseActivity extends MTBaseActivity implements StartupContract.StartupView {

    /**
     * Created in onCreate before the scheme is parsed; every later step here, including onDestroy,
     * calls into it.
     */
    private StartupPresenter presenter;

    private LoadDataTask loadDataTask; // 初始化数据任务
    private Dialog progressDialog; // 进度条

    /**
     * Maps each permission passed to checkPermission to whether it was granted; granted and denied
     * keys are both stored.
     */
    private Map<String, Boolean> permissionStates = new HashMap<>(8);
    /**
     * Set from SoftwareInfoPrefs.handleVersionUpgrade in onCreate; only the values 1 and 2 change
     * behavior, in startWithType, navigateToMain, routeAfterScheme and LoadDataTask.
     */
    private int startType = 0;
    /**
     * Lets routeAfterScheme go home at most once when there is no scheme.
     */
    private boolean autoNavigated = false;
    /**
     * Parsed from the launch intent; on first run it is reset to null unless its url contains
     * "emma".
     */
    private SchemeExtra schemeExtra = null;
    private FinishSubscriber finishSubscriber = new FinishSubscriber();

    /**
     * Type 1 turns inner push on and any other type turns it off; type 2 also resets module paths
     * on a gallery error and, when enabled with a valid session, logs the account out on a
     * background thread. The storage grant then picks the path: not granted shows the explanation
     * dialog first, granted goes straight to requestPermissions, which still checks location and
     * phone state.
     */
    private void startWithType(int type) {
        InnerPushManager.enabled = type == 1;

        if (type == 2) {
            if (AlbumModuleBridge.isMeizuMediaGalleryError()) {
                ModularPaths.resetPaths();
            }
            if (MakeupConfig.isEnabled()) {
                if (UserCenterBridge.accountIsSessionValid()) {
                    AsyncRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            AccountUtils.logout();
                            AgeValidatePrefs.clearPrefs();
                        }
                    });
                }
            }

        }
        // True exactly when external storage write access is granted; startPresenter refreshes it
        // after the permission flow.
        SoftwareInfoPrefs.clipboardChecked = !(ContextCompat.checkSelfPermission(BaseApplication.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
        //读写sdcard权限未授权时，先显示权限说明
        if (!SoftwareInfoPrefs.clipboardChecked) {
            showPermissionDialog();
        } else {
            //已授权 ，请求权限
            requestPermissions();
        }
    }

    //记录每个权限状态，返回是否需要申请
    private boolean checkPermission(String perssionStr) {
        boolean needRequest = true;
        if (!TextUtils.isEmpty(perssionStr) &&
                ContextCompat.checkSelfPermission(this, perssionStr) != PackageManager.PERMISSION_GRANTED) { //权限未授权
            permissionStates.put(perssionStr, false);
        } else {
            permissionStates.put(perssionStr, true);//权限已授权
            needRequest = false;
        }
        return needRequest;
    }

    // 加载渠道商标志
    private void loadChannelLogo() {
        // A missing or unreadable asset is only logged and leaves the logo view as the layout set
        // it.
        ImageView logoIv = (ImageView) findViewById(R.id.qudao_logo);

        try {
            Bitmap bitmap = BitmapUtil.decodeAsset(this, "channel/icon_channel.png");
            logoIv.setImageBitmap(bitmap);
        } catch (Exception e) {
            Debug.e("dev", "assets/channel/icon_channel.png not exist");
        }

        // The beta badge is shown only on beta builds.
        if (AppConfig.isBeta())
            findViewById(R.id.startup_bate_iv).setVisibility(View.VISIBLE);
    }

    //显示权限列表
    private void showPermissionDialog() {
        List<PermissionBean> permissionList = new ArrayList<>();
        //中文和其他语言显示的权限不同
        if (LanguageUtils.isChineseLanguage()) {
            permissionList.add(new PermissionBean(R.drawable.permission_sdcard_ic, this.getString(R.string.permission_item1_title), this.getString(R.string.permission_item1_msg)));//存储空间
            permissionList.add(new PermissionBean(R.drawable.permission_camera_ic, this.getString(R.string.permission_item2_title), this.getString(R.string.permission_item2_msg)));//相机权限
            permissionList.add(new PermissionBean(R.drawable.permission_audio_ic, this.getString(R.string.permission_item3_title), this.getString(R.string.permission_item3_msg)));//麦克风权限
            permissionList.add(new PermissionBean(R.drawable.permission_location_ic, this.getString(R.string.permission_item4_title), this.getString(R.string.permission_item4_msg)));//定位权限
        } else {
            permissionList.add(new PermissionBean(R.drawable.permission_readphone_state_ic, this.getString(R.string.permission_item6_title), this.getString(R.string.permission_item6_msg)));//读取通话状态
            permissionList.add(new PermissionBean(R.drawable.permission_sdcard_ic, this.getString(R.string.permission_item1_title), this.getString(R.string.permission_item1_msg)));//存储空间
            permissionList.add(new PermissionBean(R.drawable.permission_write_ic, this.getString(R.string.permission_item2_title), this.getString(R.string.permission_item2_msg)));//写入存储
            permissionList.add(new PermissionBean(R.drawable.permission_camera_ic, this.getString(R.string.permission_item3_title), this.getString(R.string.permission_item3_msg)));//相机权限
            permissionList.add(new PermissionBean(R.drawable.permission_audio_ic, this.getString(R.string.permission_item4_title), this.getString(R.string.permission_item4_msg)));//麦克风权限
            permissionList.add(new PermissionBean(R.drawable.permission_location_ic, this.getString(R.string.permission_item5_title), this.getString(R.string.permission_item5_msg)));//定位权限
            permissionList.add(new PermissionBean(R.drawable.permission_location_ic, this.getString(R.string.permission_item7_title), this.getString(R.string.permission_item7_msg)));
        }

        // Neither back nor an outside touch can close the dialog, so its one button, which calls
        // requestPermissions, is the only way on.
        PermissionAlertDialog.Builder builder = new PermissionAlertDialog.Builder(this);
        builder.setTitle(R.string.permission_dialog_title);
        builder.setSubtitle(R.string.permission_alert_subtitle);
        builder.setCanceledOnTouchOutside(false);
        builder.setPermissions(permissionList);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.permission_btn_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                requestPermissions();
            }
        });
        builder.create().show();
    }

    //申请多个权限
    private void requestPermissions() {
        // Each flag is true when that permission still needs a request; if a check throws, the
        // flags set before it stand and the rest stay false.
        boolean is_ACCESS_COARSE_LOCATION = false;
        boolean is_READ_PHONE_STATE = false;
        boolean is_WRITE_EXTERNAL_STORAGE = false;
        try {
            //粗略定位
            is_ACCESS_COARSE_LOCATION = checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            //读取电话状态
            is_READ_PHONE_STATE = checkPermission(Manifest.permission.READ_PHONE_STATE);
            //读写sdcard下权限
            is_WRITE_EXTERNAL_STORAGE = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (is_ACCESS_COARSE_LOCATION || is_READ_PHONE_STATE || is_WRITE_EXTERNAL_STORAGE) {
            // The map holds every permission checked, granted ones included, so the system request
            // lists all of them; request code 100 is the one onRequestPermissionsResult handles.
            if (permissionStates.size() > 0) { //需要批量申请权限
                ActivityCompat.requestPermissions(this, permissionStates.keySet().toArray(new String[permissionStates.size()]), 100);
            } else {
                prepareData();
            }
        } else {
            prepareData();
        }
    }

    /**
     * When the cleanup has not been recorded as done, the task runs first and calls startPresenter
     * itself if the screen is still open; otherwise the presenter starts at once.
     */
    private void prepareData() {
        // 未清理过旧数据时先执行清理任务
        if (!SoftwareInfoPrefs.isHasClearedBelow3000()) {
            new ClearDataTask(this).executeOnExecutor(AsyncRunner.getExecutor(), new Void[0]);
        } else {
            startPresenter();
        }
    }

    /**
     * Refreshes the storage flag with the outcome of the permission flow, then starts analytics,
     * location and skipHook on the presenter in that order.
     */
    private void startPresenter() {
        SoftwareInfoPrefs.clipboardChecked = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        presenter.initAnalytics();
        presenter.locateUser();           //定位
        presenter.skipHook();
    }

    /**
     * WakeupService starts in every case. Example: startType 2 without an outer scheme goes to
     * proceedToHome; startType 1 without one opens the main activity directly and clears the
     * from-startup flag; any other type, or any outer scheme, goes to routeAfterScheme.
     */
    private void navigateToMain() {
        WakeupService.start(this);

        boolean isStartUpgrade = startType == 2 || startType == 1;
        boolean shouldOpenScheme = schemeExtra != null && schemeExtra.isFromOuterScheme;
        if (isStartUpgrade && !shouldOpenScheme) {
            if (startType == 2) {
                proceedToHome();
            } else {
                MakeupMainActivity.launchAndMaybeFinish(this, null, true);
                HomeUtils.setFromStartup(false);
            }
        } else {
            routeAfterScheme();
        }
    }

    // 执行scheme跳转
    private void openScheme() {
        // The url is trimmed before parsing; the presenter decides where the uri leads.
        if (schemeExtra != null) {
            Uri uri = Uri.parse(schemeExtra.url.trim());
            presenter.handleUri(this, uri);
        }
    }

    /**
     * With a scheme it opens it, clearing the from-startup flag unless startType is 2; without one
     * it calls proceedToHome only the first time, since autoNavigated then blocks a repeat.
     */
    private void routeAfterScheme() {
        if (schemeExtra != null) {
            if (startType != 2) {
                HomeUtils.setFromStartup(false);
            }
            openScheme();
        } else if (!autoNavigated) {
            autoNavigated = true;
            proceedToHome();
        }
    }

    private void proceedToHome() {
        // On a whitelisted channel no ad page is opened from here.
        if (!BusinessAdHelper.isWhitelistedChannel()) {
            onBusinessReady();
        }
    }

    /**
     * Loads the ad settings, then the startup ad position, and opens the startup ad page with what
     * came; the page opens the home when the ad is done (at once when there is none).
     */
    private void onBusinessReady() {
        // The home class name is saved in the ad preferences before the settings request, so it is
        // in place whichever callback follows.
        PreferenceUtils.putString("def_startup_class_name", MakeupMainActivity.class.getName());
        final StartupAdCallback callback = new StartupAdCallback(this);
        // The ad load starts only after the settings request answers, success or failure.
        SettingsApi.request(new ApiLoadCallback<SettingsBean>() {
            @Override
            public void onSuccess(SettingsBean settings) {
                AdPositionSwitch.setSettings(settings);
                loadStartupAd(callback);
            }

            @Override
            public void onFailure(int failCode, Exception e) {
                // A failed settings request still loads the startup ad, only without fresh
                // position settings.
                loadStartupAd(callback);
            }
        });
    }

    /**
     * Static, so the ad load reaches the activity only through the callback's weak reference; the
     * load is marked as splash and cold start.
     */
    private static void loadStartupAd(StartupAdCallback callback) {
        String positionId = AdsConfigManager.getInstance().getStartupAdPositionId();
        LoadOption option = new LoadOption(positionId).setSplash(true).setColdStartup(true);
        AgentManager.load(positionId, new SyncLoadSession(option, callback, null));
    }

    /**
     * Opens the startup ad page with the loaded ad (all null for none) and closes the startup.
     */
    private void openAdPage(SyncLoadParams params, AdDataBean data, String dspName) {
        // Once finish has been called, later callbacks start no second ad page.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, AdActivity.class);
        intent.putExtra("bundle_cold_start_up", true);
        intent.putExtra("startup_ad_params", params);
        intent.putExtra("startup_ad_data", data);
        intent.putExtra("startup_dsp_name", dspName);
        startActivity(intent);
        finish();
    }

    /**
     * Hands the startup position's load result to the startup screen, if it is still there.
     */
    private static class StartupAdCallback implements SyncLoadSessionCallback {
        /**
         * Weak so a slow ad load does not keep a closed startup screen in memory; open does
         * nothing once the activity has been collected.
         */
        private final transient WeakReference<MakeupStartupBaseActivity> activityRef;

        StartupAdCallback(MakeupStartupBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        private void open(SyncLoadParams params, AdDataBean data, String dspName) {
            MakeupStartupBaseActivity activity = activityRef == null ? null : activityRef.get();
            if (activity != null) {
                activity.openAdPage(params, data, dspName);
            }
        }

        @Override
        public void onStartToLoadNetAd(SyncLoadParams loadParams) {
        }

        /**
         * Only a loaded ad passes its data and only a CPM load passes the DSP name; custom,
         * cache-hit, render-failure and load-failure results all open the page with nulls.
         */
        @Override
        public void onAdLoadSuccess(SyncLoadParams loadParams, AdDataBean data) {
            open(loadParams, data, null);
        }

        @Override
        public void onCustomAd(SyncLoadParams loadParams) {
            open(null, null, null);
        }

        @Override
        public void onLoadCpmSuccess(SyncLoadParams loadParams, CpmAgent cpmAgent, String sdkDspAdName) {
            open(loadParams, null, sdkDspAdName);
        }

        @Override
        public void onCpmCacheHitSuccess(SyncLoadParams loadParams, int baseDownloadTimeOut, String sdkDspAdName,
                                         String sdkDspAdId, MtbClickCallback clickCallback, ICpmListener cpmListener) {
            open(null, null, null);
        }

        @Override
        public void onCpmRenderFailed(SyncLoadParams loadParams) {
            open(null, null, null);
        }

        @Override
        public void onLoadFailed(SyncLoadParams loadParams) {
            open(null, null, null);
        }
    }

    /**
     * The data task runs on the shared executor while initModules runs on the calling thread
     * meanwhile; onDestroy cancels the task through loadDataTask.
     */
    private void startLoadTask() {
        loadDataTask = new LoadDataTask(this);
        loadDataTask.executeOnExecutor(AsyncRunner.getExecutor(), new Void[0]);
        presenter.initModules();
    }

    /**
     * Built once and reused on later calls; the user cannot cancel it.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog.Builder(this).setCancelable(false).build();
        }
        progressDialog.show();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public boolean isWakeUpIntent() {
        // False when the launch intent has no WAKE_UP extra.
        return getIntent().getBooleanExtra("WAKE_UP", false);
    }

    @Override
    public int getStartType() {
        return startType;
    }

    /**
     * Posts to the UI thread so callers on any thread can use it; the AsyncTask in startLoadTask
     * is started from there. Without a stored key it loads at once.
     */
    @Override
    public void checkLoginAndStart() {
        // With a secret pass key, success, error or timeout starts the load task.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String secretPassKey = FeedbackSettings.getSecretPassKey();
                if (!TextUtils.isEmpty(secretPassKey)) {
                    EnvironmentSetting.getInstance().checkSecretKey(secretPassKey, true, new EnvironmentSetting.SettingChatListener() {
                        @Override
                        public void onSuccess() {
                            // Only a successful key check turns the test environment off before
                            // loading.
                            FeedbackSettings.setTestEnvironment(false);
                            startLoadTask();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            startLoadTask();
                        }

                        @Override
                        public void onTimeout() {
                            startLoadTask();
                        }
                    });
                } else {
                    startLoadTask();
                }
            }
        });
    }

    public void closeActivity() {
        finish();
    }

    /**
     * True when there is no scheme or when it came from an outer scheme or outer push; only an
     * internal scheme counts as inner entry.
     */
    public boolean isOuterEntry() {
        return schemeExtra == null || schemeExtra.isFromOuterScheme || schemeExtra.isFromOuterPush;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Debug.info("dev", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Hands the child's result on to whichever activity started this screen, then closes it.
        setResult(resultCode, data);
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered first so a FinishEvent can close the screen at any later step; onDestroy
        // unregisters it.
        EventBus.getDefault().register(finishSubscriber);
        presenter = new StartupPresenter(this);
        schemeExtra = presenter.parseScheme(this.getIntent());

        if (schemeExtra != null) {
        }

        //APP首次启动，只保留包含emma的scheme
        if (SoftwareInfoPrefs.isFirstRun() && schemeExtra != null) {
            if (!schemeExtra.url.contains("emma")) {
                schemeExtra = null;
            }
            SoftwareInfoPrefs.checkClipboard();
            if (schemeExtra != null) {
                Debug.debug("dev_", "第一次启动schemeExtra.url =" + schemeExtra.url);
            }
        }

        // Attribution parameters from the launch uri are logged; any of them except source_type
        // may be logged as null.
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String source_type = uri.getQueryParameter("source_type");
                String origin_app_key = uri.getQueryParameter("origin_app_key");
                String position_id = uri.getQueryParameter("position_id");
                String creative_id = uri.getQueryParameter("creative_id");

                if (TextUtils.isEmpty(source_type)) {
                    source_type = "0";//默认值为0
                }
                Teemo.logEventExtra(source_type, origin_app_key, position_id, creative_id);
            }
        }

        // Must run before the branch below, because startWithType and all later navigation read
        // startType.
        startType = SoftwareInfoPrefs.handleVersionUpgrade(this);
        //内部Schme协议处理
        if (schemeExtra != null && !schemeExtra.isFromOuterScheme && !schemeExtra.isFromOuterPush) {
            Debug.info("dev", "处理内部协议跳转=======" + schemeExtra.url);
            openScheme();
        } //外部Schme协议处理
        else {
            // Outer entries, including launches without any scheme, get the startup layout and the
            // permission flow; an internal scheme skips both.
            setContentView(R.layout.startup_activity);
            loadChannelLogo();//加载渠道商图标
            startWithType(startType);
        }
    }

    @Override
    public void onDestroy() {
        // "初始化数据" 的异步任务需要在此终结
        if (loadDataTask != null) {
            // Cancels with interrupt; the background steps check isFinishing before using the
            // presenter.
            loadDataTask.cancel(true);
        }
        loadDataTask = null;
        // Dismissed before super.onDestroy so the dialog does not outlive its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();

        presenter.noopHook();
        EventBus.getDefault().unregister(finishSubscriber);

        if (!BusinessAdHelper.isWhitelistedChannel()) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave the startup screen while it runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override // 权限申请后的回调
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Becomes true if any single result is not granted.
        boolean denyPermission = false;

        for (int grantResult : grantResults) {
            Debug.debug("dev", "grantResults===" + grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED)
                denyPermission = true;
        }
        // A granted phone state permission is reported to the user center whatever the other
        // results; the length check guards against a shorter grantResults array.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i]) && grantResults.length > i) { //存在READ_PHONE_STATE
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) { //该权限被同意
                    UserCenterBridge.onRequestPhonePermissions();
                }
            }
        }

        switch (requestCode) {
            case 100: {
                // Example: location denied while the system still allows a rationale shows the
                // dialog again, which loops back to requestPermissions; a denial without
                // rationale, empty results from an interrupted request, or all granted continue to
                // prepareData.
                if (denyPermission) {
                    if (grantResults.length > 0) {
                        boolean shouldShow = false;
                        for (String permission : permissions) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                                shouldShow = true;
                                break;
                            }
                        }
                        if (shouldShow) { //仍可再次申请时，重新显示权限说明
                            showPermissionDialog();
                        } else {
                            prepareData();
                        }
                    } else {
                        prepareData();
                    }
                } else {
                    prepareData();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.reportDayCallup();//汇报启动数据
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only outer entries log the startup page session, paired with the timed event in onStop.
        if (isOuterEntry()) {
            Teemo.logSessionEvent("startuppage");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isOuterEntry()) {
            Teemo.logTimedEvent("startuppage");
        }
    }

    /**
     * Called on the main thread; a null event is ignored.
     */
    private class FinishSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FinishEvent finishEvent) {
            if (finishEvent != null) {
                finish();
            }
        }
    }

    // 清除数据工作需要显示"进度框"
    private static class ClearDataTask extends android.os.AsyncTask<Void, Void, Void> {

        /**
         * Weak so the cleanup does not keep a closed startup screen alive.
         */
        private WeakReference<MakeupStartupBaseActivity> activityRef;

        ClearDataTask(MakeupStartupBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Debug.debug("dev", "====clearSP");

            // 清除局部调整用过的缓存
            LocalPartPreference.clearPreference();
            // 清除图片编辑设置
            EditorSettings.clearAll();

            // 清空内推缓存
            InnerPushManager.clearData();
            // 清空外推缓存
            OuterPushManager.clearAll();
            MakeupPrefs.clearPrefs();

            // 清除相机缓存
            CameraSettings.clearCameraCache();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //标记版本清理已完成，以后不再运行
            SoftwareInfoPrefs.setHasClearedBelow3000(true);
            // The done flag is set just above, before this check, so the cleanup never reruns even
            // if the screen closed meanwhile; a closed screen gets no dialog dismissal and no
            // presenter start.
            final MakeupStartupBaseActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.hideProgress();
            activity.startPresenter();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the progress dialog is up
            // during the cleanup.
            MakeupStartupBaseActivity activity = activityRef.get();
            activity.showProgress();
        }
    }

    // 数据加载
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * The weak reference guards the presenter calls, but the class is non-static, so
         * initBusiness and session tracking use the outer instance directly.
         */
        private WeakReference<MakeupStartupBaseActivity> activityRef;

        LoadDataTask(MakeupStartupBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // 创建.nomedia文件
            NoMediaFile.createNoMediaFile();
            // Empties the default save directory on every data load.
            FileUtil2.clearDirectory(FileUtil2.toFile(FileNameUtil.getDefaultPath()), false);

            InnerPushManager.init();
            InnerPushManager.release();

            // 启动次数
            if (MakeupPrefs.getStartCount() < 10) {
                // The count stops at 10: a stored 9 becomes 10, and from then on it stays 10.
                MakeupPrefs.setStartCount(MakeupPrefs.getStartCount() + 1);
            }

            CameraSettings.setGuideShown(false);
            MakeupPrefs.setCheckRecommendBox(false);

            // The current time is recorded only when the interval is due.
            if (ModularPaths.isTimeDue()) {
                ModularPaths.setLastTime(new Date().getTime());
            }

            final MakeupStartupBaseActivity activity = activityRef.get();
            // Everything below calls the presenter from this background thread and is skipped once
            // the screen is finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.presenter.clearPendingLocation();

                activity.presenter.setStartupReady();
                // These services start only while no clipboard text is held; with text, only the
                // steps after the block run.
                if (SoftwareInfoPrefs.clipboardText == null) {
                    activity.presenter.stopBackgroundTasks(); //暂停后台任务
                    activity.presenter.startInnerPush();
                    BannerCache.getInstance().fetchBanners();
                    activity.presenter.startBackgroundTasks(); //启动后台任务
                    activity.presenter.initShare();

                    activity.presenter.startModular();
                    activity.presenter.stopModular();
                }

                activity.presenter.stopModular();

                activity.presenter.stopLocating();
                activity.presenter.initPush();

                activity.presenter.initBusiness(MakeupStartupBaseActivity.this);
                activity.presenter.updateAssistant();
                activity.presenter.relocateOnChange();
                activity.presenter.refreshGInsight();
                activity.presenter.reportStats();
                TryMakeupBridge.setTryMakeupSwitch(false);

                ThemeMakeupCategoryManager.getInstance().clearThemeList();

                SessionTracker.track(MakeupStartupBaseActivity.this, !MakeupConfig.isEnabled());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            final MakeupStartupBaseActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing())
                return;

            // When startType is 1, the build is not the overseas version and the device is low
            // end, reservedHook runs and navigateToMain is not called here; every other case
            // navigates.
            if (activity.startType == 1 && !LanguageUtils.isOverseasVersion() && DeviceUtil.isLowEnd()) {
                activity.presenter.reservedHook();
            } else {
                activity.navigateToMain();
            }
        }
    }
}
