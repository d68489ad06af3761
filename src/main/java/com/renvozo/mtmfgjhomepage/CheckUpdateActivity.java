/*
 * Runs the About screen: it shows the app version, checks a remote version on tap, offers a
 * download through a dialog, opens the agreement, privacy and license pages, and unlocks a tester
 * mode after repeated logo taps. onCreate registers a download-complete receiver, binds the views
 * and asks for storage permission, and onDestroy unregisters that receiver. The static
 * VersionManager.debugVersionChecked flag marks a check or an offered update as busy.
 * checkForUpdate sets it, every outcome that ends without a download clears it, and onClick
 * refuses a new check while it is set. Network results arrive on the callback thread and are
 * posted through ThreadUtil before they touch views.
 */
package com.renvozo.mtmfgjhomepage;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.makeupassistant.widget.WebViewActivity;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.mobile.emma.utils.Logger;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;
import com.renvozo.mobile.emma.utils.ThreadUtil;
import com.renvozo.mtmfgjhomepage.util.DownloadReceiver;
import com.renvozo.mtmfgjhomepage.util.DownloadUtil;
import com.renvozo.mtmfgjhomepage.util.VersionManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@TeemoPage(pageId = "ms_setting_about")
public class CheckUpdateActivity extends MTBaseActivity implements View.OnClickListener {

    /**
     * 提示更新动态的对话框
     */
    AlertDialog updateDialog;
    /**
     * Rows and controls bound in initViews; all of them share this activity as their click
     * listener, and onClick tells them apart by view id.
     */
    private RelativeLayout btnCheckUpdate, wifiDownloadRow, userPlanRow, noticeRow, privacyPolicyRow, licensesRow;
    private SwitchButton wifiDownloadSwitch;
    private TextView versionText;

    /**
     * Guards against registering the receiver twice and tells onDestroy whether there is anything
     * to unregister.
     */
    private boolean receiverRegistered;
    private DownloadReceiver downloadReceiver;
    private View logoView;
    /**
     * Remaining logo taps shown to the user before tester mode turns on. With a start of 4, the
     * toasts read 4, 3, 2 and 1, and the fifth tap finds 0 and stores the tester flag.
     */
    private int tapCount = 4;

    /**
     * 初始化部件
     */
    private void initViews() {
        // The casts assume the layout set in onCreate holds these ids with these widget types, so
        // this must run after setContentView.
        btnCheckUpdate = (RelativeLayout) findViewById(R.id.btn_check_update);
        wifiDownloadRow = (RelativeLayout) findViewById(R.id.setting_update_wifi_download_rl);
        wifiDownloadSwitch = (SwitchButton) findViewById(R.id.setting_update_sb);
        userPlanRow = (RelativeLayout) findViewById(R.id.ll_user_plan_checked);
        noticeRow = (RelativeLayout) findViewById(R.id.tv_notice);
        privacyPolicyRow = (RelativeLayout) findViewById(R.id.privacy_policy);
        licensesRow = (RelativeLayout) findViewById(R.id.tv_licenses);
        MDTopBarView topBar = (MDTopBarView) findViewById(R.id.bottom_bar);
        versionText = (TextView) findViewById(R.id.tv_version);
        logoView = findViewById(R.id.ll_about_logo);

        useImmersiveMode(topBar);
        topBar.centerTitle();

        btnCheckUpdate.setOnClickListener(this);
        wifiDownloadRow.setOnClickListener(this);
        wifiDownloadSwitch.setOnClickListener(this);
        userPlanRow.setOnClickListener(this);
        noticeRow.setOnClickListener(this);
        privacyPolicyRow.setOnClickListener(this);
        licensesRow.setOnClickListener(this);
        topBar.setOnLeftClickListener(this);
        logoView.setOnClickListener(this);
    }

    /**
     * 弹出更新对话框
     *
     * @param url 新版本下载地址
     */
    private void showUpdateDialog(final String url) {
        // Skips building a second dialog while one is already visible, so repeated results cannot
        // stack dialogs.
        if (updateDialog == null || !updateDialog.isShowing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(com.renvozo.mtmfgjhomepage.R.string.str_getversion_new);
            dialogBuilder.setPositiveButton(com.renvozo.mtmfgjhomepage.R.string.str_download,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //下载文件
                            new DownloadUtil(CheckUpdateActivity.this)
                                    .download(url, "护理助手", "新版本下载");
                        }
                    });
            dialogBuilder.setNegativeButton(com.renvozo.mtmfgjhomepage.R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining the update ends the busy state, so the next tap on the check
                    // button starts a fresh check.
                    VersionManager.debugVersionChecked = false;
                }
            });
            // Closing the dialog with the back key also clears the flag.
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    VersionManager.debugVersionChecked = false;
                }
            });
            updateDialog = dialogBuilder.create();
            // Touching outside cannot dismiss the dialog, so the only ways out are the two buttons
            // or the back key, and each of these either downloads or clears the flag.
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.show();
        }
    }

    /**
     * 设置版本号
     */
    private void showVersionName() {
        // Tester builds get a suffix; for a version name of 2.0 the text becomes "V
        // 2.0TestVersion", and other builds show "V 2.0".
        String versionNameTail = AppConfig.isForTester() ? "TestVersion" : "";
        versionText.setText("V " + AppVersionUtil.getVersionName() + versionNameTail);
    }

    private void registerDownloadReceiver() {

        if (!receiverRegistered) {
            // The receiver is created with this activity and listens for DownloadManager's
            // completion broadcast, which is what the dialog's download button leads to.
            downloadReceiver = new DownloadReceiver(this);
            //注册下载完成广播
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(downloadReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void requestStoragePermission() {
        // Runtime permission requests exist only from API 23 on; on older versions the permission
        // is granted at install and nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            requestPermissions(perms, 0x01);
        }
    }

    /**
     * 检查新版本
     */
    private void checkForUpdate() {
        // Set before the request goes out, so a second tap while the request is in flight shows
        // the in-progress toast instead of starting another request.
        VersionManager.debugVersionChecked = true;
        VersionManager.getInstance().requestVersionData(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure ends the busy state at once, on the callback thread, before
                // the failure toast is posted.
                VersionManager.debugVersionChecked = false;
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CheckUpdateActivity.this, com.renvozo.mtmfgjhomepage.R.string.str_getversion_failed, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // The body is read here, off the UI thread, and only the result is posted.
                String body = null;
                // The body can be read only once, so it is read here as a string. A non-200
                // response is closed without reading it, which releases its connection.
                if (response.code() == 200) {
                    try {
                        body = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
                final String responseBody = body;
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // Recomputed on the UI thread from the same response; only a 200 response
                        // with a body reaches the version comparison.
                        if (response.code() == 200) {
                            try {
                                // A 200 whose body failed to read is turned into an exception, so
                                // it takes the same catch path as a parse error.
                                if (responseBody == null) {
                                    throw new IOException("version body not read");
                                }
                                String json = responseBody;

                                VersionManager.getInstance().parseVersionBody(json);

                                long code = VersionManager.getInstance().getRemoteVersionCode();
                                Logger.logInfo("version code =" + code);
                                Logger.logInfo("version code local=" + VersionManager.getInstance().getVersionCode(CheckUpdateActivity.this));
                                //比较版本号
                                if (code > VersionManager.getInstance().getVersionCode(CheckUpdateActivity.this)) {
                                    showUpdateDialog(VersionManager.getInstance().getZipUrl());
                                } else {
                                    VersionManager.debugVersionChecked = false;
                                    Toast.makeText(CheckUpdateActivity.this, com.renvozo.mtmfgjhomepage.R.string.str_getversion_newest, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Any parse or read failure clears the flag and shows the same
                                // up-to-date toast as the no-update branch, not the failure toast.
                                VersionManager.debugVersionChecked = false;

                                e.printStackTrace();
                                Toast.makeText(CheckUpdateActivity.this, com.renvozo.mtmfgjhomepage.R.string.str_getversion_newest, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            VersionManager.debugVersionChecked = false;
                            Toast.makeText(CheckUpdateActivity.this, com.renvozo.mtmfgjhomepage.R.string.str_getversion_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_check_update) {
            //检查更新
            if (VersionManager.debugVersionChecked) {
                Toast.makeText(this, R.string.str_isprocessdownload, Toast.LENGTH_SHORT).show();
            } else {
                // Even with the flag clear, no new check starts while an update dialog is on
                // screen.
                if (updateDialog == null || !updateDialog.isShowing()) {
                    checkForUpdate();
                }
            }
        } else if (id == R.id.setting_update_wifi_download_rl || id == R.id.setting_update_sb
                || id == R.id.ll_user_plan_checked) {
            // 这几项点击不做处理
        } else if (id == R.id.tv_notice) {
            // 用户协议
            if (AppConfig.isForTester()) {
                // Tester builds open the test host over http; other builds open the production
                // host over https. The same split applies to the privacy and license pages below.
                WebViewActivity.startWithUrl(this, "http://test.skincare.example/user.html");
            } else {
                WebViewActivity.startWithUrl(this, "https://h5.skincare.example/user.html");
            }
        } else if (id == R.id.privacy_policy) {
            Teemo.logPageEvent("click_settings_privacy_policy");
            if (AppConfig.isForTester()) {
                WebViewActivity.startWithUrl(this, "http://test.skincare.example/private.html");
            } else {
                WebViewActivity.startWithUrl(this, "https://h5.skincare.example/private.html");
            }
        } else if (id == R.id.tv_licenses) {
            if (AppConfig.isForTester()) {
                WebViewActivity.startWithUrl(this, "http://api.skincare.example/public/libraries_we_use.html");
            } else {
                WebViewActivity.startWithUrl(this, "https://api.skincare.example/public/libraries_we_use.html");
            }
        } else if (id == MDTopBarView.LEFT_VIEW_ID) {
            // The top bar's left view is the back arrow, which closes this screen.
            finish();
        } else if (id == R.id.ll_about_logo) {
            // Once the tester flag is stored, later logo taps only show a notice and leave
            // tapCount unchanged.
            if (SharePreferenceUtil.getBoolean("isForTester", false)) {
                Toast.makeText(CheckUpdateActivity.this, "您已是测试版，无需点击。", Toast.LENGTH_SHORT).show();
            } else if (tapCount == 0) {
                // The tester flag is persisted and any login is cleared; the toast then asks the
                // user to restart the app.
                SharePreferenceUtil.putBoolean("isForTester", true);
                if (AccountSdk.isLoggedIn())
                    AccountSdk.clearLoginData();
                Toast.makeText(CheckUpdateActivity.this, "您已进入测试版，请重新启动应用。", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CheckUpdateActivity.this, "再点击" + tapCount + "次进入测试版。", Toast.LENGTH_SHORT).show();
                tapCount--;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initViews looks up views in it and showVersionName
        // writes to versionText, which initViews binds.
        setContentView(com.renvozo.mtmfgjhomepage.R.layout.setting_aboutmfgj_second_panel);

        registerDownloadReceiver();
        initViews();
        showVersionName();
        VersionManager.getInstance().getVersionCode(this);
        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registration happened; unregistering a receiver that was never
        // registered would throw.
        if (receiverRegistered && downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }
}
