/*
 * Runs the user-center settings screen. It turns taps on its rows into navigation and actions, and
 * keeps the user header, the tip badges and the region-gated entries in step with account, locale
 * and country state. An inner subscriber is registered on the default EventBus after the views are
 * built in onCreate and unregistered in onDestroy. On the main thread it reacts to login, logout,
 * wallet, country, user-info and environment events by calling the same refresh methods the screen
 * uses at startup. A wallet tap made without an access token sets pendingWalletCheck and opens the
 * account page, and the next login event resumes the wallet launch.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.countrylocation.LocationBean;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;
import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.library.account.event.AccountLogoutEvent;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.widget.AccountSdkUpgradeDataDialog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.library.util.device.LanguageUtils;
import com.renvozo.makeupaccount.AccountSdkUpgradeHelper;
import com.renvozo.makeupaccount.activity.UserAccountActivity;
import com.renvozo.makeupaccount.activity.UserInformationActivity;
import com.renvozo.makeupaccount.event.AccountLoginEvent;
import com.renvozo.makeupaccount.event.UserLogoutEvent;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupaccount.util.AgeValidateManager;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.dialog.AnimatedPopupWindow;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.config.FeedbackSettings;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.bridge.AssistantModuleBridge;
import com.renvozo.makeupcore.modular.bridge.SkinInstrumentBridge;
import com.renvozo.makeupcore.modular.bridge.TempModuleBridge;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.modular.util.BooleanHolder;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.util.CountryChangedEvent;
import com.renvozo.makeupcore.modular.util.UserInfoChangedEvent;
import com.renvozo.makeupcore.modular.util.WalletChangedEvent;
import com.renvozo.makeupcore.modular.extra.UserCenterExtra;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.AppRatingUtil;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupcore.util.CacheManager;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.LocaleUtil;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.mtwallet.bean.LaunchWebParams;
import com.renvozo.mtwallet.util.URLUtils;
import com.renvozo.mtwallet.web.WebLauncher;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.cosmeticbag.CosmeticBagActivity;
import com.renvozo.usercenter.cosmeticbag.bean.CosmeticHistoryDataBean;
import com.renvozo.usercenter.cosmeticbag.repository.CosmeticHistoryRepository;
import com.renvozo.usercenter.cosmeticbag.storage.CosmeticBagPreferences;
import com.renvozo.usercenter.cosmeticbag.config.CosmeticBagConfig;
import com.renvozo.usercenter.setting.country.CountryAnalytics;
import com.renvozo.usercenter.setting.country.CountrySettingActivity;
import com.renvozo.usercenter.setting.header.UserInfoHeader;
import com.renvozo.usercenter.setting.social.SocialLinks;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings hub activity that is its own click listener, so one onClick dispatches by view id for
 * every row wired up in initViews and for the avatar wired through the header.
 */
public class UserCenterActivity extends MTBaseActivity implements View.OnClickListener {
    private TextView cacheSizeView;
    private TextView newTipView;
    private TextView feedbackTipView;
    private TextView countryTextView;
    private SwitchButton environmentSwitch;
    private LinearLayout environmentLayout;

    /**
     * Header helper that draws guest or user state, avatar and name, and owns dialogs; it is
     * created in initViews, so every event handler and refresh that touches it depends on onCreate
     * having run.
     */
    private UserInfoHeader presenter;
    /**
     * Together with lastCountry this caches the language and country last shown in
     * countryTextView. Both start null, so the first call with a non-empty country always renders,
     * and later calls skip the database lookup while neither value changes.
     */
    private String lastRegion;
    private String lastCountry;
    /**
     * Posts the delayed guide popup; onDestroy drops any callbacks still queued on it.
     */
    protected Handler handler = new Handler();
    private RelativeLayout cosmeticBagLayout;
    private RelativeLayout skinInstrumentLayout;
    private RelativeLayout walletLayout;

    /**
     * EventBus订阅类
     */
    private EventBusSubscriber eventSubscriber = new EventBusSubscriber();

    /**
     * Holds the EventBus subscription methods; the instance in eventSubscriber is what gets
     * registered and unregistered, and each handler runs on the main thread because it touches
     * views.
     */
    public class EventBusSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(AccountLogoutEvent accountEvent) {
            // Account-SDK logout resets the header to guest, clears the persisted user info and
            // tells the app module and AccountUtils about the logout.
            presenter.resetScroll();
            presenter.showGuest();
            ModularPaths.saveUserInfo(null);
            AppModuleBridge.onLogout();
            AccountUtils.logout();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassFilter classFilter) {
            // Any ClassFilter event posted on the bus closes this screen.
            finish();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(AccountLoginEvent accountEvent) {
            // Login events with no account object are ignored, so pending flags stay as they were.
            if (accountEvent == null || accountEvent.getAccount() == null) {
                return;
            }

            UserCenterActivity.this.presenter.resetScroll();

            // Resumes the wallet launch that a tap deferred until login, then clears the flag;
            // because of the else-if, at most one pending action runs per login event.
            if (pendingWalletCheck) {
                openWallet();
                pendingWalletCheck = false;
            } else if (pendingSkinInstrument) {
                openSkinInstrument();
                pendingSkinInstrument = false;
            }

            // Redraws the header for the new account and fetches cosmetic history unconditionally,
            // unlike the guarded fetch in initViews.
            refreshUserState();
            syncCosmeticHistory();

            // Passes the current user id to the app module along with the application context.
            long uid = UserCenterBridge.getUserId();
            AppModuleBridge.onLogin(BaseApplication.getApplication(), uid);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(UserLogoutEvent accountEvent) {

            // App-level logout also resets both cosmetic-bag flags to their unsynced state, so the
            // entry hides at once and a later screen created with a logged-in user fetches history
            // again.
            UserCenterActivity.this.presenter.resetScroll();
            UserCenterActivity.this.presenter.showGuest();

            CosmeticBagPreferences.setHasMirrorHistory(false);
            CosmeticBagConfig.getInstance().setEnabled(true);
            updateCosmeticBagVisibility();

            ModularPaths.saveUserInfo(null);
            AppModuleBridge.onLogout();
            AssistantModuleBridge.onLogout();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(WalletChangedEvent event) {
            // Wallet changes re-evaluate all three region-gated entries, not only the wallet row.
            updateWalletVisibility();
            updateCosmeticBagVisibility();
            updateSkinInstrumentVisibility();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(BooleanHolder holder) {
            // True shows the environment row with the switch checked when the production
            // environment is active, matching initViews. False hides the row, and a null holder
            // changes nothing.
            if (holder != null) {
                if (holder.getFlag()) {
                    if (FeedbackSettings.isPreEnvironment()) {
                        environmentSwitch.setChecked(false);
                    } else {
                        environmentSwitch.setChecked(true);
                    }
                    environmentLayout.setVisibility(View.VISIBLE);
                } else {
                    environmentLayout.setVisibility(View.GONE);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(UserInfoChangedEvent event) {
            // Only the feedback badge depends on this event; the header is not redrawn here.
            updateNewFeedbackTip();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CountryChangedEvent event) {
            // Country changes carry a new avatar and account name, which go straight into the
            // header.
            if (event != null) {
                presenter.loadAvatar(event.getAvatar());
                presenter.setAccountName(event.getAccountName());
            }
        }
    }

    // 登录完成后需要继续执行的操作
    private boolean pendingWalletCheck = false;
    /**
     * Never set to true in this class; like pendingWalletCheck it is cleared at the start of every
     * click and after being acted on in the login handler.
     */
    private boolean pendingSkinInstrument = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main_activity);
        // Views and the header must exist before registering, since a delivered event would
        // otherwise reach null fields.
        initViews();
        EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventSubscriber);

        // Releases the Sina Weibo platform instance that SnsManager returns for this activity, if
        // there is one.
        SnsPlatform snsPlatform = SnsManager.getPlatform(this, PlatformSinaWeibo.class);
        if (snsPlatform != null) {
            snsPlatform.release();
        }

        if (handler != null) {
            // Passing null removes every queued callback, so the 400 ms guide popup cannot run
            // after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        // Closes any dialog the header still shows so no window outlives the activity.
        presenter.dismissDialogs();
    }

    @Override
    protected void onResume() {
        // The update badge shows only when the stored latest version code is newer than the
        // installed one, for example 120 against 118; equal codes hide it.
        if (ModularPaths.getLatestVersionCode() > AppVersionUtil.getVersionCode()) {
            newTipView.setVisibility(View.VISIBLE);
        } else {
            newTipView.setVisibility(View.GONE);
        }

        // Badges and the country label are refreshed on every resume, which picks up changes made
        // in the feedback or country screens after returning.
        updateNewFeedbackTip();

        updateCountryText();

        super.onResume();
    }

    /**
     * 当该页面获取焦点时
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The guide popup is shown once: the flag is cleared before posting, so later focus
        // changes do not queue it again, and it appears 400 ms later below the beauty setting
        // icon.
        if (ModularPaths.isBeautySettingGuideNeeded()) {
            ModularPaths.setBeautySettingGuideNeeded(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new AnimatedPopupWindow.Builder(UserCenterActivity.this)
                            .setLayoutRes(R.layout.setting_beauty_setting_guide_popup)
                            .setOffset(1).setRepeatCount(-1).build()
                            .showAsDropDown(findViewById(R.id.beauty_setting_ic));
                }
            }, 400);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        /*沉浸式状态栏*/
        setViewMarginStatusBar(findViewById(R.id.setting_main_user_info_panel_container_ll), false, true);
        // The header container is pushed below the status bar, and the top bar gets padding of the
        // status bar's height.
        StatusBarUtil.setStatusBarPadding(findViewById(R.id.user_center_topbar));

        findViewById(R.id.user_center_close_btn).setOnClickListener(this);

        //开发环境切换
        environmentSwitch = (SwitchButton) findViewById(R.id.setting_enviroment_sbtn);
        // The switch itself is not listened to; taps land on this overlay view, and onClick
        // confirms before anything changes.
        findViewById(R.id.setting_env_action_view).setOnClickListener(this);

        // 用户信息头部
        presenter = new UserInfoHeader(this);
        // Header avatar taps arrive in onClick under the avatar's view id.
        presenter.setAvatarClickListener(this);
        findViewById(R.id.setting_main_user_information_register_btn).setOnClickListener(this);
        if (MakeupConfig.isLiteEdition()) {
            View userInfoLayout = findViewById(R.id.setting_main_user_info_panel_container_ll);
            // In the lite edition the header is at least 56 dp plus the status bar height tall.
            userInfoLayout.setMinimumHeight(DensityUtil.dpToPx(56) + StatusBarUtil.getStatusBarHeight(this));
        }
        findViewById(R.id.setting_skin_setting_rl).setVisibility(MakeupConfig.isLiteEdition() ? View.GONE : View.VISIBLE);
        // Must follow the creation of presenter, which refreshUserState uses.
        refreshUserState();
        findViewById(R.id.rlayout_camera_setting).setOnClickListener(this);
        findViewById(R.id.rlayout_photo_setting).setOnClickListener(this);
        findViewById(R.id.rlayout_beauty_setting).setOnClickListener(this);
        findViewById(R.id.setting_skin_setting_rl).setOnClickListener(this);
        findViewById(R.id.setting_country_setting_rl).setOnClickListener(this);

        skinInstrumentLayout = (RelativeLayout) findViewById(R.id.rlayout_skin_instrument_setting);
        // Each visibility update runs only after its layout field is assigned;
        // updateCosmeticBagVisibility has no null check and needs cosmeticBagLayout set.
        updateSkinInstrumentVisibility();

        walletLayout = (RelativeLayout) findViewById(R.id.rlayout_wallet_setting);
        walletLayout.setOnClickListener(this);
        updateWalletVisibility();

        cosmeticBagLayout = (RelativeLayout) findViewById(R.id.rlayout_cosmetic_bag_setting);
        cosmeticBagLayout.setOnClickListener(this);
        updateCosmeticBagVisibility();

        // Fetches cosmetic history only for a logged-in user whose history flag is unset while the
        // config is still enabled. A successful fetch disables the config, so this path runs again
        // only after a logout re-enables it.
        if (AccountUtils.isLoggedIn() && !CosmeticBagPreferences.hasMirrorHistory() && CosmeticBagConfig.getInstance().isEnabled()) {
            syncCosmeticHistory();
        }

        countryTextView = (TextView) findViewById(R.id.setting_country_select_tv);

        findViewById(R.id.rlayout_check_update).setOnClickListener(this);
        newTipView = (TextView) findViewById(R.id.imgView_new_tip);

        findViewById(R.id.rlayout_feedback).setOnClickListener(this);
        feedbackTipView = (TextView) findViewById(R.id.imgView_new_feedback);

        findViewById(R.id.rlayout_praise).setOnClickListener(this);

        //关注我们
        findViewById(R.id.setting_main_follow_panel_ll).setVisibility(LanguageUtils.isSimplifiedChinese() ? View.GONE : View.VISIBLE);

        TextView user_follow_fb_tv = (TextView) findViewById(R.id.user_center_follow_fb_tv);
        TextView user_follow_ins_tv = (TextView) findViewById(R.id.user_center_follow_ins_tv);
        TextView user_follow_twitter_tv = (TextView) findViewById(R.id.user_center_follow_twitter_tv);
        user_follow_fb_tv.setOnClickListener(this);
        user_follow_ins_tv.setOnClickListener(this);
        user_follow_twitter_tv.setOnClickListener(this);

        findViewById(R.id.rlayout_clear_cache).setOnClickListener(this);
        cacheSizeView = (TextView) findViewById(R.id.cache_size);
        // The size arrives through a listener whose calling thread isn't assumed, so the text is
        // set through runOnUiThread.
        CacheManager.getInstance().loadCacheSize(new CacheManager.OnCacheSizeListener() {
            @Override
            public void onCacheSize(final String cacheSize) {
                UserCenterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cacheSizeView.setText(cacheSize);
                    }
                });
            }
        });

        environmentLayout = (LinearLayout) findViewById(R.id.setting_environment_ll);
        // The row appears only when the environment switch is enabled; the switch is checked when
        // the pre-release environment is not active.
        if (TempModuleBridge.isEnvironmentSwitchEnabled()) {
            environmentLayout.setVisibility(View.VISIBLE);
            environmentSwitch.setChecked(!FeedbackSettings.isPreEnvironment());
        } else {
            environmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the account page, passing 3 in UserCenterExtra.mFrom for a wallet-triggered visit and
     * 1 otherwise, keyed by the extra's simple class name. It also records whether the login event
     * should reopen the wallet.
     */
    private void openUserAccount(boolean fromWallet) {
        pendingWalletCheck = fromWallet;
        int from = fromWallet ? 3 : 1;
        UserCenterExtra extra = new UserCenterExtra();
        extra.mFrom = from;
        Intent intent = new Intent(UserCenterActivity.this, UserAccountActivity.class);
        intent.putExtra(UserCenterExtra.class.getSimpleName(), extra);
        startActivity(intent);
    }

    /**
     * Without a channel country code it falls back to the located country and always renders,
     * without touching the cache fields. Otherwise it renders only when language or country
     * differs from the last render, for example "en" and "US" twice in a row looks up the name
     * only once.
     */
    private void updateCountryText() {
        String country = ChannelInfo.getCountryCode();
        if (TextUtils.isEmpty(country)) {
            String language = LocaleUtil.getAppLanguage();
            LocationBean location = ChannelInfo.getLocation();
            country = location.getCountry_code();
            String countryName = MakeupDaoManager.getCountryName(language, country);
            countryTextView.setText(countryName);
        } else {
            String language = LocaleUtil.getAppLanguage();
            if (!language.equals(lastRegion) || !country.equals(lastCountry)) {
                lastRegion = language;
                lastCountry = country;
                String countryName = MakeupDaoManager.getCountryName(language, country);
                countryTextView.setText(countryName);
            }
        }

    }

    private void openCountrySetting() {
        // The click is reported to analytics before the country screen opens.
        CountryAnalytics.ClickEvent.report();
        Intent intent = new Intent(UserCenterActivity.this, CountrySettingActivity.class);
        startActivity(intent);
    }

    private void openUserInformation() {
        Intent intent = new Intent(this, UserInformationActivity.class);
        startActivity(intent);
    }

    private void openPersonalCenter() {
        // The personal-center row starts the feedback flow with a fixed source label.
        TempModuleBridge.startFeedback(this, "个人中心");
    }

    private void openCameraSetting() {
        Intent intent = new Intent(UserCenterActivity.this, CameraSettingActivity.class);
        // The camera settings screen receives fromSetting set to true.
        intent.putExtra("fromSetting", true);
        UserCenterActivity.this.startActivity(intent);
    }

    private void openRegisterAccount() {
        openUserAccount(false);
    }

    private void openWallet() {
        // Without an access token it opens the account page with pendingWalletCheck set, so the
        // login event calls back here. With one it opens the wallet's home page, which sets its
        // own title.
        if (TextUtils.isEmpty(AccountSdk.getAccessToken())) {
            openUserAccount(true);
        } else {
            WebLauncher.openOnlineWebActivity(this,
                    new LaunchWebParams.Builder(URLUtils.getMyWalletUrl(), "").create());
        }
    }

    private void openSkinInstrument() {
        SkinInstrumentBridge.startSkinInstrument(this);
    }

    /**
     * 关闭Activity
     */
    private void closeActivity() {
        finish();
    }

    /**
     * 更新反馈的提示
     */
    private void updateNewFeedbackTip() {
        // The badge mirrors the stored new-feedback flag, and this is rerun on resume and on
        // user-info changes.
        if (ModularPaths.hasNewFeedback()) {
            feedbackTipView.setVisibility(View.VISIBLE);
        } else {
            feedbackTipView.setVisibility(View.GONE);
        }
    }

    /**
     * 打开皮肤设置页面
     */
    private void openSkinSetting() {
        // The enter transition is applied right after starting the skin settings screen.
        UserCenterBridge.startSkinSetting(this);
        ActivityTransitions.applyEnterTransition(this);
    }

    private void refreshUserState() {
        // The lite edition always shows the guest state and logs out, even when an account is
        // logged in.
        if (MakeupConfig.isLiteEdition() || !AccountUtils.isLoggedIn()) {
            presenter.showGuest();
            AccountUtils.logout();
        } else {
            AccountUser user = AccountUtils.getAccountUser();

            presenter.showUser(user);

            if (user != null) {
                // A missing country id becomes 0 through longOrZero before the age-limit check.
                long countryId = BoxingUtil.longOrZero(user.getCountry_id());
                boolean isLimitOrChina = MakeupConfig.isAgeLimitCountry(countryId);
                if (MakeupConfig.isAgeLimitRegion() || isLimitOrChina) {
                    // The age check runs when either the region or the user's country is
                    // age-limited. Only the invalid-age outcome acts, asking the header to show
                    // its validation dialog, and the other callbacks do nothing.
                    new AgeValidateManager(this).verifyAge(user.getBirthday(), new AgeValidateManager.AgeValidateCallback() {
                        @Override
                        public void onAlreadyVerified() {
                            //nothing
                        }

                        @Override
                        public void onAgeValid(Date birthday) {
                            //nothing
                        }

                        @Override
                        public void onAgeInvalid() {                  //年龄不符
                            if (presenter != null) {
                                presenter.showValidateDialog();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }

                // The data-upgrade dialog appears at most once, since the marker is set right
                // after show() whatever the user picks; choosing to set data opens the user
                // information screen.
                if (!AccountSdkUpgradeHelper.isUpgradeDialogShown()) {
                    new AccountSdkUpgradeDataDialog.Builder(UserCenterActivity.this)
                            .setOnSetDataListener(new AccountSdkUpgradeDataDialog.OnSetDataListener() {
                                @Override
                                public void onSetData() {
                                    openUserInformation();
                                }
                            })
                            .create()
                            .show();

                    AccountSdkUpgradeHelper.markUpgradeDialogShown();
                }
            }
        }
    }

    /**
     * Loads cosmetic history in the background. On success a non-empty list marks the user as
     * having mirror history, and the config is disabled even for an empty list, so the guarded
     * fetch in initViews stops. On failure both flags stay unchanged and a later call can retry.
     */
    private void syncCosmeticHistory() {
        new CosmeticHistoryRepository().loadHistory(new CosmeticHistoryRepository.HistoryLoadCallback() {
            @Override
            public void onSuccess(@Nullable List<CosmeticHistoryDataBean> result) {
                if (!ListUtils.isEmpty(result)) {
                    CosmeticBagPreferences.setHasMirrorHistory(true);
                }
                CosmeticBagConfig.getInstance().setEnabled(false);
                updateCosmeticBagVisibility();
            }

            @Override
            public void onFailure(@Nullable String message) {
            }
        });
    }

    /**
     * 是否显示皮肤仪入口
     */
    private void updateSkinInstrumentVisibility() {
        if (null != skinInstrumentLayout) {
            // Shown only in mainland China on API 18 (JELLY_BEAN_MR2) or higher, and the click
            // listener is attached only when the row is visible.
            if (MakeupConfig.isChinaMainland() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                skinInstrumentLayout.setVisibility(View.VISIBLE);
                skinInstrumentLayout.setOnClickListener(this);
            } else {
                skinInstrumentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否显示钱包入口
     */
    private void updateWalletVisibility() {
        if (null != walletLayout) {
            // Shown only in mainland China when the system language lowercases to "zh", so "ZH"
            // passes and "en" hides the row.
            String region = LocaleUtil.getSystemLanguage();
            if (MakeupConfig.isChinaMainland() && region.toLowerCase().equals("zh")) {
                walletLayout.setVisibility(View.VISIBLE);
            } else {
                walletLayout.setVisibility(View.GONE);
            }
        }
    }

    private void updateCosmeticBagVisibility() {
        // All three conditions must hold; a logout or failed history check hides the entry.
        if (MakeupConfig.isChinaMainland() && CosmeticBagPreferences.hasMirrorHistory() && AccountUtils.isLoggedIn()) {
            cosmeticBagLayout.setVisibility(View.VISIBLE);
        } else {
            cosmeticBagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click that isFastClick(500) rejects is dropped before any state changes.
        if (isFastClick(500)) {
            return;
        }

        // Any accepted click cancels a pending post-login action, so only the latest tap that
        // needed login can be resumed.
        pendingWalletCheck = false;
        pendingSkinInstrument = false;

        int i = v.getId();
        if (i == R.id.user_center_close_btn) {
            closeActivity();
        } else if (i == R.id.rlayout_feedback) {
            openPersonalCenter();

        } else if ((i == R.id.setting_main_user_information_img_header)) {
            openUserInformation();
        } else if ((i == R.id.setting_main_user_information_register_btn)) {
            openRegisterAccount();
        } else if ((i == R.id.rlayout_photo_setting)) {
            Intent intent = new Intent(UserCenterActivity.this, PhotoSettingActivity.class);
            startActivity(intent);

        } else if ((i == R.id.rlayout_camera_setting)) {
            openCameraSetting();

        } else if ((i == R.id.rlayout_check_update)) {
            TempModuleBridge.checkUpdate(this);

        } else if ((i == R.id.rlayout_beauty_setting)) {
            Intent intent = new Intent(UserCenterActivity.this, BeautySettingActivity.class);
            startActivity(intent);

        } else if ((i == R.id.rlayout_praise)) {
            AppRatingUtil.goToRate(UserCenterActivity.this);

        } else if ((i == R.id.rlayout_clear_cache)) {
            //cache清理
            CacheManager.getInstance().clearCache(new CacheManager.OnCacheSizeListener() {
                @Override
                public void onCacheSize(final String cacheSize) {
                    UserCenterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cacheSizeView.setText(cacheSize);
                        }
                    });
                }
            });
        } else if ((i == R.id.user_center_follow_fb_tv)) {
            SocialLinks.openFacebook(this);

        } else if ((i == R.id.user_center_follow_ins_tv)) {
            SocialLinks.openInstagram(this);

        } else if ((i == R.id.user_center_follow_twitter_tv)) {
            SocialLinks.openTwitter(this);

        } else if ((i == R.id.setting_skin_setting_rl)) {
            openSkinSetting();

        } else if ((i == R.id.setting_country_setting_rl)) {
            openCountrySetting();

        } else if ((i == R.id.setting_env_action_view)) {
            // 开关选中时确认后切换到预发布环境，否则切换到正式环境
            final boolean environmentIsChanged = environmentSwitch.isChecked();
            new CommonAlertDialog.Builder(this)
                    .setMessage(String.format(getString(R.string.setting_enviroment_check),
                            environmentIsChanged ? getString(R.string.setting_enviroment_pre) : getString(R.string.setting_enviroment_official)))
                    .setMessageTextSize(17)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm the environment switch is prepared, the switch flips, the
                            // new environment is stored and the screen closes. Cancel leaves
                            // everything unchanged, and the dialog cannot be dismissed without a
                            // choice.
                            TempModuleBridge.prepareEnvironmentSwitch();
                            environmentSwitch.setChecked(!environmentIsChanged);
                            FeedbackSettings.setPreEnvironment(environmentIsChanged);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(false)
                    .create()
                    .show();
        } else if ((i == R.id.rlayout_wallet_setting)) {
            // The wallet opens directly with an access token; without one the tap is deferred
            // through the account page.
            openWallet();
        } else if ((i == R.id.rlayout_cosmetic_bag_setting)) {
            startActivity(new Intent(UserCenterActivity.this, CosmeticBagActivity.class));
        } else if ((i == R.id.rlayout_skin_instrument_setting)) {
            openSkinInstrument();
        }
    }

}
