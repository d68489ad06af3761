/*
 * Runs the startup screen's background work for its view. It parses the launching intent's URI,
 * locates the user's country, warms materials and banners, starts push, analytics and module
 * bridges, and re-locates when the SIM or app version changes. The view calls most methods as
 * separate entry points. locateUser always ends in finishStartup, which refreshes material codes
 * and asks the view to check login and continue, whether the location was already known,
 * succeeded, failed or timed out. State is shared through static ChannelInfo and
 * SoftwareInfoPrefs, which the locate callbacks write and hasSimChanged reads.
 */
package com.renvozo.mtmfgj.startup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.countrylocation.Localizer;
import com.renvozo.countrylocation.LocationBean;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupassistant.analysis.AssistantPrefs;
import com.renvozo.makeupbusiness.BusinessAdHelper;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.modular.bridge.AssistantModuleBridge;
import com.renvozo.makeupcore.modular.bridge.SeniorMakeupBridge;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.protocol.ProtocolUtil;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.config.FeedbackSettings;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.BuildModeUtil;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;
import com.renvozo.makeupselfie.camera.statistics.SelfieEventTracker;
import com.renvozo.makeupselfie.custommakeup.CustomMakeupRepository;
import com.renvozo.makeupshare.ShareOnlineCallback;
import com.renvozo.makeupshare.ShareManager;
import com.renvozo.mtmfgj.api.BannerApi;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.mtmfgj.util.MakeupPrefs;
import com.renvozo.mtmfgj.util.MaterialCodeConfig;
import com.renvozo.mtmfgj.util.SoftwareInfoPrefs;
import com.renvozo.mtmfgj.ginsight.GInsightHelper;
import com.renvozo.mtmfgj.country.CountryLocator;
import com.renvozo.mtmfgj.push.innerpush.InnerPushBean;
import com.renvozo.mtmfgj.push.innerpush.InnerPushManager;
import com.renvozo.mtmfgj.setting.environment.EnvironmentSetting;
import com.renvozo.mtmfgj.startup.data.SchemeExtra;
import com.renvozo.mtmfgj.startup.route.UriRouteHandler;
import com.renvozo.mtmfgj.startup.route.loader.MaterialPreloader;
import com.renvozo.mtmfgj.startup.route.loader.OnlineModelLoader;
import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.umeng.analytics.MobclickAgent;

import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Presenter
 */
public class StartupPresenter extends BasePresenter<StartupContract.StartupView> {

    private static final String TAG = "Debug_" + StartupPresenter.class.getSimpleName();
    /**
     * Application context from BaseApplication, used for SIM country and network lookups so no
     * activity is held.
     */
    private Context context;
    /**
     * One preloader per presenter; setStartupReady and reloadBanners both go through this same
     * instance.
     */
    private MaterialPreloader startupHelper;

    public StartupPresenter(StartupContract.StartupView view) {
        super(view);
        context = BaseApplication.getApplication();
        startupHelper = new MaterialPreloader();
    }

    /**
     * Re-requests all materials, then banners; startInnerPush calls this either when the inner
     * push starts or, when no push is requested, right away.
     */
    private void reloadBanners() {
        startupHelper.requestAllMaterials();
        loadBannerData();
    }

    /**
     * 加载Banner数据
     */
    public static void loadBannerData() {
        // Static, so it works without a presenter. Without network nothing is requested and no
        // callback fires. onComplete passes the raw result back into parseResponse, so the
        // response is only logged, and the cast assumes the result is a String.
        if (com.renvozo.library.util.net.NetworkUtil.isNetworkAvailable(MakeupApplication.getApplication())) {
            new BannerApi().fetchBanners(new DialogRequestCallback() {
                @Override
                public void parseResponse(int responseCode, String text) {
                    super.parseResponse(responseCode, text);
                    Debug.c("dev_", "loadBannerData=====text====" + text);
                }

                @Override
                public void onComplete(int responseCode, Object result) {
                    parseResponse(responseCode, (String) result);
                }
            });
        }
    }

    /**
     * 判断因为Sim卡状态变化，是否需要重新Locate
     */
    private boolean hasSimChanged() {
        //首先获取国家信息
        String countryCode = com.renvozo.countrylocation.Localizer.getSimCountryIso(context);
        // Decision table. Stored flag true and no SIM now clears the flag and returns true. Flag
        // true and the SIM country equals ChannelInfo's country ignoring case returns false, e.g.
        // SIM "CN" against saved "cn". Flag true with a different country returns true. Flag false
        // and no SIM returns false. Flag false with a SIM sets the flag and returns true.
        boolean simStatus = SoftwareInfoPrefs.isSimStatus();
        // Returning here guarantees countryCode is non-null in the simStatus branch below, where
        // equalsIgnoreCase is called on it.
        if (countryCode == null && simStatus) {
            //之前有Sim卡，现在无Sim卡
            Debug.a(TAG, "之前有Sim卡，现在无Sim卡");
            SoftwareInfoPrefs.setSimStatus(false);
            return true;
        }
        if (simStatus) {
            //之前有Sim卡，
            if (countryCode.equalsIgnoreCase(ChannelInfo.getCountryCode())) {
                //之前有Sim卡邋现在有Sim卡 ,但是Sim卡相同，不需要Locate
                return false;
            } else {
                //之前有Sim卡，
                Debug.a(TAG, "之前有Sim卡，现在有Sim卡 现在code " + countryCode + " 原code " + ChannelInfo.getCountryCode());
                // A country change leaves the stored SIM flag true, so only the country comparison
                // detects it next time.
                return true;
            }
        } else {
            if (countryCode == null) {
                //之前无Sim卡，现在无Sim卡
                return false;
            } else {
                //之前无Sim卡，现在有Sim卡
                Debug.a(TAG, "之前无Sim卡，现在有Sim卡");
                SoftwareInfoPrefs.setSimStatus(true);
                return true;
            }
        }
    }

    private void finishStartup() {
        // If the view has already detached, only the material-code refresh happens.
        MaterialCodeConfig.refresh(); //重新设置一次
        StartupContract.StartupView view = getView();
        if (view != null) {
            view.checkLoginAndStart();
        }
    }

    /**
     * 获取处理外部scheme
     */
    public SchemeExtra parseScheme(Intent intent) {
        // Returns null when the intent or its data URI is missing. Otherwise url is always set,
        // isFromOuterScheme is true only for schemes ProtocolUtil supports, and the push fields
        // default to false and -1 when the extras are absent.
        SchemeExtra schemeExtra = null;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                schemeExtra = new SchemeExtra();
                if (ProtocolUtil.isSupportedScheme(uri.toString())) {
                    schemeExtra.isFromOuterScheme = true;
                }
                schemeExtra.isFromOuterPush = intent.getBooleanExtra("PARAM_FROM_OUTER_PUSH", false);
                schemeExtra.outerPushType = intent.getIntExtra("type", -1);
                Debug.c("dev", "=== schemeExtra.isFromOuterPush ==" + schemeExtra.isFromOuterPush +
                        "==schemeExtra.outerPushType=" + schemeExtra.outerPushType);
                schemeExtra.url = uri.toString();
            }
        }
        return schemeExtra;
    }

    /**
     * 获取Location
     */
    public void locateUser() {
        // When a location is already stored, locating is skipped and startup continues at once.
        if (ChannelInfo.hasLocation()) {
            finishStartup();
            return;
        }
        String countryIso = com.renvozo.countrylocation.Localizer.getSimCountryIso(context);
        // Records that a SIM is present so hasSimChanged has a baseline later; with no SIM the
        // stored flag is left as it was.
        if (countryIso != null && !TextUtils.isEmpty(countryIso)) {
            SoftwareInfoPrefs.setSimStatus(true); // 存储是否有SIM卡
        }
        // The time-zone ID is only logged here and is not passed to the locator.
        String timeZoneId = TimeZone.getDefault().getID(); //获取当前时区的ID

        Debug.c(TAG, "countryIso=" + countryIso + ",timeZoneId=" + timeZoneId);
        Debug.c("Debug_", "startGetLocation");
        CountryLocator.locate(new com.renvozo.countrylocation.LocateListener() {
            // Coordinates are stored but do not end startup; only the failure, timeout and success
            // callbacks call finishStartup.
            public void a(double longitude, double latitude) {
                Debug.a(TAG, "longitude:" + longitude + "  latitude:" + latitude);
                ChannelInfo.setLongitude(longitude);
                ChannelInfo.setLatitude(latitude);
            }

            @Override
            public void onFailed() {
                Debug.c(TAG, "getSimOrTimezoneLocation onFailed()");
                finishStartup();
            }

            @Override
            public void onTimeOut() {
                Debug.c(TAG, "getSimOrTimezoneLocation onTimeOut()");
                finishStartup();
            }

            @Override
            public void onSuccessed(Localizer.Type type, String ipInfo, LocationBean locationBean) {
                Debug.c(TAG, "onSuccessed() called with: type = [" + type + "], content = [" + ipInfo + "], locationBean = [" + locationBean + "]");
                // A success with a null bean still finishes startup but stores nothing, so
                // ChannelInfo keeps its earlier values.
                if (locationBean != null) {
                    ChannelInfo.setLocationBean(locationBean);
                    ChannelInfo.setCountryCode(locationBean.getCountry_code());
                    String area = locationBean.getArea();//当前城市名称
                    String areaCode = locationBean.getArea_code();//当前城市编码
                    // An empty area or area code keeps the previously stored value instead of
                    // blanking it.
                    if (!TextUtils.isEmpty(area)) {
                        ChannelInfo.setArea(area);
                    }
                    if (!TextUtils.isEmpty(areaCode)) {
                        ChannelInfo.setAreaCode(areaCode);
                    }
                }
                finishStartup();
            }
        });
    }

    public void initBusiness(Activity activity) {
        BusinessAdHelper.loadRemoteData(activity);
    }

    public void handleUri(Activity activity, Uri data) {
        // Creates a new handler for each call, so no routing state is kept in the presenter.
        new UriRouteHandler().handleUri(activity, data);
    }

    public void initAnalytics() {
        MobclickAgent.a(true);
        // The original also handed an Activity view to an SDK setup hook (obfuscated
        // com.renvozo.c.b_2.a(Activity)) and called a second one (com.renvozo.d.b_2.a()); the
        // SDKs behind those names are unknown and not part of this build, so both calls are left out.
        if (MakeupPrefs.isDebugEnabled() && BuildModeUtil.isDebugBuild()) {
            // nothing to do in this case
        }
        // Requests A/B testing codes with the application as context, not an activity.
        com.renvozo.library.abtesting.ABTestingManager.requestABTestingCode(MakeupApplication.getApplication(), false);
    }

    public void setStartupReady() {
        // Passes true to the preloader; reloadBanners uses requestAllMaterials instead.
        startupHelper.preloadMaterials(true);
    }

    public void startInnerPush() {
        // Nothing happens offline. If a view exists and its start type is not 1, the inner push is
        // requested and banners reload only when onPushStart fires. With no view or start type 1,
        // the push manager is only prepared and banners reload immediately.
        if (com.renvozo.library.util.net.NetworkUtil.isNetworkAvailable(context)) {
            if (getView() != null && getView().getStartType() != 1) {
                InnerPushManager.requestPush(MakeupApplication.getApplication(), new InnerPushManager.InnerPushCallback() {
                    @Override
                    public void onRequestFailed() {

                    }

                    @Override
                    public void onPushStart() {
                        Debug.c("dev", "====loadOnlineThemeMakeupCategory==onPushStart");
                        reloadBanners();
                    }

                    @Override
                    public void onRequestFinished() {

                    }

                    @Override
                    public void onReceiveText(String jsonTxt) {

                    }

                    @Override
                    public void onReceiveJson(JSONObject jsonObject) {

                    }

                    @Override
                    public void onPushReceived(InnerPushBean bean) {

                    }

                    @Override
                    public void onPushShown(InnerPushBean bean) {
                        // Only the shown event is recorded; the failure, finish, text, JSON,
                        // received and click callbacks do nothing.
                        InnerPushManager.recordShown(MakeupApplication.getApplication());
                    }

                    @Override
                    public void onPushClicked(InnerPushBean bean) {
                    }

                }, AppConfig.isForTester());
            } else {
                InnerPushManager.prepare(AppConfig.isForTester());
                reloadBanners();
            }
        }
    }

    public void startBackgroundTasks() {

        // Paired with stopBackgroundTasks, which stops the same loader.
        OnlineModelLoader.start();
    }

    public void stopBackgroundTasks() {
        OnlineModelLoader.stop();
    }

    public void initShare() {
        // The load callback is empty, so any loaded result stays inside ShareManager.
        ShareManager.getInstance().loadShareOnline(new ShareOnlineCallback() {
            @Override
            public void onLoaded() {

            }
        });
    }

    public void initModules() {
        UserCenterBridge.initModule();
    }

    public void startModular() {
        // startModular and stopModular start and stop the same bridge and are meant to be called
        // as a pair.
        SeniorMakeupBridge.startModule();
    }

    public void  reservedHook() {
    }

    public void stopModular() {
        SeniorMakeupBridge.stopModule();
    }

    public void clearPendingLocation() {
        // Clears the pending feedback entry only when one is pending and its value matches the
        // current environment. It resets it to not pending, with a time of -1 and an empty value.
        if (FeedbackSettings.isPending() && EnvironmentSetting.matches(FeedbackSettings.getPendingValue())) {
            FeedbackSettings.setPending(false);
            FeedbackSettings.setPendingTime((long) -1);
            FeedbackSettings.setPendingValue("");
        }
    }

    public void stopLocating() {
        // Only delegates to CountryLocator.refreshCountryFromIp; no locate listener started by
        // this presenter is cancelled here.
        CountryLocator.refreshCountryFromIp();
    }

    public void reportDayCallup() {
        // Logs the event only for a wake-up intent. Any exception from the analytics call is
        // printed and swallowed so startup goes on.
        if (getView() != null && getView().isWakeUpIntent()) {
            try {
                com.renvozo.library.analytics.Teemo.logEvent("7daycallup");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void noopHook() {
    }

    /**
     * 初始化推送,并绑定用户
     */
    public void initPush() {
        // Builds push options from the stored location, analytics gid, device id and user id, then
        // picks the push channels by channel id.
        InitOptions initOptions = new InitOptions();
        initOptions.setShowLog(true);
        // Reads the country from the location bean in ChannelInfo, which locateUser's success
        // callback sets.
        initOptions.setCountry(ChannelInfo.getLocationBean().getCountry_code());
        try {
            // A failing gid lookup is printed and skipped, leaving the gid unset while the
            // remaining options are still filled in.
            initOptions.setGID(com.renvozo.library.analytics.Teemo.getGid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        initOptions.setImei(com.renvozo.library.util.device.DensityUtil.getImei());
        initOptions.setUid(UserCenterBridge.getUid());
        String channel = AppConfig.getChannelId();
        initOptions.setFlavor(channel);
        Debug.c(TAG, "channelId = " + channel);
        PushChannel[] pushChannel;
        // The exact matches "zhy", "xm" and "m9" are checked before the substring tests, and the
        // order of those tests matters: an id containing both "google" and "setup_beta" gets the
        // google list. Every list starts with MT_PUSH, and an unmatched id such as "abc" falls
        // through to the four-channel default.
        if ("zhy".equals(channel)) {
            pushChannel = new PushChannel[]{PushChannel.MT_PUSH, PushChannel.HUA_WEI};
        } else if ("xm".equals(channel)) {
            pushChannel = new PushChannel[]{PushChannel.MT_PUSH, PushChannel.XIAO_MI};
        } else if ("m9".equals(channel)) {
            pushChannel = new PushChannel[]{PushChannel.MT_PUSH, PushChannel.MEI_ZU};
        } else if (channel.contains("google")) {
            pushChannel = new PushChannel[]{PushChannel.MT_PUSH, PushChannel.FCM, PushChannel.XIAO_MI};
        } else if (channel.contains("setup_test")) {
            pushChannel = new PushChannel[]{PushChannel.MT_PUSH, PushChannel.FCM, PushChannel.XIAO_MI};
        } else if (channel.contains("setup_beta")) {
            pushChannel = new PushChannel[]{PushChannel.MT_PUSH, PushChannel.MEI_ZU, PushChannel.XIAO_MI};

        } else {
            pushChannel = new PushChannel[]{PushChannel.MT_PUSH, PushChannel.MEI_ZU, PushChannel.XIAO_MI, PushChannel.HUA_WEI};
        }

        // Initialization is asynchronous, so this returns before push is ready.
        MeituPush.initAsync(MakeupApplication.getApplication(), initOptions, AppConfig.isForTester(),
                pushChannel);
    }

    public void skipHook() {
    }

    public void refreshGInsight() {
        // Refreshes at most once a day. More than 24*60*60*1000 = 86,400,000 ms must have passed
        // since the last refresh, compared strictly, and nothing happens while the feature is
        // disabled.
        if (!MakeupConfig.isGInsightDisabled()) {
            //指定条件刷新
            if (System.currentTimeMillis() - GInsightHelper.getLastRefreshTime() > 24 * 60 * 60 * 1000) {
                GInsightHelper.refresh();
            }

        }
    }

    public void relocateOnChange() {
        boolean isUpdate = SoftwareInfoPrefs.isAppUpdate();
        // Both checks run before branching, so hasSimChanged updates the stored SIM flag even when
        // an app update alone would trigger relocation.
        boolean isSimChanged = hasSimChanged();
        if (isSimChanged || isUpdate) {
            Debug.a(TAG, "re-Locate Because simChange " + isSimChanged + " or  Update  " + isUpdate);
            // Unlike locateUser, this never calls finishStartup. Failure and timeout only log, so
            // the update flag stays set and the next call tries again.
            CountryLocator.locate(new com.renvozo.countrylocation.LocateListener() {
                public void a(double longitude, double latitude) {
                    Debug.a(TAG, "longitude:" + longitude + "  latitude:" + latitude);
                    ChannelInfo.setLongitude(longitude);
                    ChannelInfo.setLatitude(latitude);
                }

                @Override
                public void onFailed() {
                    Debug.a(TAG, "re-Locate failed");
                }

                @Override
                public void onTimeOut() {
                    Debug.a(TAG, "re-Locate timeout");

                }

                @Override
                public void onSuccessed(Localizer.Type type, String ipInfo, LocationBean locationBean) {
                    if (locationBean != null) {
                        Debug.a(TAG, "getBusinessCode success " + locationBean.getCountry_code());
                        ChannelInfo.setCountryCode(locationBean.getCountry_code());
                        // The update flag is cleared only on a non-null success, so
                        // updateAssistant sees isAppUpdate as true until a relocation succeeds.
                        SoftwareInfoPrefs.setAppUpdate(false);
                    }
                }
            });
        }
    }

    public void reportStats() {
        // Counts both collections off the calling thread and reports each count as a decimal
        // string, e.g. 3 collected items become "3".
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                SelfieEventTracker.CollectionCountZtStats
                        .reportCollectionCountZt(String.valueOf(ConcreteStore.loadCollected(false).size()));
                SelfieEventTracker.CollectionCountDzStats
                        .reportCollectionCountDz(String.valueOf(CustomMakeupRepository.listNewestFirst().size()));
            }
        });
    }

    public void updateAssistant() {
        // After an app update the AI-assistant experience flag is reset to false; assistant data
        // is initialized in either case.
        if (SoftwareInfoPrefs.isAppUpdate()) {
            AssistantPrefs.setExperienceAiAssistant(false);
        }
        AssistantModuleBridge.initAssistantData();
    }
}
