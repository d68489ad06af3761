/*
 * Runs the status screen for the skin instrument's Bluetooth connection. It registers connection
 * and upload listeners on the shared SkinInstrumentConnector in onCreate and removes them in
 * onDestroy. Connector callbacks, lifecycle calls and taps on the status row all pass through
 * updateStatus, which maps four status codes onto the icon, lock image and label, and blinks the
 * icon while connecting. Once connected, a delayed battery read leads to a single firmware update
 * check per instance. Uploaded measurements open a detection page or dialog unless the screen is
 * paused or an update dialog is showing, while a weakly referenced Handler rotates tips every
 * three seconds.
 */
package com.renvozo.makeupskininstrument;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupskininstrument.bean.InstrumentUploadParam;
import com.renvozo.makeupskininstrument.connector.SkinInstrumentConnector;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.BleManager;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;
import com.renvozo.makeupskininstrument.ota.OtaCallback;
import com.renvozo.makeupskininstrument.ota.OtaDialog;
import com.renvozo.makeupskininstrument.ota.OtaManager;
import com.renvozo.makeupskininstrument.ota.OtaVO;
import com.renvozo.makeupskininstrument.util.AnalyticsReporter;
import com.renvozo.makeupskininstrument.util.AppPrefs;
import com.renvozo.makeupskininstrument.util.AppVersionHelper;
import com.renvozo.makeupskininstrument.util.BasePreferences;
import com.renvozo.makeupskininstrument.util.DetectionCapability;
import com.renvozo.makeupskininstrument.util.ThreadUtils;
import com.renvozo.makeupskininstrument.widget.DetectingDialog;

import java.lang.ref.WeakReference;

/**
 * The status field holds the last value applied by updateStatus, and taps on the status row read
 * it to decide whether to retry, enable Bluetooth or do nothing.
 */
@TeemoPage(pageId = "cfy_connet_page")
public class InstrumentManagerActivity extends MTBaseActivity {
    /**
     * Shown in array order by rotateTip, one entry every three seconds, then back to the first.
     */
    private static final String[] tips = {"Tips：若超过5分钟未使用，beautymore将自动断电进入节能模式，按压检测头即可再次唤醒",
                                          "Tips：使用时长按仪器，待出检测结果时候再松开", "Tips：检测时确认皮肤处于干燥无水的状态"};

    /**
     * Index of the next tip; rotateTip resets it to 0 before reading once it passes the last
     * entry, so with three tips it runs 0, 1, 2, 0.
     */
    private int tipIndex = 0;
    private InstrumentHandler handler;

    private TextView statusText;
    private ImageView statusIcon;
    private ImageView lockIcon;
    private TextView tipsText;

    private ObjectAnimator alphaAnimator;

    /**
     * Starts at 0, which matches none of the status codes, so the first updateStatus call always
     * takes effect.
     */
    private int status;
    private DetectingDialog instrumentDialog;
    private OtaDialog otaDialog;

    /**
     * Set by checkOta and never cleared in this class, so at most one update request is made per
     * activity instance.
     */
    private boolean otaRequested = false;
    /**
     * True between onPause and onResume; uploads that arrive in that window are dropped, not
     * queued.
     */
    private boolean paused;

    private SkinInstrumentConnector.ConnectionListener connectionListener = new SkinInstrumentConnector.ConnectionListener() {
        @Override
        public void onConnected() {
            AnalyticsReporter.reportConnectSucceed();
            updateStatus(STATUS_ALREADY_OPEN);
            // While an update dialog is showing, both the battery read and the update check that
            // follows it are skipped. The device is fetched from the connector when the 4000 ms
            // delay ends, not at connect time.
            if (otaDialog == null || !otaDialog.isShowing()) {
                ThreadUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkBattery(SkinInstrumentConnector.getInstance().getConnectedDevice());
                    }
                }, 4000);
            }
        }

        @Override
        public void onConnecting() {
            updateStatus(STATUS_OPENING);
        }

        @Override
        public void onDisconnected() {
            // A disconnect during a connection attempt shows the retry state (STATUS_CLOSE); any
            // other disconnect shows STATUS_NOT_OPEN, whose tap path leads to enabling Bluetooth.
            if (SkinInstrumentConnector.getInstance().isConnecting()) {
                updateStatus(STATUS_CLOSE);
            } else {
                updateStatus(STATUS_NOT_OPEN);
            }

            // Closes any open detecting dialog so it does not outlive the connection.
            if (instrumentDialog != null && instrumentDialog.isShowing()) {
                instrumentDialog.dismiss();
            }
        }
    };

    private SkinInstrumentConnector.UploadListener dataListener = new SkinInstrumentConnector.UploadListener() {

        @Override
        public void onDataUploaded(InstrumentUploadParam param) {
            if (!paused) {
                showDetectionPage(param);
            }
        }

        @Override
        public void onIndicateReady() {

        }
    };

    /**
     * The codes only need to be distinct and nonzero, since status starts at 0.
     */
    private static final int STATUS_NOT_OPEN = 2;
    private static final int STATUS_ALREADY_OPEN = 1;
    private static final int STATUS_OPENING = 3;
    private static final int STATUS_CLOSE = 4;

    /**
     * Repeated calls with the current status return at once, so the blink is not restarted and
     * checkFirstConnect does not run again on duplicate events. Every real change stops the blink
     * first, and only STATUS_OPENING starts it again.
     */
    private void updateStatus(int status) {
        if (status == this.status) {
            return;
        }

        this.status = status;
        stopBlink();
        switch (status) {
            case STATUS_ALREADY_OPEN:
                statusIcon.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.GONE);
                statusIcon.setAlpha(1.0f);
                statusText.setText("已连接");
                // Runs each time the state becomes connected, but checkFirstConnect opens the
                // detecting page only if the stored flag still reads as never connected.
                checkFirstConnect();
                break;
            case STATUS_NOT_OPEN:
                statusIcon.setVisibility(View.GONE);
                lockIcon.setImageResource(R.drawable.beautyskin_instrument_blutetooth_lock);
                lockIcon.setVisibility(View.VISIBLE);
                statusText.setText("你的手机未开启蓝牙，去开启");
                break;
            case STATUS_OPENING:
                statusIcon.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.GONE);
                statusText.setText("正在连接");
                startBlink();
                break;
            case STATUS_CLOSE:
                statusIcon.setVisibility(View.GONE);
                lockIcon.setImageResource(R.drawable.beautyskin_instrument_refresh);
                lockIcon.setVisibility(View.VISIBLE);
                statusText.setText("连接失败请重试");
                break;
            default:
                statusIcon.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The entry event is reported here, so every caller that opens the screen through this method
     * is counted.
     */
    public static void start(Context context) {
        AnalyticsReporter.reportEnter();
        Intent intent = new Intent(context, InstrumentManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * The home activity is resolved by class name at runtime. If the class is not found, only the
     * stack trace is printed, and this screen still finishes.
     */
    private void backToHome() {
        try {
            Intent intent = new Intent(InstrumentManagerActivity.this,
                    Class.forName("com.renvozo.mtmfgjhomepage.MainActivity"));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Does nothing while an update dialog is showing. Incoming data also forces the connected
     * state. Without DetectionCapability support, one DetectingDialog is built on first use and
     * then reused, with only its upload param swapped on each upload.
     */
    private void showDetectionPage(InstrumentUploadParam uploadParam) {
        if (otaDialog == null || !otaDialog.isShowing()) {
            updateStatus(STATUS_ALREADY_OPEN);
            if (DetectionCapability.isSupported()) {
                InstrumentDetectingActivity.start(this, uploadParam);
            } else {
                if (instrumentDialog == null) {
                    instrumentDialog = new DetectingDialog(this, uploadParam);
                    instrumentDialog.setBackPressListener(new DetectingDialog.BackPressListener() {
                        @Override
                        public void onBack() {
                            InstrumentManagerActivity.this.onBackPressed();
                        }
                    });
                }
                instrumentDialog.setUploadParam(uploadParam);
                instrumentDialog.show();
            }
        }
    }

    /**
     * Runs only when no request has been made yet and no update dialog is showing. The callback
     * checks the dialog again before showing one, so a single update dialog is on screen at a
     * time.
     */
    private synchronized void checkOta(BleDevice bleDevice) {
        if (!otaRequested && (otaDialog == null || !otaDialog.isShowing())) {
            otaRequested = true;
            OtaManager.getInstance().checkOtaUpdate(new OtaCallback() {
                @Override
                public void onUpgradeAvailable(OtaVO otaVO) {

                    if (otaDialog == null || !otaDialog.isShowing()) {
                        otaDialog = new OtaDialog(InstrumentManagerActivity.this, otaVO);
                        otaDialog.show();
                    }
                }
            }, bleDevice);
        }
    }

    /**
     * The first byte of the reply is taken as the battery level, and null or empty data counts as
     * 100. For example, a reply of {12} gives level 12, which shows the low-power toast and skips
     * the update check, while {40} goes on to checkOta. A failed read also goes on to checkOta.
     */
    private void checkBattery(final BleDevice connectedDevice) {
        OtaManager.getInstance().readBatteryLevel(connectedDevice, new BleCallback() {
            @Override
            public void onSuccess(byte[] data) {
                byte level = 100;
                if (data != null && data.length > 0) {
                    level = data[0];
                }
                Debug.log("POWER", "the hardware power is " + level);
                if (level > 15) {
                    checkOta(SkinInstrumentConnector.getInstance().getConnectedDevice());
                } else {
                    ToastUtil.show("您的检测仪电量不足，请及时充电~");
                }
            }

            @Override
            public void onFailure(BleException e) {
                checkOta(SkinInstrumentConnector.getInstance().getConnectedDevice());
            }
        });
    }

    /**
     * Two checks in turn: checkSelfPermission must return 0 (PERMISSION_GRANTED), then app-ops
     * must allow it. If that call throws, the result falls back to -1 (denied) on M and above and
     * to 0 (granted) below M. A null context or an empty permission returns false.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }

        boolean returnValue = true;
        int permissionPreMarshmallow;
        try {
            permissionPreMarshmallow = ContextCompat.checkSelfPermission(context, permission);
        } catch (Exception e) {
            permissionPreMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? -1 : 0;
        }
        returnValue = (permissionPreMarshmallow == 0);
        if (returnValue) {
            returnValue = checkAppOps(context, permission);
        }
        return returnValue;
    }

    /**
     * Below M this always returns true. On M and above it also returns true when the permission
     * has no app-op or the lookup throws; otherwise only MODE_ALLOWED passes.
     */
    private static boolean checkAppOps(Context context, String permission) {
        boolean returnValue = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOpsManager;
            try {
                appOpsManager = ((AppOpsManager) context.getSystemService("appops"));
                String op = AppOpsManager.permissionToOp(permission);
                if (op != null) {
                    returnValue = appOpsManager.checkOpNoThrow(op, android.os.Process.myUid(), context.getPackageName())
                            == AppOpsManager.MODE_ALLOWED;
                }
            } catch (Exception e) {
            }
        }
        return returnValue;
    }

    /**
     * Never turns the adapter on itself. If Bluetooth is off it shows a manual-setup toast and
     * stops; if it is on, it shows the connecting state and calls reconnect after 2000 ms.
     */
    private void enableBluetooth() {
        if (!BleManager.getInstance().isBluetoothEnabled()) {
            ToastUtil.show("无法开启蓝牙，请手动设置");
            return;
        }

        updateStatus(STATUS_OPENING);
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                reconnect();
            }
        }, 2000);
    }

    /**
     * Each click handler ignores a tap that comes within 500 ms of the previous one, using
     * isFastDoubleClick.
     */
    private void initViews() {
        MDTopBarView titleBar = (MDTopBarView) findViewById(R.id.instrument_top_bar);

        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MTBaseActivity.isFastDoubleClick(500)) {
                    return;
                }
                backToHome();
            }
        });

        titleBar.setRightTextDrawables(ResourceDirs.getDrawable(R.drawable.beautyskin_buy_ic), null, null, null);
        titleBar.setOnRightTVClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MTBaseActivity.isFastDoubleClick(500)) {
                    return;
                }
                CommonWebViewExtra commonWebViewExtra = new CommonWebViewExtra();
                commonWebViewExtra.mUrl = "http://tb.cn/lYaQVKw";
                AppModuleBridge.startCommonWebViewActivity(InstrumentManagerActivity.this, commonWebViewExtra);
                AnalyticsReporter.reportProductDetailPage();
            }
        });
        findViewById(R.id.instrument_change_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MTBaseActivity.isFastDoubleClick(500)) {
                    return;
                }

                InstrumentConnectFlowActivity.start(InstrumentManagerActivity.this);
                AnalyticsReporter.reportChangeEquipment();
            }
        });

        findViewById(R.id.instrument_question_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MTBaseActivity.isFastDoubleClick(500)) {
                    return;
                }
                CommonWebViewExtra commonWebViewExtra = new CommonWebViewExtra();
                // The test host is used when AppConfig.isForTester is true, the production host
                // otherwise.
                commonWebViewExtra.mUrl = AppConfig.isForTester()
                        ? "http://test.example/skin/question_beautymore.html"
                        : "https://h5.example/skin/question_beautymore.html";
                AppModuleBridge.startCommonWebViewActivity(InstrumentManagerActivity.this, commonWebViewExtra);
                AnalyticsReporter.reportProblemsQandA();
            }
        });

        findViewById(R.id.instrument_help_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MTBaseActivity.isFastDoubleClick(500)) {
                    return;
                }
                // Any detecting dialog is closed before the detecting page opens with a null
                // upload param.
                dismissDialog();
                InstrumentDetectingActivity.start(InstrumentManagerActivity.this, null);
            }
        });

        findViewById(R.id.instrument_status_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MTBaseActivity.isFastDoubleClick(500)) {
                    return;
                }

                // Only the retry and Bluetooth-off states react to a tap; in the connected and
                // connecting states the tap does nothing.
                if (status == STATUS_CLOSE) {
                    reconnect();
                } else if (status == STATUS_NOT_OPEN) {
                    // With BLUETOOTH_ADMIN granted, this goes straight to enableBluetooth;
                    // otherwise it asks for the permission, and the answer comes back through
                    // onRequestPermissionsResult.
                    if (hasPermission(InstrumentManagerActivity.this, Manifest.permission.BLUETOOTH_ADMIN)) {
                        enableBluetooth();
                    } else {
                        ActivityCompat.requestPermissions(InstrumentManagerActivity.this,
                                new String[]{Manifest.permission.BLUETOOTH_ADMIN},
                                100);
                    }
                }
            }
        });

        // These view fields are set last, and updateStatus reads them, so updateStatus must not
        // run before initViews.
        lockIcon = (ImageView) findViewById(R.id.instrument_status_lock_iv);
        statusIcon = (ImageView) findViewById(R.id.instrument_status_iv);
        statusText = (TextView) findViewById(R.id.instrument_status_tv);
        tipsText = (TextView) findViewById(R.id.instrument_tips_tv);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, and only the first result counts; an empty result array
        // does nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enableBluetooth();
            } else {
                ToastUtil.show("无法开启蓝牙，请手动设置");
            }
        }
    }

    /**
     * Matches when the manufacturer string contains the tag or equals it ignoring case. The dialog
     * appears once per app version, because the flag key is versionName plus "connect_tip" and is
     * set before the dialog shows. Returns true only when the dialog was shown.
     */
    private boolean showOppoTip() {

        if (!TextUtils.isEmpty(BasePreferences.getManufacturer())
                && (BasePreferences.getManufacturer().contains("OPPO")
                || "OPPO".equalsIgnoreCase(BasePreferences.getManufacturer()))) {//判断是oppo手机
            AppVersionHelper.AppInfo2 appInfo2 = AppVersionHelper.getAppInfo(BaseApplication.getApplication());
            //每个版本弹出一次oppo定位的提示
            if (appInfo2 != null && !AppPrefs.getBoolean(appInfo2.versionName + "connect_tip", false)) {
                AppPrefs.putBoolean(appInfo2.versionName + "connect_tip", true);
                new CommonAlertDialog.Builder(this).setTitle("小贴士").setMessage("oppo手机连接仪器前，需要允许示例应用可以使用您的定位权限，若未开启权限，请前往设置")
                        .setNeutralButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                return true;
            }
        }
        return false;
    }

    private void unregisterListeners() {
        SkinInstrumentConnector.getInstance().removeConnectionListener(connectionListener);
        SkinInstrumentConnector.getInstance().removeUploadListener(dataListener);
    }

    /**
     * A missing preference defaults to NOT_CONNECTED, so on the first ever connection the
     * detecting page opens with a null param and the flag is then stored as HAS_CONNECTED.
     */
    private void checkFirstConnect() {
        if ("NOT_CONNECTED".equalsIgnoreCase(AppPrefs.getString("ext_share_prefs_first_time", "NOT_CONNECTED"))) {
            AppPrefs.putString("ext_share_prefs_first_time", "HAS_CONNECTED");
            InstrumentDetectingActivity.start(this, null);
        }
        AppPrefs.putString("ext_share_prefs_first_time", "HAS_CONNECTED");
    }

    /**
     * Alpha goes 1 → 0.1 → 1 over 2000 ms, reverses on each repeat and repeats without end. Each
     * call creates a new animator, and stopBlink cancels only the most recent one.
     */
    private void startBlink() {
        alphaAnimator = ObjectAnimator.ofFloat(statusIcon, "alpha", 1f, 0.1f, 1f);
        alphaAnimator.setDuration(2000);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.start();
    }

    private void stopBlink() {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
    }

    /**
     * If the connector reports the current device as connectable, the status is set to connected
     * without contacting the device. Otherwise the connecting state is shown and connectOrRestore
     * runs after 1000 ms.
     */
    private void reconnect() {
        if (SkinInstrumentConnector.getInstance().isDeviceConnectable(SkinInstrumentConnector.getInstance().getConnectedDevice())) {
            updateStatus(STATUS_ALREADY_OPEN);
        } else {
            updateStatus(STATUS_OPENING);
            ThreadUtils.runDelayed(new Runnable() {
                @Override
                public void run() {
                    SkinInstrumentConnector.getInstance().connectOrRestore();
                }
            }, 1000);
        }
    }

    /**
     * The report-shown listener is cleared even if the dialog is not showing.
     */
    private void dismissDialog() {
        if (instrumentDialog != null) {
            instrumentDialog.setReportShownListener(null);
            if (instrumentDialog.isShowing()) {
                instrumentDialog.dismiss();
            }
        }
    }

    /**
     * Listeners are registered before the first status is set, and that status comes from the
     * adapter state alone.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beautyskin_instrument_manager_activity);
        initViews();
        SkinInstrumentConnector.getInstance().addConnectionListener(connectionListener);
        SkinInstrumentConnector.getInstance().addUploadListener(dataListener);
        if (!BleManager.getInstance().isBluetoothEnabled()) {
            updateStatus(STATUS_NOT_OPEN);
        } else {
            updateStatus(STATUS_OPENING);
        }
        // The handler must exist before rotateTip, which posts the next rotation to it.
        handler = new InstrumentHandler(this);
        rotateTip();
        showOppoTip();

    }

    /**
     * The connection is checked again on each resume, and uploads are accepted again only after
     * that check.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!BleManager.getInstance().isBluetoothEnabled()) {
            updateStatus(STATUS_NOT_OPEN);
        } else {
            reconnect();
        }
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Back always goes to the home screen and finishes this one, instead of returning to the
     * previous screen.
     */
    @Override
    public void onBackPressed() {
        backToHome();
    }

    /**
     * Shows the next tip and schedules itself again in 3000 ms through the handler; the loop stops
     * only when tipsText is null or onDestroy clears the queue.
     */
    private void rotateTip() {
        if (tipsText != null) {
            if (tipIndex > tips.length - 1) {
                tipIndex = 0;
            }
            String tip = tips[tipIndex];
            tipIndex++;
            tipsText.setText(tip);
            handler.sendEmptyMessageDelayed(InstrumentHandler.ROTATE_TIPS, 3000);
        }
    }

    /**
     * Holds the activity through a WeakReference, so queued tip messages do not keep a destroyed
     * activity alive; a message that finds it collected is dropped.
     */
    private static class InstrumentHandler extends Handler {
        private static final int ROTATE_TIPS = 4;
        WeakReference<InstrumentManagerActivity> activityRef;

        public InstrumentHandler(InstrumentManagerActivity context) {
            activityRef = new WeakReference<InstrumentManagerActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            InstrumentManagerActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case ROTATE_TIPS:
                    activity.rotateTip();
                    break;
            }
        }
    }

    /**
     * Clearing every queued message ends the tip loop. The connector singleton is reset when this
     * screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListeners();
        SkinInstrumentConnector.getInstance().reset();
        dismissDialog();
        stopBlink();
        handler.removeCallbacksAndMessages(null);
    }
}
