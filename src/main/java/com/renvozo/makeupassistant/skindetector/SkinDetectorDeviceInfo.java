/*
 * Shows the detector's stored firmware version, and offers a help web page and a firmware upgrade
 * entry that is marked when a newer firmware exists. onCreate reads the stored version and shows
 * it only if it is non-empty and the active manager reports CONNECT. In that case it also asks the
 * presenter to check for an upgrade: a direct check outside USB mode, or starting the detector
 * service in USB mode. The presenter answers through onVersionReceived, which shows or hides
 * upgradeBadge. startUpgrade later reads that badge to decide whether to open the upgrade screen.
 */
package com.renvozo.makeupassistant.skindetector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.skindetector.upgrade.SkinDetectorUpgradeActivity;
import com.renvozo.makeupassistant.skindetector.util.SeineManagerSelector;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.widget.WebViewActivity;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.seine.MTSeineManager;

public class SkinDetectorDeviceInfo extends MTBaseActivity implements View.OnClickListener, SkinDetectorUpgradePresenter.VersionListener {


    TextView versionText;
    View upgradeBadge;
    /**
     * Read from prefs in onCreate; while it is empty, onVersionReceived always hides the badge.
     */
    private String firmwareVersion;
    private boolean upgradeChecking;  // 判断是否正在检查升级
    private SkinDetectorUpgradePresenter presenter;


    /* 开始升级 */
    private void startUpgrade() {
        // The connection is checked before the badge, so a disconnected device never reaches the
        // upgrade screen even if the badge is still visible.
        if (!isDeviceConnected()) {
            Toast.makeText(this,"检测仪未连接",Toast.LENGTH_SHORT).show();
            return;
        }
        // The badge's visibility is the only record of an available upgrade, and only
        // onVersionReceived sets it.
        if (upgradeBadge.getVisibility() == View.VISIBLE) {
            Teemo.logPageEvent("click_detector_main_upgrade");
            SkinDetectorUpgradeActivity.start(SkinDetectorDeviceInfo.this);
        } else {
            Toast.makeText(this,"已经是最新版本，无需升级",Toast.LENGTH_SHORT).show();
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SkinDetectorDeviceInfo.class));
    }

    private void requestUpgradeCheck() {
        // Outside USB mode the presenter checks directly; in USB mode it starts the detector
        // service with this activity instead.
        if (!SkinDetectorPrefs.isUsbConnectMode()) {
            presenter.checkUpgrade();
        } else {
            presenter.startDetectorService(this);
        }
    }

    private boolean isDeviceConnected() {
        // Any state other than CONNECT counts as disconnected.
        return SeineManagerSelector.getActiveManager().getState() == MTSeineManager.MTSeineState.CONNECT;
    }

    /*
     * 新固件版本回调
     * 如果获取到的版本与当前固件版本不相同就有提示，相同的话就不用提示
     * */
    @Override
    public void onVersionReceived(String version) {
        Debug.a("SkinDetectorTag", "检测仪新固件版本号：" + version);
        upgradeChecking = false;
        // Example: stored "2.0.1" and received "2.0.2" shows the badge. A received "false", a
        // version equal to the stored one, or an empty stored version hides it.
        if (!TextUtils.isEmpty(firmwareVersion) && !version.equals("false") && !firmwareVersion.equals(version)) {
            upgradeBadge.setVisibility(View.VISIBLE);
        } else {
            upgradeBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View v) {
        // Taps that isFastClick(500) flags are dropped before any screen is opened.
        if (isFastClick(500)) {
            return;
        }

        final int id = v.getId();
        if (id == R.id.view_seine_normalquestion) {
            // Tester builds open the test copy of the help page, other builds the public one.
            if (AppConfig.isForTester()) {    // 正式环境与测试环境经行区分
                WebViewActivity.startWithUrl(this, "http://test.example/skin/question.html ");
            } else {
                WebViewActivity.startWithUrl(this, "https://h5.example/skin/question.html ");
            }
        } else if (id == R.id.view_seine_oad) {
            startUpgrade();
        }
    }

    /*---------------------------------------------------初始化界面
     * 检测仪的相关版本信息
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_skin_detector_device_info);

        // Created before requestUpgradeCheck can run, with this activity as the listener that
        // receives onVersionReceived.
        presenter = new SkinDetectorUpgradePresenter(this);

        MDTopBarView mdTopBarView = (MDTopBarView) findViewById(R.id.skin_detector_deviceinfo_titleBar);
        // Looked up before the upgrade check starts, because the version callback writes to it.
        upgradeBadge = findViewById(R.id.skin_detector_home_device_version_new);
        useImmersiveMode(mdTopBarView);

        mdTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mdTopBarView.setTitle("skinkey 皮肤检测仪");
        mdTopBarView.centerTitle();


        findViewById(R.id.view_seine_normalquestion).setOnClickListener(this);

        findViewById(R.id.view_seine_oad).setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.txt_versionname);

        firmwareVersion = SkinDetectorPrefs.getDeviceVersion();
        if (!TextUtils.isEmpty(firmwareVersion) && isDeviceConnected()) {
            // Longer strings lose their last four characters, so a 10-character version shows its
            // first 6. Four characters or fewer are shown whole.
            String version = firmwareVersion.length() > 4 ? firmwareVersion.substring(0, firmwareVersion.length() - 4) : firmwareVersion;
            versionText.setText(version);
            requestUpgradeCheck();//触发检查是否有新固件
        } else {
            // With no stored version or no connection, the text is cleared and no upgrade check is
            // started.
            versionText.setText("");
        }
    }

    /*-----------------------------------销毁的时候释放 presenter--------------------------*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is assigned in onCreate; the null check covers a destroy before that
        // assignment.
        if (presenter != null) {
            presenter.unregisterReceiver2();
        }
    }


}
