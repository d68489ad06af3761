/*
 * Home screen for the skin detector: it shows connection state, battery level and device model,
 * and opens one detection screen per tile. A SeineConnectionManager built in onCreate reports
 * charge, version, SSID and connection changes into the callback field, which updates the views
 * and the connected flag. Tapping a tile while disconnected starts a connection and stores the
 * scene in the static pendingScene. The connection is tried over USB first when supported,
 * otherwise through the connect screen. When onStateChanged later reports a connection, the stored
 * scene is opened and cleared. Listeners registered in onCreate are released in onDestroy.
 */
package com.renvozo.makeupassistant.skindetector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.analysis.NetworkRegister;
import com.renvozo.mobile.emma.utils.ThreadUtil;
import com.renvozo.makeupassistant.skindetector.connect.SkinDetectorConnectActivity;
import com.renvozo.makeupassistant.skindetector.detecting.SceneDetectingActivity;
import com.renvozo.makeupassistant.skindetector.detecting.ThreePointDetectingActivity;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;
import com.renvozo.makeupassistant.skindetector.util.DeviceSnUploader;
import com.renvozo.makeupassistant.skindetector.util.SeineManagerSelector;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorAnalytics;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.skindetector.util.UsbSupport;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.ShadowUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.seine.usb.MTSeineUsbConnector;

public class SkinDetectorHomeActivity extends MTBaseActivity implements View.OnClickListener, SkinDetectorUpgradePresenter.VersionListener {


    /**
     * Static, so it outlives a single instance of this activity; onCreate clears it so a scene
     * left from an earlier visit is not replayed.
     */
    private static DetectingScene pendingScene;
    /**
     * Written by the state callback, updateConnectionState and onCreate; read by ensureConnected
     * and updateElectricity.
     */
    private boolean connected = false;
    /**
     * Null when USB is unsupported; each use is guarded by UsbSupport.isSupported.
     */
    private MTSeineUsbConnector usbConnector; // usb连接处理类

    private TextView breakButton;

    private View electricityProgress;
    private TextView connectButton;

    private TextView connectStatusText;
    private ImageView electricityIcon;
    private TextView deviceModelTitleText;
    private TextView deviceModelText;
    private TextView deviceChangeButton;
    private String firmwareVersion;
    private SeineConnectionManager seineMonitor;  // 检测仪链接管理类
    /**
     * Extends NoOpListener and overrides the four callbacks this screen reacts to.
     */
    private SeineConnectionManager.ResultListener2 callback = new SeineConnectionManager.NoOpListener() {


        @Override
        public void onCodeReceived(final int electricity) {
            Debug.a("SkinDetectorTag", "检测仪电量回调：" + electricity);
            SkinDetectorHomeActivity.this.updateElectricity(electricity);
        }

        @Override
        public void onMessageReceived(final String message) {
            // The message is persisted as the firmware version before refreshVersion reads it back
            // from prefs, so the order matters.
            SkinDetectorPrefs.setDeviceVersion(message);
            refreshVersion();
            onDetectorIdle();
        }

        @Override
        public void onSsidReceived(final String ssid) {
            showDeviceModel(ssid);
        }

        @Override
        public void onStateChanged(final boolean connectState) {

            connected = connectState; // 回调链接的状态

            updateConnectionState(connected);
            // A scene tapped while disconnected is opened once the connection arrives, then
            // cleared so a later reconnect does not reopen it.
            if (connected && pendingScene != null) {
                navigateToScene(pendingScene);
                pendingScene = null;
            }
        }
    };

    /**
     * Public and static so code outside this activity can drop a stored scene.
     */
    public static void clearPendingScene() {
        pendingScene = null;
    }


    /* 设置电量的 */
    private void updateElectricity(final int ele) {
        // The bar is visible only while connected with a positive charge; a zero charge hides it,
        // although its width is still set below.
        electricityProgress.setVisibility(connected && ele > 0 ? View.VISIBLE : View.GONE);
        if (ele >= 0) {
            // A charge of 15 or less draws the bar in the warning colour resource, anything higher
            // in black.
            final int color = ele <= 15 ? ResourceDirs.getColor(R.color.color_ff9358) : ResourceDirs.getColor(R.color.black);
            electricityProgress.setBackgroundColor(color);
            // Readings above 98 draw a full bar. Example: 50 gives half of DensityUtil.dip2px(20) truncated to
            // int, and 99 gives all of it. A result below 1 is raised to 1, so a positive charge
            // never draws an empty bar.
            int electricity = ele > 98 ? 100 : ele; // 大于98设为100
            int progress = (int) (Math.min(1.0f, 1.0f * electricity / 100) * DensityUtil.dip2px(20));
            progress = progress < 1 ? 1 : progress;
            final ViewGroup.LayoutParams layoutParams = electricityProgress.getLayoutParams();
            layoutParams.width = progress;
            electricityProgress.setLayoutParams(layoutParams);

            // Charges 1 to 5 while connected show a low-battery toast, again on every callback in
            // that range.
            if (ele > 0 && ele <= 5 && connected) {
                ToastUtil.show("电量不足，检测仪快支撑不住啦～");
            }
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SkinDetectorHomeActivity.class));
    }

    private void expandShadow(final View v, final int shadow, final int dropHeight) {
        // Posted so the code runs after layout, when getWidth and getHeight return measured sizes
        // rather than zero.
        v.post(new Runnable() {
            @Override
            public void run() {
                final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                // Example: with shadow 12dp and drop 4dp, the view grows by 24dp in each direction
                // and its top margin becomes 8dp.
                layoutParams.width = v.getWidth() + shadow * 2;
                layoutParams.height = v.getHeight() + shadow * 2;
                layoutParams.topMargin = shadow - dropHeight;
                v.setLayoutParams(layoutParams);
            }
        });
    }

    /* 设置界面状态的 */
    private void updateConnectionState(final boolean state) {

        connectStatusText.setVisibility(View.VISIBLE);

        if (state) {
            connectStatusText.setText("已连接");
            final Drawable drawable = getResources().getDrawable(R.drawable.seine_lianjie);
            // Bounds are required by setCompoundDrawables; the intrinsic size is scaled to 70%, so
            // a 40px minimum width becomes 28px.
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 0.7), (int) (drawable.getMinimumHeight() * 0.7));
            connectStatusText.setCompoundDrawables(drawable, null, null, null);
            connectStatusText.setTextColor(getResources().getColor(R.color.black));
            connectStatusText.setOnClickListener(null);
        } else {
            connectStatusText.setText("未连接");
            final Drawable drawable = this.getResources().getDrawable(R.drawable.seine_no_lianjie);
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 0.7), (int) (drawable.getMinimumHeight() * 0.7));
            connectStatusText.setCompoundDrawables(drawable, null, null, null);
            connectStatusText.setTextColor(getResources().getColor(R.color.color9782ff));
            // Only while disconnected does the status text act as a connect button, handled by the
            // connectst branch in onClick.
            connectStatusText.setOnClickListener(this);
        }

        electricityIcon.setVisibility(state ? View.VISIBLE : View.GONE);

        electricityProgress.setVisibility(state ? View.VISIBLE : View.GONE);
        deviceModelTitleText.setVisibility(state ? View.VISIBLE : View.GONE);
        deviceModelText.setVisibility(state ? View.VISIBLE : View.GONE);

        connectButton.setVisibility(!state ? View.VISIBLE : View.GONE);

        // Keeps the flag in step with the views when this is called from the disconnect click
        // rather than from the callback.
        this.connected = state;
    }

    private void navigateToScene(final DetectingScene scene) {
        if (scene != null) {
            // The branch runs in a ThreadUtil.execute runnable. Week opens the three-point screen
            // without a connection check. Every other scene goes through openScene, which checks
            // the connection and may store the scene as pending again.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    if (scene.equals(DetectingScene.Week)) {
                        ThreePointDetectingActivity.start(SkinDetectorHomeActivity.this);
                    } else if (scene.equals(DetectingScene.Cleanliness)) {
                        openScene(DetectingScene.Cleanliness);
                    } else if (scene.equals(DetectingScene.BlackHead)) {
                        openScene(DetectingScene.BlackHead);
                    } else if (scene.equals(DetectingScene.Spot)) {
                        openScene(DetectingScene.Spot);
                    } else if (scene.equals(DetectingScene.SunScreen)) {
                        openScene(DetectingScene.SunScreen);
                    } else if (scene.equals(DetectingScene.Moist)) {
                        openScene(DetectingScene.Moist);
                    } else if (scene.equals(DetectingScene.Sensitivity)) {
                        openScene(DetectingScene.Sensitivity);
                    }
                }
            });
        }
    }

    private void showDeviceModel(final String ssid) {
        deviceModelText.setText(ssid);
    }


    private void onDetectorIdle() {
    }

    private void openScene(final DetectingScene scene) {
        // When disconnected, the scene is kept for onStateChanged to replay. When connected, the
        // click is reported, the scene screen is started and the pending scene is cleared.
        if (!ensureConnected()) {
            pendingScene = scene;
        } else {
            SkinDetectorAnalytics.reportSceneClick(scene);
            SceneDetectingActivity.startWithScene(this, scene);
            pendingScene = null;
        }
    }

    private void openMainHomepage() {
        try {
            // The activity is resolved by name at runtime; if the class is absent, the exception
            // is printed and nothing opens.
            Class<?> clzz = Class.forName("com.renvozo.mtmfgjhomepage.MainActivity");
            startActivity(new Intent(this, clzz));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /* 刷新固件版本 */
    private void refreshVersion() {

        // length() is called directly below, so this relies on getDeviceVersion returning
        // non-null.
        this.firmwareVersion = SkinDetectorPrefs.getDeviceVersion();

        final String version = this.firmwareVersion.length() > 4
                ? this.firmwareVersion.substring(0, this.firmwareVersion.length() - 4)
                : this.firmwareVersion;

    }

    private void setupShadowBackgrounds() {
        // All sizes are converted from dp to pixels once and shared by the seven shadow views.
        final int cornerRadius = DensityUtil.dip2px(8);
        final int shadowSize = DensityUtil.dip2px(12);
        final int dropSize = DensityUtil.dip2px(4);
        final int backgroundColor = ResourceDirs.getColor(R.color.transet);
        final int shadowColor = ResourceDirs.getColor(R.color.black10);

        final View weekShadow = this.findViewById(R.id.skin_detector_home_item_week_shadow_bg_view);
        final View cleanlinessShadow = this.findViewById(R.id.skin_detector_home_item_cleanliness_shadow_bg_view);
        final View sunscreenShadow = this.findViewById(R.id.skin_detector_home_item_sunscreen_shadow_bg_view);
        final View spotShadow = this.findViewById(R.id.skin_detector_home_item_spot_shadow_bg_view);
        final View blackheadShadow = this.findViewById(R.id.skin_detector_home_item_blackhead_shadow_bg_view);
        final View moistShadow = this.findViewById(R.id.skin_detector_home_item_moist_shadow_bg_view);
        final View sensitivityShadow = this.findViewById(R.id.skin_detector_home_item_sensitivity_shadow_bg_view);
        // expandShadow only posts its resize, so setShadow below runs first and the layout change
        // applies after the next layout pass.
        this.expandShadow(weekShadow, shadowSize, dropSize);
        this.expandShadow(cleanlinessShadow, shadowSize, dropSize);
        this.expandShadow(sunscreenShadow, shadowSize, dropSize);
        this.expandShadow(spotShadow, shadowSize, dropSize);
        this.expandShadow(blackheadShadow, shadowSize, dropSize);
        this.expandShadow(moistShadow, shadowSize, dropSize);
        this.expandShadow(sensitivityShadow, shadowSize, dropSize);
        ShadowUtil.setShadow(weekShadow, backgroundColor, cornerRadius, shadowColor, shadowSize, 0, dropSize);
        ShadowUtil.setShadow(cleanlinessShadow, backgroundColor, cornerRadius, shadowColor, shadowSize, 0, dropSize);
        ShadowUtil.setShadow(sunscreenShadow, backgroundColor, cornerRadius, shadowColor, shadowSize, 0, dropSize);
        ShadowUtil.setShadow(spotShadow, backgroundColor, cornerRadius, shadowColor, shadowSize, 0, dropSize);
        ShadowUtil.setShadow(blackheadShadow, backgroundColor, cornerRadius, shadowColor, shadowSize, 0, dropSize);
        ShadowUtil.setShadow(moistShadow, backgroundColor, cornerRadius, shadowColor, shadowSize, 0, dropSize);
        ShadowUtil.setShadow(sensitivityShadow, backgroundColor, cornerRadius, shadowColor, shadowSize, 0, dropSize);
    }

    private void connectDetector() {
        // USB is tried first. When usbConnector.connect() returns true, the connect screen is not
        // launched.
        if (UsbSupport.isSupported()) {
            if (usbConnector.connect()) {
                return;
            }
        }
        // The stored Wi-Fi flag picks which SkinDetectorConnectActivity.launch overload is used.
        if (SkinDetectorPrefs.isWifiConnected()) {
            SkinDetectorConnectActivity.launch(this);
        } else {
            SkinDetectorConnectActivity.launch(this, false);
        }
    }

    private boolean ensureConnected() {
        // connectDetector does not set the flag in the code here; it changes through
        // onStateChanged. A caller that still sees false on return stores the scene as pending.
        if (!connected) {
            connectDetector();
            return connected;

        }
        return connected;
    }

    @Override
    public void onVersionReceived(String version) {
        Debug.a("SkinDetectorTag", "检测仪新固件版本号：" + version);
        if (!TextUtils.isEmpty(firmwareVersion) && !firmwareVersion.equals(version)) {

        }

    }


    @Override
    public void onBackPressed() {
        // After the default back handling, the main homepage is opened and this activity is
        // finished, the same as the top-bar left button.
        super.onBackPressed();
        openMainHomepage();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (isFastClick(500)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.skin_detector_home_item_week_bg_view) {
            // Same flow as openScene, but a connected Week tap starts ThreePointDetectingActivity
            // instead of SceneDetectingActivity.
            if (!ensureConnected()) {
                pendingScene = DetectingScene.Week;
            } else {
                SkinDetectorAnalytics.reportSceneClick(DetectingScene.Week);
                ThreePointDetectingActivity.start(SkinDetectorHomeActivity.this);
                pendingScene = null;
            }
        } else if (id == R.id.skin_detector_home_item_cleanliness_bg_view) {
            openScene(DetectingScene.Cleanliness);
        } else if (id == R.id.skin_detector_home_item_sunscreen_bg_view) {
            openScene(DetectingScene.SunScreen);
        } else if (id == R.id.skin_detector_home_item_blackhead_bg_view) {
            openScene(DetectingScene.BlackHead);
        } else if (id == R.id.skin_detector_home_item_spot_bg_view) {
            openScene(DetectingScene.Spot);
        } else if (id == R.id.skin_detector_home_item_moist_bg_view) {
            openScene(DetectingScene.Moist);
        } else if (id == R.id.skin_detector_home_item_sensitivity_bg_view) {
            openScene(DetectingScene.Sensitivity);
        } else if (id == R.id.skin_detector_home_device_change_tv) {
            SkinDetectorAnalytics.reportChangeDeviceClick();
            // Reports the click and opens the connect screen with two flags for changing the
            // device; the connection state here is left unchanged.
            SkinDetectorConnectActivity.launch(this, true, false);
        } else if (id == R.id.skin_detector_home_connect_tv||id==R.id.skin_detector_home_connectst_tv) { // 主页面的连接相关的两个按钮
            Teemo.logPageEvent("click_detector_main_connect");
            SkinDetectorAnalytics.reportConnect2Click();
            // A manual connect clears any stored scene, so connecting this way does not auto-open
            // an earlier tile.
            pendingScene = null;
            connectDetector();
        } else if (id == R.id.skin_detector_home_break_tv) {       // 主页面点击断开
            SkinDetectorAnalytics.reportDisconnectClick();
            // The active manager is paused and the views switch to disconnected at once, without
            // waiting for a state callback.
            SeineManagerSelector.getActiveManager().pause();
            this.updateConnectionState(false);
            //取消网络监听
            NetworkRegister.getInstance().unregister(true);
            //恢复网络链接
            try {
                // Waits 50 ms before restoring the saved Wi-Fi; any exception, including an
                // interruption, is swallowed.
                Thread.sleep(50);
                SeineConnectionManager.restoreSavedWifi();

            } catch (Exception e) {
                // 忽略
            }

        } else if (id == R.id.iv_seine_status_more) {
            /*点击更多*/
            SkinDetectorDeviceInfo.start(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //首次进入 清理场景
        clearPendingScene();

        setContentView(R.layout.skin_detector_home_activity);

        MDTopBarView mdTopBarView = (MDTopBarView) findViewById(R.id.skin_detector_home_titleBar);
        useImmersiveMode(mdTopBarView);
        mdTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkinDetectorHomeActivity.this.openMainHomepage();
                finish();
            }
        });
        mdTopBarView.setTitle("skinkey 皮肤检测仪");
        mdTopBarView.centerTitle();

        this.findViewById(R.id.skin_detector_home_item_week_bg_view).setOnClickListener(this);
        this.findViewById(R.id.skin_detector_home_item_cleanliness_bg_view).setOnClickListener(this);
        this.findViewById(R.id.skin_detector_home_item_sunscreen_bg_view).setOnClickListener(this);
        this.findViewById(R.id.skin_detector_home_item_blackhead_bg_view).setOnClickListener(this);
        this.findViewById(R.id.skin_detector_home_item_spot_bg_view).setOnClickListener(this);
        this.findViewById(R.id.skin_detector_home_item_moist_bg_view).setOnClickListener(this);
        this.findViewById(R.id.skin_detector_home_item_sensitivity_bg_view).setOnClickListener(this);
        this.findViewById(R.id.skin_detector_home_device_change_tv).setOnClickListener(this);
        this.findViewById(R.id.skin_detector_home_connect_tv).setOnClickListener(this);
        this.findViewById(R.id.skin_detector_home_break_tv).setOnClickListener(this);
        breakButton = (TextView) this.findViewById(R.id.skin_detector_home_break_tv);

        connectButton = (TextView) findViewById(R.id.skin_detector_home_connect_tv);
        deviceChangeButton = (TextView) this.findViewById(R.id.skin_detector_home_device_change_tv);
        deviceModelTitleText = (TextView) this.findViewById(R.id.skin_detector_home_device_model_title_tv);
        deviceModelText = (TextView) this.findViewById(R.id.skin_detector_home_device_model_tv);


        connectStatusText = (TextView) this.findViewById(R.id.skin_detector_home_connectst_tv);
        electricityIcon = (ImageView) this.findViewById(R.id.skin_detector_home_electricity_iv);


        // 更多按钮
        findViewById(R.id.iv_seine_status_more).setOnClickListener(this);


        electricityProgress = findViewById(R.id.skin_detector_home_electricity_progress_view);
        // Created after the views are found, because its callbacks write to them, and registered
        // before the initial state is read from it.
        seineMonitor = new SeineConnectionManager(callback);
        seineMonitor.registerListeners();

        setupShadowBackgrounds();

        refreshVersion();

        // The initial state comes from the monitor; the stored charge is drawn afterwards so
        // updateElectricity sees the correct flag.
        connected = seineMonitor.isConnected();
        updateConnectionState(connected);
        updateElectricity(SkinDetectorPrefs.getDeviceElectricity());

        // Only created on supported devices, matching the guarded uses in connectDetector and
        // onDestroy.
        if (UsbSupport.isSupported()) {
            usbConnector = new MTSeineUsbConnector(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (seineMonitor != null) {
            seineMonitor.unregisterListeners();
        }
        // The same guard as in onCreate, so unregister is only called on a connector that was
        // created.
        if (UsbSupport.isSupported()) {
            usbConnector.unregister();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        /* 显示设备型号 */
        showDeviceModel(SkinDetectorPrefs.getDeviceModel());

        // Re-reads the stored version and charge when an existing instance receives a new intent.
        refreshVersion();
        updateElectricity(SkinDetectorPrefs.getDeviceElectricity());
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDeviceModel(SkinDetectorPrefs.getDeviceModel());
        // Each resume passes the stored device model to DeviceSnUploader.uploadSn.
        DeviceSnUploader.uploadSn(SkinDetectorPrefs.getDeviceModel());
        refreshVersion();

    }


}
