/*
 * Screen that runs a firmware upgrade of the connected device through a TIOADEoadClient and shows
 * its progress. onViewCreated chooses the path: if no device id is stored or the persisted
 * upgrading flag is set, it goes straight to connectAndUpgrade. Otherwise it downloads the
 * firmware, compares a 16-bit checksum of the file with the expected code, and continues only on a
 * match. connectAndUpgrade persists the flag, calls DeviceDataManager.startOad, resets the
 * connection and scans. The scan listener starts the OAD client on a near device named "OAD
 * Persistent App", and OAD statuses end in showSuccess or showFailure, which report to the host
 * activity.
 */
package com.renvozo.mobile.emma.upgrade;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.makeupassistant.skindetector.util.UiHandler;
import com.renvozo.makeupcore.bean.OTAUpgradeBin;
import com.renvozo.makeupcore.download.DownloadTaskListener;
import com.renvozo.makeupcore.download.DownloadRegistry;
import com.renvozo.makeupcore.download.DownloadTask;
import com.renvozo.makeupcore.config.AppDirs;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.mobile.emma.AppResource;
import com.renvozo.mobile.emma.EmmaUpgradeActivity;
import com.renvozo.mobile.emma.connector.bluetooh_v2.BleManager;
import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.mobile.emma.utils.ConnectorHelper;
import com.renvozo.mobile.emma.utils.DeviceDataManager;
import com.renvozo.mobile.emma.utils.Logger;
import com.renvozo.mobile.emma.utils.OtaUpgradeManager;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;
import com.renvozo.mobile.emma.utils.ThreadUtil;
import com.ti.ti_oad.TIOADEoadClient;
import com.ti.ti_oad.TIOADEoadDefinitions;
import com.ti.ti_oad.a_2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class UpgradeFragment extends Fragment {

	private ProgressBar  progressBar;
	private TextView     progressText;
	private FrameLayout  progressLayout;
	private TextView     resultText;
	private TextView     tipsText;
	private Button       confirmButton;

	private UpgradeListener listener;

	/**
	 * Taken from OtaUpgradeManager in onCreate. It may be null, which onViewCreated checks before
	 * downloading.
	 */
	private OTAUpgradeBin firmware;

	private              UiHandler uiHandler          = new UiHandler();
	/**
	 * The same fixed path is the download target, the checksum input and the file handed to the
	 * OAD client.
	 */
	private              String    filePath;
	/**
	 * Set only by showSuccess; after that, showFailure does nothing, so a late failure status
	 * cannot overwrite a success.
	 */
	private              boolean   upgradeFinished    = false;
	/**
	 * Set by the scan listener and read by the 15 s retry check in connectAndUpgrade.
	 */
	private              boolean   deviceFound;
	/**
	 * Kept in a field so the progress callback can log the client's block total.
	 */
	TIOADEoadClient oadClient;

	public interface UpgradeListener {
		void onResult (final boolean mIsSuccess);
	}

	ConnectorHelper.ChangeListener connectCallback = new ConnectorHelper.ChangeListener() {

		@Override
		public void onConnected() {
			Logger.logDebug("onConnected!");
			// Moves the bar to 10%, the floor that the OAD progress handler keeps afterwards.
			ThreadUtil.post(new Runnable() {
				@Override
				public void run() {
					setProgress(10);
				}
			});
		}

		@Override
		public void onDisconnected() {
			Logger.logDebug("disconnect!");
		}

		@Override
		public void onChanged() {
			Logger.logDebug("onChanged!");
		}
	};


	ConnectorHelper.ScanListener scanCallback = new ConnectorHelper.ScanListener() {
		@Override
		public void onScanDevice(BleDevice device) {
			Logger.logInfo("deviceinfo =" + device.getName()+"rssi:"+device.getRssi());

			// Needs an exact name match and RSSI strictly above -65 dBm: -60 passes, while -65 or
			// -70 are ignored. ConnectorHelper's pending connect is cancelled before the OAD
			// client starts.
			if (device.getName() != null && device.getName().equals("OAD Persistent App") && device.getRssi()>-65) {
				ConnectorHelper.getInstance().cancelConnect();
				startOad(device.getDevice());
				deviceFound = true;
			}
		}

		@Override
		public void onScanFinished() {

		}
	};


	// 16-bit additive checksum over all bytes of the file
	private int fileChecksum(String fileName) {
		int checksum = 0;
		try {
			FileInputStream fis = new FileInputStream(fileName);
			BufferedInputStream bis = new BufferedInputStream(fis);
			// read() returns one byte as 0 to 255, or -1 at end of file. If opening or reading
			// throws, the sum so far is returned, which is 0 if the file could not be opened.
			int count = bis.read();
			while (count != -1)
			{
				checksum += count;
				// Keeps the sum within 16 bits: 0xFFFF plus a byte 0x05 gives 0x10004, which is
				// masked to 0x0004.
				checksum &= 0xFFFF;
				count = bis.read();
			}
			bis.close();
			fis.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return checksum;
	}


	private void showFailure(){
		ThreadUtil.post(new Runnable() {
			@Override
			public void run() {
				// Skipped once an upgrade has succeeded.
				if (!upgradeFinished) {
					confirmButton.setVisibility(View.VISIBLE);
					tipsText.setText("洁面仪固件升级失败，请重新尝试");
					tipsText.setVisibility(View.VISIBLE);
					resultText.setText("升级失败");
					resultText.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					if (listener != null) {
						listener.onResult(false);
					}
				}
			}
		});
	}

	private void setProgress (int progress){
		Logger.logDebug(progress+"");
		progressBar.setProgress(progress);
		progressText.setText(progress + "%");

		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) progressLayout.getLayoutParams();
		// Centers the percentage label over the bar's fill point. With width 600, left 40, label
		// width 80 and progress 50: 6×50 + (40 − 40) + 0.5 = 300.5, so leftMargin becomes 300. The
		// 0.5 rounds before the int cast truncates.
		float offset = (progressBar.getWidth()/100f)*progress + ((float)progressBar.getLeft() - (float)progressLayout.getWidth()/2) + 0.5f;
		lp.leftMargin = (int) offset;
		progressLayout.setLayoutParams(lp);
	}


	private void showConnecting(boolean isInit){
		if (isInit){
			ThreadUtil.post(new Runnable() {
				@Override
				public void run() {
					resultText.setText("正在初始化连接，请稍后...");
					resultText.setVisibility(View.VISIBLE);
				}
			});
		} else {
			ThreadUtil.post(new Runnable() {
				@Override
				public void run() {
					resultText.setText("洁面仪升级中...");
					resultText.setVisibility(View.VISIBLE);
				}
			});
		}
	}


	private void showSuccess(){
		ThreadUtil.post(new Runnable() {
			@Override
			public void run() {
				upgradeFinished = true;
				confirmButton.setVisibility(View.VISIBLE);
				tipsText.setText("洁面仪重启后即可生效");
				tipsText.setVisibility(View.VISIBLE);
				resultText.setText("升级完成");
				resultText.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				if (listener != null) {
					listener.onResult(true);
				}
			}
		});
	}

	private void downloadFirmware () {
		DownloadRegistry manager = DownloadRegistry.getInstance();
		manager.download(firmware.getZip_url(), filePath, new DownloadTaskListener() {
			@Override
			public void onProgress(DownloadTask task, final double progress) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Maps download progress into the first few percent of the bar: 100 gives
						// 5.1, shown as 5, and 50 gives 2.6, shown as 2.
						setProgress((int) (progress / 20f + 0.1f));
					}
				});
			}

			@Override
			public void onError(DownloadTask task) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						showFailure();
					}
				});
			}

			@Override
			public void onCancel(DownloadTask task) {
				// A cancelled download is handled exactly like a failed one.
				onError(task);
			}

			@Override
			public void onComplete(DownloadTask task) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						setProgress(5);
						// Only a checksum match moves on to the device upgrade; a mismatch shows
						// the failure screen, and the downloaded file is not used.
						int code = ChecksumUtil.getChecksum(firmware.getFirmware_detecting_code());
						int localvalue = fileChecksum(filePath);
						Logger.logDebug("localvalue ="+localvalue);
						if (code != localvalue) {
							showFailure();
						}else {
							connectAndUpgrade();
						}

					}
				});
			}
		});
	}

	private void startOad(BluetoothDevice device){
		// A new client is created on every call.
		oadClient = new TIOADEoadClient(getActivity());
		oadClient.a(device, new a_2() {
			@Override
			public void a(float percent, final int currentBlock) {
				final float progress = percent;
				ThreadUtil.post(new Runnable() {
					@Override
					public void run() {
						// Values above 10 are shown truncated, so 37.9 shows 37. Anything at or
						// below 10 holds the bar at 10%, so 4.7 shows 10. A value that truncates
						// to 0, such as 0.3, also switches the label to the upgrading text.
						if (progress > 10) {
							setProgress((int)progress);
						} else {
							if ((int)progress == 0) {
								showConnecting(false);
							}
							setProgress(10);
						}
						Logger.logDebug("Progress update : " + progress + "%");
						Logger.logDebug("currentBlock =" + String.format("%d", currentBlock));
						Logger.logDebug("total_blocks =" + String.format("%d", oadClient.g()));
					}
				});
			}

			@Override
			public void a(final TIOADEoadDefinitions.oadStatusEnumeration status) {
				Logger.logDebug("OAD Status update : " + status);
				ThreadUtil.post(new Runnable() {
					@Override
					public void run() {
						Logger.logDebug(TIOADEoadDefinitions.a(status));
					}
				});
				// On the ready status, the downloaded file at filePath is passed to the client as
				// a file Uri.
				if (status == TIOADEoadDefinitions.oadStatusEnumeration.tiOADClientReady) {
					String filename = filePath;
					Logger.logDebug("file path : " + filename);
					Uri fileUri = Uri.fromFile(new File(filename));
					oadClient.a(fileUri);
				}
				// Only these three statuses end the screen: two failure statuses and one success.
				// Every other status is only logged.
				if (status == TIOADEoadDefinitions.oadStatusEnumeration.tiOADClientFileIsNotForDevice){
					Logger.logDebug("finalStatus:"+status);
					showFailure();
				}
				if (status == TIOADEoadDefinitions.oadStatusEnumeration.tiOADClientCompleteFeedbackOK) {
					Logger.logDebug("tiOADClientCompleteFeedbackOK");
					showSuccess();
				}
				if (status == TIOADEoadDefinitions.oadStatusEnumeration.tiOADClientCompleteDeviceDisconnectedDuringProgramming) {
					Logger.logDebug("finalStatus:"+status);
					showFailure();
				}
			}
		});
	}


	private void connectAndUpgrade () {
		// Persisted before any work, so if the view is created again while the flag is set,
		// onViewCreated skips the download and re-enters this method.
		SharePreferenceUtil.putBoolean(EmmaUpgradeActivity.upgradingKey, true);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				try {
					DeviceDataManager.getInstance().startOad();
					showConnecting(true);
					// Blocks this worker thread for 3 s between startOad and resetConnection.
					Thread.sleep(3000);
					ConnectorHelper.getInstance().resetConnection();
					ConnectorHelper.getInstance().addChangeListener(connectCallback);
					ConnectorHelper.getInstance().addScanListener(scanCallback);
					ConnectorHelper.getInstance().resumeScanDelayed(100);
					// Cleared here so the 15 s check below only counts a match from this round.
					deviceFound = false;
					// If the OAD device was not found within 15 s, restart Bluetooth and scan again
					ThreadUtil.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!deviceFound) {
								// Runs on a worker thread because the restart sequence sleeps. The
								// check runs only once, so a second miss starts no further retry.
								ThreadUtil.execute(new Runnable() {
									@Override
									public void run() {
										try {
											ConnectorHelper.getInstance().resumeScan();
											BleManager.getInstance().disableBluetooth();
											Thread.sleep(1000);
											BleManager.getInstance().enableBluetooth();
											Thread.sleep(1000);
											ConnectorHelper.getInstance().resetConnection();
											ConnectorHelper.getInstance().addChangeListener(connectCallback);
											ConnectorHelper.getInstance().addScanListener(scanCallback);
											ConnectorHelper.getInstance().resumeScanDelayed(100);
										}
										catch (InterruptedException e) {
											e.printStackTrace();
										}

									}
								});
							}

						}
					}, 15000);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		});


	}


	@Override
	public void onAttach (final Context context) {
		super.onAttach(context);
		try {
			// The host must be EmmaUpgradeActivity. With any other host the cast fails, is caught
			// and logged, listener stays null, and results are not reported.
			this.listener = (EmmaUpgradeActivity) context;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate (@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		firmware = OtaUpgradeManager.getInstance().getBin();
		// A fixed file name under AppDirs.ROOT_DIR, so each download overwrites the previous
		// image.
		filePath = AppDirs.ROOT_DIR + "/Emma/OTA/emma_ota_file." + "bin";
	}

	@Nullable
	@Override
	public View onCreateView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(AppResource.Layout.fragment_emma_upgrage, container, false);
	}

	@Override
	public void onDestroyView () {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		progressBar = view.findViewById(AppResource.Id.emma_upgrade_pb);
		progressText = view.findViewById(AppResource.Id.emma_upgrade_progress_tv);
		progressLayout = view.findViewById(AppResource.Id.emma_upgrade_progress_fl);
		resultText = view.findViewById(AppResource.Id.emma_upgrade_result_tv);
		tipsText = view.findViewById(AppResource.Id.emma_upgrade_tips_tv);
		confirmButton = view.findViewById(AppResource.Id.emma_upgrade_confirm_btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				// Closes the hosting activity whether the upgrade succeeded or failed.
				getActivity().finish();
			}
		});
		boolean upgrading = SharePreferenceUtil.getBoolean(EmmaUpgradeActivity.upgradingKey, false);

		// A missing device id or a persisted upgrading flag skips download and checksum. Otherwise
		// a firmware entry with a non-empty zip URL is required, and without one the failure
		// screen shows at once.
		if (TextUtils.isEmpty(DeviceDataManager.getInstance().getDeviceId())||upgrading){
			connectAndUpgrade();
		} else {
			if (firmware != null && !TextUtils.isEmpty(firmware.getZip_url())) {
				downloadFirmware();
			} else {
				showFailure();
			}
		}
	}
}
