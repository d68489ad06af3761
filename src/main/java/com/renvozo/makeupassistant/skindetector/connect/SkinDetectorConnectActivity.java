/*
 * Runs the skin detector connection flow as a chain of step fragments that take turns in one
 * content container. Each show method builds its fragment once, wires it to connectListener and
 * swaps it in. The steps report back through connectListener, which picks the next step or closes
 * the activity. onCreate registers USB and Wi-Fi listeners that onDestroy removes, and the status
 * listener copies battery, version and model reports into SkinDetectorPrefs. Whether a device
 * model is stored, together with the intent extras set by the launch overloads, decides the first
 * step and where a successful connection leads.
 */
package com.renvozo.makeupassistant.skindetector.connect;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.skindetector.SkinDetectorHomeActivity;
import com.renvozo.makeupassistant.skindetector.detecting.SceneDetectingActivity;
import com.renvozo.makeupassistant.skindetector.detecting.ThreePointDetectingActivity;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;
import com.renvozo.makeupassistant.skindetector.util.NetworkStateUtil;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.skindetector.util.UsbSupport;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.SeineInfo;
import com.renvozo.seine.usb.MTSeineUsbConnector;
import com.renvozo.seine.usb.UsbSeineManager;
import com.renvozo.seine.wifi.WifiSeineManager;

import java.util.List;

public class SkinDetectorConnectActivity extends MTBaseActivity {

	/**
	 * Bottom bar shown on most steps and hidden during the connecting step and on the USB failure
	 * step.
	 */
	private View connectBottomView;
	/**
	 * Created only when USB is enabled, so it can be null; onDestroy checks for null before
	 * unregistering it.
	 */
	private MTSeineUsbConnector usbConnector;
	private BootFragment hintFragment;
	private DeviceSearchFragment changeDeviceFragment;
	private WifiConnectFragment wifiFragment;
	private ConnectFailureFragment usbScanFragment;
	private AttemptConnectFragment apModeFragment;
	private SkinDetectorApFragment apFragment;
	private ConnectingFragment connectingFragment;
	/** The networks the device search found, handed on to the Wi-Fi step. */
	private List<ScanResult> scanResults;

	/**
	 * Goes through the three-flag overload, so changeDevice, fromReport and apMode are all false.
	 * "jump" is never put, so a USB success reads it with its default of true and opens the home
	 * screen.
	 */
	public static void launch(Activity activity) {
		launch(activity, false, false);
	}

	/**
	 * Puts only the scene id under "type"; onConnectFinished reads it and starts scene detecting
	 * unless fromReport is set or the id is -1.
	 */
	public static void launch(Activity activity, DetectingScene scene) {
		Intent intent = new Intent(activity, SkinDetectorConnectActivity.class);
		intent.putExtra("type", scene.getId());
		activity.startActivity(intent);
		ActivityTransitions.transitionInBottom(activity);
	}

	public static void launch(Activity activity, boolean changeDevice) {
		launch(activity, changeDevice, false, false);
	}

	public static void launch(Activity activity, boolean changeDevice, boolean fromReport) {
		launch(activity, changeDevice, fromReport, false);
	}

	public static void launch(Activity activity, boolean changeDevice, boolean fromReport, boolean apMode) {
		Intent intent = new Intent(activity, SkinDetectorConnectActivity.class);
		intent.putExtra("changeDevice", changeDevice);
		intent.putExtra("fromReport", fromReport);
		intent.putExtra("apMode", apMode);
		activity.startActivity(intent);
		ActivityTransitions.transitionInBottom(activity);
	}

	/**
	 * The only overload that sets "jump". With jump false, a USB success that is neither from a
	 * report nor for a scene closes the activity without opening the home screen.
	 */
	public static void launch(Activity activity, boolean changeDevice, boolean fromReport, boolean apMode, boolean jump) {
		Intent intent = new Intent(activity, SkinDetectorConnectActivity.class);
		intent.putExtra("changeDevice", changeDevice);
		intent.putExtra("fromReport", fromReport);
		intent.putExtra("apMode", apMode);
		intent.putExtra("jump", jump);
		activity.startActivity(intent);
		ActivityTransitions.transitionInBottom(activity);
	}

	/**
	 * The apMode given to newInstance only applies on the first call, because later calls reuse
	 * the fragment. setConnectParams passes the current values each time, including scanResults
	 * from the last onDeviceScanned, which is null before any scan.
	 */
	private void showWifiFragment(SeineInfo seineInfo, String ssid, String pwd, boolean apMode) {
		if (wifiFragment == null) {
			wifiFragment = WifiConnectFragment.newInstance(apMode);
			wifiFragment.setListener(connectListener);
		}
		wifiFragment.setConnectParams(seineInfo, ssid, pwd, apMode, scanResults);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.skin_detector_connect_content_rl, wifiFragment, WifiConnectFragment.class.getSimpleName());
		// Unlike commit, commitAllowingStateLoss does not throw when the activity state is already
		// saved, but the change can then be lost on restore. Every step switch uses it.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void showConnectingFragment(SeineInfo seineInfo, String ssid, String pwd, boolean apMode) {
		if (connectingFragment == null) {
			connectingFragment = ConnectingFragment.newInstance(apMode);
			connectingFragment.setListener(connectListener);
		}
		connectingFragment.setConnectParams(seineInfo, ssid, pwd, apMode);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.skin_detector_connect_content_rl, connectingFragment, ConnectingFragment.class.getSimpleName());
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * startScan runs straight after the commit is queued and before the commit executes. It calls
	 * onDeviceSelected through the listener given by setListener, which queues a replace with the
	 * Wi-Fi step.
	 */
	private void showApFragment(SeineInfo seineInfo, List<ScanResult> scanResults) {
		if (apFragment == null) {
			apFragment = SkinDetectorApFragment.newInstance();
			apFragment.setListener(connectListener);
		}
		apFragment.updateDeviceInfo(seineInfo, scanResults);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.skin_detector_connect_content_rl, apFragment, SkinDetectorApFragment.class.getSimpleName());
		fragmentTransaction.commitAllowingStateLoss();
		apFragment.startScan();
	}

	/**
	 * The step shown by onConnectFinished when the USB state is anything other than CONNECT.
	 */
	private void showUsbScanFragment() {
		if (usbScanFragment == null) {
			usbScanFragment = ConnectFailureFragment.newInstance();
			usbScanFragment.setListener(connectListener);
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.skin_detector_connect_content_rl, usbScanFragment, ConnectFailureFragment.class.getSimpleName());
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * autoScan only takes effect when the fragment is first built. onRetry and onDisable pass
	 * false, but if onCreate already built it with true, the existing fragment is reused
	 * unchanged.
	 */
	private void showHintFragment(boolean autoScan) {
		if (hintFragment == null) {
			hintFragment = BootFragment.newInstance(autoScan);
			hintFragment.setListener(connectListener);
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.skin_detector_connect_content_rl, hintFragment, BootFragment.class.getSimpleName());
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Unlike autoScan above, visible is applied on every call: onCreate passes true for a device
	 * change and onNextStep passes false.
	 */
	private void showChangeDeviceFragment(boolean visible) {
		if (changeDeviceFragment == null) {
			changeDeviceFragment = DeviceSearchFragment.newInstance();
			changeDeviceFragment.setListener(connectListener);
		}
		changeDeviceFragment.setVisible(visible);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.skin_detector_connect_content_rl, changeDeviceFragment, DeviceSearchFragment.class.getSimpleName());
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void showApModeFragment(boolean apMode) {
		if (apModeFragment == null) {
			apModeFragment = AttemptConnectFragment.newInstance(apMode);
			apModeFragment.setListener(connectListener);
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.skin_detector_connect_content_rl, apModeFragment, AttemptConnectFragment.class.getSimpleName());
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Plays the slide-out that matches the slide-in each launch overload starts.
	 */
	@Override
	public void finish() {
		super.finish();
		ActivityTransitions.transitionOutBottom(this);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_detector_connect_activity);
		// USB listeners are added only where USB is supported, while the Wi-Fi status listener is
		// always added. onDestroy removes them under the same conditions.
		if (UsbSupport.isUsbSupported()) {
			UsbSeineManager.getInstance().addStateListener(usbStateListener);
			UsbSeineManager.getInstance().addStatusListener(seineListener);
		}
		WifiSeineManager.getInstance().addStatusListener(seineListener);

		if (UsbSupport.isUsbEnabled()) {
			usbConnector = new MTSeineUsbConnector(this);
		}
		connectBottomView = findViewById(R.id.skin_detector_connect_bottom);
		MDTopBarView topBarView = (MDTopBarView) findViewById(R.id.skin_detector_connect_titleBar);
		topBarView.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View.OnClickListener questionClckListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Teemo.logPageEvent("click_detector_connect_question");
				CommonWebViewExtra extra = new CommonWebViewExtra();
				String url;
				// Tester builds load the help page from the test host.
				if (AppConfig.isForTester()) {
					url = "http://test.skincare.example/question_connect.html";
				} else {
					url = "https://h5.skincare.example/question_connect.html";
				}
				extra.mUrl = url;
				AppModuleBridge.startCommonWebViewActivity(SkinDetectorConnectActivity.this, extra);
			}
		};
		findViewById(R.id.skin_detector_common_question_tv).setOnClickListener(questionClckListener);
		findViewById(R.id.skin_detector_common_question_ic_tv).setOnClickListener(questionClckListener);

		useImmersiveMode(topBarView);

		// With no stored model, the hint step starts with auto scan. Otherwise a device change
		// takes priority over AP mode, and with neither flag the hint step is used. Both branches
		// show the bottom bar.
		String deviceModel = SkinDetectorPrefs.getDeviceModel();
		if (TextUtils.isEmpty(deviceModel)) {
			showHintFragment(true);
			connectBottomView.setVisibility(View.VISIBLE);
		} else {
			boolean isChange = getIntent().getBooleanExtra("changeDevice", false);
			boolean needLock = getIntent().getBooleanExtra("apMode", false);
			if (isChange) {
				showChangeDeviceFragment(true);
			} else if (needLock) {
				showApModeFragment(needLock);
			} else {
				showHintFragment(true);
			}
			connectBottomView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * USB state changes are passed to onConnectFinished as if a step had finished.
	 */
	private MTSeineManager.StateListener usbStateListener = new MTSeineManager.StateListener() {
		@Override
		public void onState(@NonNull MTSeineManager.MTSeineState state) {
			if (connectListener != null) {
				// True when no device model is stored.
				boolean isDeviceBind = TextUtils.isEmpty(SkinDetectorPrefs.getDeviceModel());
				// Only CONNECT counts as a USB success. Connect method 3 is saved before
				// onConnectFinished can finish the activity.
				boolean isUsb = state == MTSeineManager.MTSeineState.CONNECT ? true : false;
				if (isUsb) {
					SkinDetectorPrefs.setConnectMethod(3);
				}
				connectListener.onConnectFinished(isDeviceBind, isUsb);
			}
		}
	};

	/**
	 * Shared by the USB and Wi-Fi managers. It only writes to SkinDetectorPrefs, and the string
	 * from onError is saved as the device model, so the next onCreate takes the stored-model
	 * branch.
	 */
	private MTSeineManager.StatusListener seineListener = new MTSeineManager.StatusListener() {
		@Override
		public void onStatus(int battery) {
			SkinDetectorPrefs.setDeviceElectricity(battery);
		}

		@Override
		public void onStatusMessage(String msg) {
			SkinDetectorPrefs.setDeviceVersion(msg);
		}

		@Override
		public void onStatusFlag(boolean flag) {

		}

		@Override
		public void onError(String ssid) {
			SkinDetectorPrefs.setDeviceModel(ssid);
		}
	};

	/**
	 * Hub for every step fragment: each callback either swaps the content step or leaves the
	 * activity.
	 */
	private ConnectStepListener connectListener = new ConnectStepListener() {
		@Override
		public void onNextStep() {
			// Without mobile data, only a dialog is shown and the current step stays in place.
			if (!NetworkStateUtil.isMobileDataReady()) {
				showNoConnectDialog();
			} else {
				showChangeDeviceFragment(false);
				connectBottomView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onDeviceSelected(SeineInfo seineInfo) {
			// Uses the device name as the SSID with an empty password and AP mode on.
			showWifiFragment(seineInfo, seineInfo.getName(), "", true);
		}

		@Override
		public void onDeviceConnectRequested(SeineInfo seineInfo, String password, String ssid) {
			showConnectingFragment(seineInfo, password, ssid, false);
			// The bottom bar is hidden while connecting.
			connectBottomView.setVisibility(View.GONE);
		}

		@Override
		public void onDeviceScanned(SeineInfo seineInfo, List<ScanResult> scanResults) {
			// scanResults is stored before branching so the Wi-Fi step receives it. Both branches
			// end at the Wi-Fi step with the device name and AP mode, because the AP step forwards
			// straight through onDeviceSelected.
			SkinDetectorConnectActivity.this.scanResults = scanResults;
			if (changeDeviceFragment != null && changeDeviceFragment.isConnected()) {
				showWifiFragment(seineInfo, seineInfo.getName(), "", true);
			} else {
				showApFragment(seineInfo, scanResults);
			}
			connectBottomView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onConnectFinished(boolean isDeviceBind, boolean isUsb) {
			// On USB success the order is fromReport first, then a scene id other than -1, then
			// "jump" (default true). The activity finishes in every success case. Example:
			// launch(activity, scene) gives fromReport false and sceneId from the scene, so scene
			// detecting starts.
			if (isUsb) {
				ToastUtil.show("连接成功");
				boolean fromReport = false;
				int sceneId = -1;
				if (getIntent() != null) {
					fromReport = getIntent().getBooleanExtra("fromReport", false);
					sceneId = getIntent().getIntExtra("type", -1);
				}
				if (fromReport) {
					ThreePointDetectingActivity.start(SkinDetectorConnectActivity.this);
				} else if (sceneId != -1) {
					SceneDetectingActivity.start(SkinDetectorConnectActivity.this, sceneId);
				} else if (getIntent().getBooleanExtra("jump", true)) {
					SkinDetectorHomeActivity.start(SkinDetectorConnectActivity.this);
				}
				finish();
			} else {
				showUsbScanFragment();
				connectBottomView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onRetry() {
			// Back to the hint step without auto scan, if the hint fragment has not been built
			// yet.
			showHintFragment(false);
		}

		// Unlike the USB path, only fromReport is checked here. Scene id and jump are ignored, and
		// the activity always finishes.
		@Override
		public void onConnected(){
			ToastUtil.show("连接成功");
			boolean fromReport = false;
			if (getIntent() != null) {
				fromReport = getIntent().getBooleanExtra("fromReport", false);
			}
			if (fromReport) {
				ThreePointDetectingActivity.start(SkinDetectorConnectActivity.this);
			}
			finish();
		}

		@Override
		public void onDisable() {
			showHintFragment(false);
		}
	};

	/**
	 * Removes listeners under the same conditions used to add them in onCreate, so the managers
	 * keep no reference to a destroyed activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (UsbSupport.isUsbSupported()) {
			UsbSeineManager.getInstance().removeStateListener(usbStateListener);
			UsbSeineManager.getInstance().removeStatusListener(seineListener);
		}
		WifiSeineManager.getInstance().removeStatusListener(seineListener);
		if (usbConnector!=null && UsbSupport.isUsbSupported()) {
			usbConnector.unregister();
		}
	}

	/**
	 * The OK handler is empty, so the current step stays unchanged. Touching outside the dialog
	 * does not close it.
	 */
	private void showNoConnectDialog() {
		CommonAlertDialog dlg = new CommonAlertDialog.Builder(this)
				.setMessageRes(R.string.str_dataconnect_open)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
}
