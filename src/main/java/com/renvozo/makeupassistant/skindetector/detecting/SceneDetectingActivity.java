/*
 * Runs one skin-detection scene: it reads the scene id from the launching intent, shows a preview
 * fragment and hands analysis to SceneDetectingPresenter. When the preview restarts after a
 * capture, analysis begins. Its result leads either to a background service in USB mode or to a
 * direct report request, and both end in onReportResult, which opens the report screen. Connection
 * state from the Wi-Fi manager, and the USB manager where supported, drives the status text and
 * clears session data on disconnect. Listeners added in onCreate are removed in onDestroy, which
 * also unregisters the presenter's receiver.
 */
package com.renvozo.makeupassistant.skindetector.detecting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.ResourcesUtils;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.analysis.DateFormatUtils;
import com.renvozo.makeupassistant.analysis.NetworkRegister;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.analysis.WaterOilRecorder;
import com.renvozo.makeupassistant.skindetector.connect.SkinDetectorConnectActivity;
import com.renvozo.makeupassistant.skindetector.connect.DeviceSearchFragment;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;
import com.renvozo.makeupassistant.skindetector.dialog.SkinDetectingDialog;
import com.renvozo.makeupassistant.skindetector.report.SkinDetectorReportActivity;
import com.renvozo.makeupassistant.skindetector.repo.SkinDetectorSession;
import com.renvozo.makeupassistant.skindetector.util.SeineManagerSelector;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorAnalytics;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPaths;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.skindetector.util.UsbSupport;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.usb.UsbSeineManager;
import com.renvozo.seine.util.Logger;
import com.renvozo.seine.bean.WaterOli;
import com.renvozo.seine.wifi.WifiSeineManager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SceneDetectingActivity extends MTBaseActivity implements View.OnClickListener, SkinDetectorPreviewFragment.DetectingHost, DetectingContract.DetectingView {
    /**
     * Kept only when the activity has no intent; otherwise onCreate replaces it with the scene for
     * the "scene" extra, read with a default of 0.
     */
    private DetectingScene scene = DetectingScene.Cleanliness;
    private TextView statusText;
    private TextView userSelectView;
    private SkinDetectorPreviewFragment previewFragment;

    /**
     * Refreshed in initViews and on every state change; onClick opens the connect screen only
     * while this is false.
     */
    private boolean connected;

    private SkinDetectingDialog detectingDialog;
    private SceneDetectingPresenter presenter;

    /**
     * Passes the int as is; onCreate resolves it with DetectingScene.getDetectingScene, so it
     * should be a scene id like the one startWithScene takes from getId.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, SceneDetectingActivity.class);
        intent.putExtra("scene", type);
        activity.startActivity(intent);
    }

    public static void startWithScene(Activity activity, DetectingScene scene) {
        Intent intent = new Intent(activity, SceneDetectingActivity.class);
        intent.putExtra("scene", scene.getId());
        activity.startActivity(intent);
    }

    /**
     * Capture events from the preview fragment; startTime is set when a capture starts and read
     * when the preview restarts to log the capture duration.
     */
    private SkinDetectorPreviewFragment.DetectingCallback imageCallback = new SkinDetectorPreviewFragment.DetectingCallback() {
        long startTime;

        @Override
        public void onCaptureStart() {
            startTime = System.currentTimeMillis();
        }

        // A restarted preview marks the end of capturing, so the water/oil records are written to
        // file and analysis of the scene starts here.
        @Override
        public void onPreviewRestart() {
            Logger.log("SkinDetectorTag", "拍照成功，耗时:" + (System.currentTimeMillis() - startTime));
            Logger.log("SkinDetectorTag", "开始SDK分析");
            WaterOilRecorder.getInstance().saveRecordsToFile();
            presenter.analyzeScene(scene);
        }

        @Override
        public void onPhotoCaptured(Bitmap bitmap, MTSeineManager.Light light) {
            // POL maps to POLARIZED and UV to BLUE; any other light, including WHITE, falls
            // through to WHITE.
            DetectorImageType type;
            if (light == MTSeineManager.Light.POL) {
                type = DetectorImageType.POLARIZED;
            } else if (light == MTSeineManager.Light.UV) {
                type = DetectorImageType.BLUE;
            } else {
                type = DetectorImageType.WHITE;
            }
            Logger.log("SkinDetectorTag", "拍照图片：" + type);
            // The bitmap goes to the session for analysis and is also written to disk off the main
            // thread.
            SkinDetectorSession.getInstance().putBitmap(type, bitmap);
            saveImage(type, bitmap);
        }

        @Override
        public void onWaterOilReceived(@NonNull WaterOli waterOli) {
            WaterOilRecorder.getInstance().addRecord(scene, waterOli);
        }
    };

    /**
     * The file name is uid, an underscore, the formatted timestamp, the type key and ".jpg", under
     * SCENE_DIR. A failed save or exception is only logged, so capturing goes on.
     */
    private void saveImage(final DetectorImageType type, final Bitmap bitmap) {
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                String timestamp = DateFormatUtils.formatTimestampForFile(System.currentTimeMillis());
                String prefix = AccountUtils.getUid() + "_";
                String fileName = prefix + timestamp + type.getKey() + ".jpg";
                try {
                    String path = SkinDetectorPaths.SCENE_DIR + fileName;
                    FileUtils.prepareFile(path);
                    if (BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG)) {
                        Debug.d("SkinDetectorTag", "保存成功:" + fileName);
                    } else {
                        Debug.d("SkinDetectorTag", "保存失败:" + fileName);
                    }
                } catch (Exception e) {
                    Debug.d("SkinDetectorTag", "保存失败:" + fileName);
                }
            }
        });
    }

    /**
     * Registered on both the Wi-Fi and USB managers, so it ignores the passed state and reads the
     * state of whichever manager SeineManagerSelector reports as active.
     */
    private MTSeineManager.StateListener seineListener = new MTSeineManager.StateListener() {
        @Override
        public void onState(@NonNull MTSeineManager.MTSeineState mtSeineState) {
            connected = SeineManagerSelector.getActiveManager().getState() == MTSeineManager.MTSeineState.CONNECT;
            // On disconnect, captured bitmaps and water/oil records are discarded so data from a
            // partial capture is dropped.
            if (!connected) {
                SkinDetectorSession.getInstance().clear();
                WaterOilRecorder.getInstance().clear();
            }
            updateConnectionText(connected);
        }
    };

    private void updateConnectionText(boolean connected) {
        statusText.setText(connected ? "已连接" : "未连接");
    }

    /**
     * Must run after scene is resolved in onCreate, since the title and the light tabs are built
     * from it.
     */
    public void initViews() {
        View titleBar = findViewById(R.id.skin_detector_scene_titleBar);
        useImmersiveMode(titleBar);
        TextView titleText = (TextView) findViewById(R.id.skin_detector_titleBar_title);
        statusText = (TextView) findViewById(R.id.skin_detector_titleBar_right_tv);
        userSelectView = (TextView) findViewById(R.id.skin_detector_titleBar_user_select);
        userSelectView.setVisibility(View.GONE);
        titleText.setText(String.format(ResourcesUtils.getString(R.string.skin_detector_title_detecting), scene.getName()));
        findViewById(R.id.skin_detector_titleBar_left_v).setOnClickListener(this);
        statusText.setOnClickListener(this);

        LightIndicatorHelper indicatorHelper = new LightIndicatorHelper((MagicIndicator) findViewById(R.id.skin_detector_scene_indicator));
        indicatorHelper.setLights(scene.getDetectingScene().getPreviewLights());
        // The indicator starts on the scene's default light, out of the preview lights the scene
        // lists.
        indicatorHelper.selectLight(scene.getDetectingScene().getDefaultPreviewLight());
        indicatorHelper.setListener(lightListener);
        // Sets the initial status text so it is correct before any state change is delivered.
        connected = SeineManagerSelector.getActiveManager().getState() == MTSeineManager.MTSeineState.CONNECT;
        updateConnectionText(connected);
    }

    /**
     * Logs a page event per light, then switches the preview's light and reports the click
     * together with the scene.
     */
    private LightIndicatorHelper.OnLightSelectedListener lightListener = new LightIndicatorHelper.OnLightSelectedListener() {
        @Override
        public void onLightSelected(DetectingLight light) {
            if (light == DetectingLight.WHITE) {
                Teemo.logPageEvent("click_scene_light_surface");
            } else if (light == DetectingLight.BLUE) {
                Teemo.logPageEvent("click_scene_light_blue");
            } else if (light == DetectingLight.POLARIZED) {
                Teemo.logPageEvent("click_scene_light_subface");
            }
            previewFragment.setLight(light);
            SkinDetectorAnalytics.reportLightClick(scene, light);
        }
    };

    /**
     * In USB connect mode the report request goes through MTSeineSceneDetectorService and the
     * answer comes back through the presenter's local broadcast; otherwise the API is called
     * directly. On failure the dialog is closed here, since no report step follows.
     */
    @Override
    public void onAnalysisResult(boolean success) {
        if (success) {
            Logger.log("SkinDetectorTag", "SDK分析完成开始，开始获取报告数据");
            if (SkinDetectorPrefs.isUsbConnectMode()) {
                presenter.startDetectorService(SceneDetectingActivity.this, "");
            } else {
                presenter.requestReport("");
            }
        } else {
            ToastUtil.show("SDK分析失败");
            dismissDialog();
        }
    }

    @Override
    public DetectingScene getDetectingScene() {
        return scene;
    }

    /**
     * The first flag is ignored; the session's stored data is always cleared.
     */
    @Override
    public void setDetectingState(boolean first) {
        SkinDetectorSession.getInstance().clear();
    }

    @Override
    public SkinDetectorPreviewFragment.DetectingCallback getCallback() {
        return imageCallback;
    }

    /**
     * The dialog is closed for either outcome; on success the report screen opens and this
     * activity finishes, on failure the user stays here.
     */
    @Override
    public void onReportResult(boolean success) {
        dismissDialog();
        if (success) {
            SkinDetectorReportActivity.start(SceneDetectingActivity.this);
            finish();
        } else {
            ToastUtil.show("报告获取失败");
        }
    }

    @Override
    public void onUploadStarted() {
        // The dialog is built once and reused by later analyses.
        if (detectingDialog == null) {
            detectingDialog = new SkinDetectingDialog.Builder(this).build();
        }
        detectingDialog.show();
    }

    @Override
    public void onUploadResult(boolean success) {

    }

    public void dismissDialog() {
        if (detectingDialog != null) {
            detectingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick rejects within a 500 ms window are ignored.
        if (isFastClick(500)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.skin_detector_titleBar_left_v) {
            Teemo.logPageEvent("click_back_detector");
            finish();
        } else if (id == R.id.skin_detector_titleBar_right_tv) {
            // The status text opens the connect screen only while disconnected; the fourth flag is
            // true when prefs do not mark Wi-Fi as connected.
            if (!connected) {
                SkinDetectorConnectActivity.launch(this, false, false, !SkinDetectorPrefs.isWifiConnected(), false);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skin_detector_scene_activity);
        if (getIntent() != null) {
            scene = DetectingScene.getDetectingScene(getIntent().getIntExtra("scene", 0));
        }
        // The session gets the scene before any analysis, since startDetectorService reads the
        // scene from the session.
        SkinDetectorSession.getInstance().setScene(scene);
        presenter = new SceneDetectingPresenter(this);
        initViews();
        previewFragment = new SkinDetectorPreviewFragment();
        previewFragment.setCallback(imageCallback);
        previewFragment.setScene(scene);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.skin_detector_scene_preview_rl, previewFragment, DeviceSearchFragment.class.getSimpleName());
        // Allows the commit even if the activity state was already saved, rather than throwing.
        transaction.commitAllowingStateLoss();
        WifiSeineManager.getInstance().addStateListener(seineListener);
        // The USB listener is added only where USB is supported; onDestroy checks the same
        // condition before removing it.
        if (UsbSupport.isSupported()) {
            UsbSeineManager.getInstance().addStateListener(seineListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detectingDialog != null) {
            detectingDialog.dismiss();
            detectingDialog = null;
        }
        // Recorded water/oil readings are dropped when the screen goes away.
        WaterOilRecorder.getInstance().clear();
        WifiSeineManager.getInstance().removeStateListener(seineListener);
        if (UsbSupport.isSupported()) {
            UsbSeineManager.getInstance().removeStateListener(seineListener);
        }
        // Stops the presenter's broadcast receiver, which was registered in its constructor.
        presenter.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkRegister.getInstance().unregister(true);
    }
}
