/*
 * Screen that checks for an app update as soon as it opens and again on a button press, shows the
 * version label and settings rows, and links to the agreement, privacy, plan and license pages.
 * checkForUpdate sets checkingUpdate and shows a non-cancelable progress dialog before asking the
 * UpdateController. The controller answers through onNoUpdate or onUpdateAvailable, and both
 * dismiss the dialog and clear the flag so a later check can start. When an update is offered, a
 * downloaded APK with a matching version code is offered for install first; otherwise the message
 * goes to UpdateController.handleUpdate.
 */
package com.renvozo.mtmfgj.update;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.util.LocaleUtil;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.util.ChannelUtil;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.mtmfgj.push.innerpush.InnerPushMessage;
import com.renvozo.mtmfgj.push.innerpush.UpdateController;
import com.renvozo.mtmfgj.service.download.DownloadSettings;
import com.renvozo.mtmfgj.util.SoftwareInfoPrefs;

public class CheckUpdateActivity extends MTBaseActivity
        implements View.OnClickListener, UpdateController.UpdateListener {
    /**
     * Shows on or off for the user plan; it is filled in onResume rather than initViews so it
     * follows changes made on other screens.
     */
    private TextView planSwitchView;
    /**
     * True from the start of a check until a controller result arrives; a second request in that
     * time only shows a toast.
     */
    private boolean checkingUpdate = false;
    private UpdateController updateController;
    /**
     * Replaced on every check and dismissed by both result callbacks.
     */
    private CommonProgressDialog progressDialog;

    @Override
    public void onClick(View v) {
        // Drops clicks that isFastClick(300L) reports as coming too soon after the last one, so a
        // double tap cannot start two checks or open a page twice.
        if (isFastClick(300L)) {
            return;
        }
        if (v.getId() == MDTopBarView.leftViewId) {
            finish();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_check_update:
                checkForUpdate();
                break;
            case R.id.tv_notice:
                startActivity(MakeupCommonWebViewActivity.createIntent(this,
                        getString(R.string.user_agreement_url)));
                break;
            case R.id.privacy_policy:
                // The privacy page address ends with the current language code, so each locale
                // opens its own page.
                startActivity(MakeupCommonWebViewActivity.createIntent(this,
                        "https://pro.app.example/agreements/privacy-policy/" +
                                LocaleUtil.getLanguageCode()));
                break;
            case R.id.ll_user_plan_checked:
                UserCenterBridge.startUserPlanActivity(this, getString(R.string.user_plan_url));
                break;
            case R.id.tv_licenses:
                startActivity(MakeupCommonWebViewActivity.createIntent(this,
                        getString(R.string.check_update_licenses_url)));
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.check_update_activity);
        initViews();
        // A check starts as soon as the screen opens, which also puts up the progress dialog.
        checkForUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps late controller results from reaching this destroyed
        // activity and its dialogs.
        updateController.setUpdateListener((UpdateController.UpdateListener) null);
    }

    /**
     * Creates the update controller before anything can call checkForUpdate, binds the click
     * handlers and builds the version label; onCreate must call it before the first check.
     */
    private void initViews() {
        updateController = new UpdateController();
        updateController.setUpdateListener(this);

        MDTopBarView bottomBar = (MDTopBarView) this.findViewById(R.id.bottom_bar);
        initTopBar(bottomBar, false, true);
        bottomBar.setOnLeftClickListener(this);
        findViewById(R.id.btn_check_update).setOnClickListener(this);
        findViewById(R.id.ll_user_plan_checked).setOnClickListener(this);
        TextView versionView = (TextView) findViewById(R.id.tv_version);
        findViewById(R.id.tv_notice).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        findViewById(R.id.tv_licenses).setOnClickListener(this);
        planSwitchView = (TextView) findViewById(R.id.plan_switch);
        // On the Google Play channel the Wi-Fi auto-download row and its divider are hidden; on
        // other channels the switch shows and writes the Wi-Fi auto-download flag in
        // DownloadSettings.
        if (ChannelUtil.isGooglePlayChannel()) {
            findViewById(R.id.setting_update_wifi_download_rl).setVisibility(View.GONE);
            findViewById(R.id.setting_update_wifi_line).setVisibility(View.GONE);
        } else {
            SwitchButton wifiSwitchBtn = (SwitchButton) this.findViewById(R.id.setting_update_sb);
            wifiSwitchBtn.setChecked(DownloadSettings.isWifiAutoDownload());
            wifiSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    DownloadSettings.setWifiAutoDownload(isChecked);
                }
            });
        }


        // The label is a build-type string chosen by AppConfig.isTestVersion(), prefixed with "V"
        // and the version name; for example, name 3.2.1 gives "V 3.2.1 " followed by that string.
        String version = "";
        if (!AppConfig.isTestVersion()) {
            version += this.getResources().getString(R.string.zhengshiban);
        } else {
            version += this.getResources().getString(R.string.ceshiban);
        }
        // Public beta builds discard the build-type string and use the beta string after the beta
        // version, with no space between them.
        if (AppConfig.isPublicBeta()) {
            version = this.getResources().getString(R.string.gongceban);
            version = "V " + VersionUtil.getBetaVersion() + version;
        } else {
            version = "V " + AppVersionUtil.getVersionName() + " " + version;
        }
        versionView.setText(version);
    }

    /**
     * Non-cancelable prompt whose positive button opens the APK at filePath through
     * SoftwareInfoPrefs.openFile; the negative button is given no listener.
     */
    private void showInstallDialog(String filePath) {
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
                .setTitle("").setMessageRes(R.string.home_background_update_tip)
                .setPositiveButton(R.string.free_data_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SoftwareInfoPrefs.openFile(filePath);
                    }

                })
                .setNegativeButton(R.string.cancel, null).setCancelable(false).create();
        dialog.show();
    }

    /**
     * A check starts only when NetworkUtil reports network type 1; any other type shows the
     * no-network tip and leaves checkingUpdate unchanged.
     */
    private void checkForUpdate() {
        int netState = NetworkUtil.getNetworkType(getApplicationContext());
        if (netState != 1) {
            showNoNetworkTip();
            return;
        }
        if (!checkingUpdate) {
            checkingUpdate = true;
            showCheckProgressDialog();
            updateController.checkUpdate();
        } else {
            ToastUtil.showToast(getString(R.string.check_and_update_in_bg));
        }
    }

    /**
     * Looks for an already downloaded APK that matches lastUpdateVersion and offers to install it,
     * returning true if it showed a dialog. There are two caches: the regular download and a
     * temporary one used by test updates. A cache qualifies only when its version equals the
     * offered one, is newer than the installed app and is not older than the other cache, and its
     * file exists. Example: installed 100, offered 105, temporary 105 on disk and regular 103
     * shows the dialog for the temporary file.
     */
    private boolean tryInstallCachedUpdate(int lastUpdateVersion) {

        // Cached APKs are never used on the Google Play channel, so there the update always goes
        // to UpdateController.
        if (ChannelUtil.isGooglePlayChannel()) {
            return false;
        }

        // 真正的缓存版本
        String apkFilePath = DownloadSettings.getApkPath();
        int apkVersionCode = DownloadSettings.getApkVersionCode();

        // 测试更新中的缓存版本
        String tmpApkFilePath = DownloadSettings.getTempApkPath();
        int tmpApkVersionCode = DownloadSettings.getTempApkVersionCode();

        boolean apkFileExists = FileUtil2.exists(apkFilePath);
        boolean tmpApkFileExists = FileUtil2.exists(tmpApkFilePath);

        int curVersionCode = AppVersionUtil.getVersionCode();

        // 如果缓存中有临时版本
        if (lastUpdateVersion == tmpApkVersionCode && tmpApkVersionCode > curVersionCode
                && tmpApkFileExists && tmpApkVersionCode >= apkVersionCode) {

            showInstallDialog(tmpApkFilePath);

            return true;
        }

        // 如果缓存中有真正的版本
        if (lastUpdateVersion == apkVersionCode && apkVersionCode > curVersionCode
                && apkFileExists && apkVersionCode >= tmpApkVersionCode) {

            showInstallDialog(apkFilePath);

            return true;
        }

        // If neither cache matched, a cache older than the offered version is stale. Its path is
        // set to empty and its code to -1 so later checks treat it as absent. With offered 105 and
        // regular 103, the regular file is deleted and marked as cleared; the temporary cache
        // below is reset the same way, but without the cleared flag.
        if (lastUpdateVersion > apkVersionCode) {
            // 更新版本大于缓存版本，清除缓存
            DownloadSettings.setApkPath("");
            DownloadSettings.setApkVersionCode(-1);
            DownloadSettings.setApkCleared(true);
            FileUtil2.delete(apkFilePath);
        }

        // 测试更新中的处理方式
        if (lastUpdateVersion > tmpApkVersionCode) {
            // 更新版本大于缓存版本，清除缓存
            DownloadSettings.setTempApkPath("");
            DownloadSettings.setTempApkVersionCode(-1);
            FileUtil2.delete(tmpApkFilePath);
        }

        // Returning false lets the caller pass the message to UpdateController.handleUpdate.
        return false;
    }

    /**
     * Builds a new non-cancelable dialog on each call; the checkingUpdate guard in checkForUpdate
     * limits this to one per check.
     */
    private void showCheckProgressDialog() {
        progressDialog = new CommonProgressDialog.Builder(this).setCancelable(false)
                .setCancelable(false).create();
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onNoUpdate(int versionCode) {
        // Only the toast is posted to the UI thread; the dialog dismissal and the flag reset run
        // on the thread that delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showRes(R.string.no_update);
            }
        });
        // A dismissal error is only printed, so checkingUpdate is still cleared below; if it
        // stayed set, every later check would only show the busy toast.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkingUpdate = false;
    }

    @Override
    public void onUpdateStarted(final InnerPushMessage message) {

    }

    @Override
    public void onUpdateAvailable(final InnerPushMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // versionCode arrives as text and is parsed here before it is compared with the
                // cached version codes.
                int lastUpdateVersion = Integer.valueOf(message.versionCode);
                // 1. 先尝试安装缓存版本更新
                if (!tryInstallCachedUpdate(lastUpdateVersion)) {
                    // 2. 没有缓存版本，则交给更新控制器处理
                    UpdateController.handleUpdate(CheckUpdateActivity.this, message, false);
                }
            }
        });
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkingUpdate = false;
    }

    @Override
    public void onUpdateFinished(InnerPushMessage message) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so that returning from the user plan screen shows the current
        // setting.
        if (ModularPaths.isUserPlanOn()) {
            planSwitchView.setText(getString(R.string.on));
        } else {
            planSwitchView.setText(getString(R.string.off));
        }
    }
}
