/*
 * Runs the firmware upgrade and shows it as one 0–100 bar in three stages. In Wi-Fi mode the
 * download manager fetches the firmware; in USB mode a service does, and reports back by
 * broadcast. After fetching, a 16-bit sum of the file's bytes is checked against the checksum from
 * the bin's detecting code. If they match and the device is connected, the two checksum bytes are
 * sent, then the file path command. The device manager's progress and shoot callbacks then drive
 * the later stages and the final result. Listeners are added in onViewCreated and removed in
 * onDestroyView.
 */
package com.renvozo.makeupassistant.skindetector.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.skindetector.net.MTSeineSceneDetectorService;
import com.renvozo.makeupassistant.skindetector.upgrade.firmware.FirmwareBinHolder;
import com.renvozo.makeupassistant.skindetector.util.SeineManagerSelector;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.skindetector.util.UiHandler;
import com.renvozo.makeupassistant.skindetector.util.UsbSupport;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.OTAUpgradeBin;
import com.renvozo.makeupcore.download.DownloadListener;
import com.renvozo.makeupcore.download.DownloadManager;
import com.renvozo.makeupcore.download.DownloadTask;
import com.renvozo.makeupcore.config.AppDirs;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.usb.UsbSeineManager;
import com.renvozo.seine.wifi.WifiSeineManager;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

public class SkinDetectorUpgradeFragment extends BaseFragment
{
    /**
     * USB-mode receiver for the file-results broadcast, registered in onCreateView. A false result
     * fails the upgrade, finish runs the checksum check and send, and anything else is download
     * progress.
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
            // A missing result extra reads as false and counts as a failure.
            boolean result = intent.getBooleanExtra("result", false);
            if (!result)
            {
                onUpgradeFailed();
            } else
            {
                boolean finish = intent.getBooleanExtra("finish", false);
                if (finish)
                {
                    // The fetch stage is over, so the bar jumps to the end of its first third.
                    updateProgress(33);
                    int checksum1 = ChecksumUtil.checksum(upgradeBin.getFirmware_detecting_code());
                    // If the file cannot be opened, the local sum stays 0.
                    int localvalue = computeFileChecksum(firmwarePath);
                    Debug.log("localvalue =" + localvalue);
                    if (checksum1 != localvalue)
                    {
                        onUpgradeFailed();
                    } else
                    {
                        // 校验值按高、低字节发送给检测仪
                        byte a = (byte) ((checksum1 >> 8) & 0xFF);
                        // For example, a checksum of 0x1A2B gives a = 0x1A and b = 0x2B.
                        byte b = (byte) (checksum1 & 0xFF);
                        MTSeineManager.MTSeineState mtSeineState = SeineManagerSelector.getActiveManager().getState();
                        // Any state other than CONNECT fails the upgrade instead of sending.
                        if (mtSeineState != MTSeineManager.MTSeineState.CONNECT)
                        {
                            onUpgradeFailed();
                        } else
                        {
                            // The checksum bytes go out first, then the firmware path is passed to
                            // sendCommand.
                            SeineManagerSelector.getActiveManager().sendData(new byte[]{a, b});
                            SeineManagerSelector.getActiveManager().sendCommand(firmwarePath);
                        }
                    }
                } else
                {
                    int progress = intent.getIntExtra("progress", 0);
                    // Scales service progress of 0–100 into the first third with rounding; for
                    // example, 50 gives 16.67 + 0.5, which truncates to 17.
                    updateProgress((int) (progress / 3f + 0.5f));
                }
            }
        }

        public LocalBroadcastReceiver()
        {
        }
    }

    public static interface UpgradeResultListener
    {
        /**
         * 升级结束
         *
         * @param onSucceeded true 固件升级成功；false 固件升级失败
         */
        void onUpgradeResult(boolean onSucceeded);
    }

    /**
     * Set in onAttach; stays null if the cast fails, and then results are not reported to the
     * host.
     */
    private UpgradeResultListener upgradeResultListener;
    /**
     * One fixed path serves as the download target, the service target, the checksum source and
     * the command argument, in both modes.
     */
    private String firmwarePath;
    /**
     * The download and device progress callbacks post their view updates through this handler.
     */
    private UiHandler uiHandler = new UiHandler();
    private OTAUpgradeBin upgradeBin;
    /**
     * Set only on success; once true, onUpgradeFailed does nothing, so a later disconnect cannot
     * overwrite the success screen.
     */
    private boolean upgradeSucceeded = false;
    private MTSeineManager.StateListener stateListener = new MTSeineManager.StateListener()
    {
        @Override
        public void onState(@NonNull MTSeineManager.MTSeineState state)
        {
            // Ignores the state passed in and rereads the active manager's state; only DISCONNECT
            // counts as a failure.
            MTSeineManager.MTSeineState state1 = SeineManagerSelector.getActiveManager().getState();
            if (state1 == MTSeineManager.MTSeineState.DISCONNECT)
            {
                onUpgradeFailed();
            }
        }
    };


    private LocalBroadcastReceiver receiver;
    // 进度分三段：下载占 0~33，传输占 33~66，检测仪回报占 66~100
    private MTSeineManager.ProgressListener progressListener = new MTSeineManager.ProgressListener()
    {
        @Override
        public void onProgress(final float progress)
        {
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Maps a transfer fraction of 0 to 1 onto 33–66; for example, 0.5 gives 16.67
                    // + 0.5 + 33 = 50.17, shown as 50.
                    updateProgress((int) ((progress * 100f / 3f + 0.5f) + 33f));
                }
            });
        }
    };
    private MTSeineManager.ShootListener shootListener = new MTSeineManager.ShootListener()
    {
        @Override
        public void onShootStart()
        {

        }

        @Override
        public void onShootCount(int count)
        {
            // Maps the count onto the last stage with truncation; for example, 0 gives 66 and 100
            // gives 99.33, shown as 99.
            updateProgress((int) (count / 3f + 66f));
        }

        @Override
        public void onShootState(boolean shoot)
        {

        }

        @Override
        public void onShootFlag(boolean finish)
        {
            // On finish, the new version code is stored in prefs before success is shown;
            // otherwise the upgrade fails.
            if (finish)
            {
                SkinDetectorPrefs.setDeviceVersion(upgradeBin.getVersion_code());
                onUpgradeSucceeded();
            } else
            {
                onUpgradeFailed();
            }
        }

        @Override
        public void onShootMode(boolean shoot)
        {

        }
    };


    /**
     * Adds every byte as an unsigned value from 0 to 255, keeping only 16 bits; for example, bytes
     * 0xFF and 0x02 sum to 0x101. Any exception is printed and the sum reached so far is returned.
     */
    private int computeFileChecksum(String absoluteFileName)
    {
        int checksum = 0;
        FileInputStream input = null;
        try
        {
            input = new FileInputStream(absoluteFileName);
            BufferedInputStream binputStream = new BufferedInputStream(input);
            int temp = binputStream.read();
            while (temp != -1)
            {
                // The mask wraps the sum; for example, 0xFFFF + 1 becomes 0.
                checksum = (checksum + temp) & 0xFFFF;
                temp = binputStream.read();
            }
            binputStream.close();
            input.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return checksum;
    }


    private TextView resultText;
    private TextView tipsText;
    private TextView progressText;
    private FrameLayout progressIndicator;
    private ProgressBar progressBar;
    private Button confirmButton;


    /**
     * 固件升级失败
     */
    private void onUpgradeFailed()
    {
        // The guard lets several failure paths call this without undoing a success already shown.
        if (!upgradeSucceeded)
        {
            Teemo.logPageEvent("click_detector_upgrade_failed_click");
            confirmButton.setVisibility(View.VISIBLE);
            tipsText.setText("检测仪固件升级失败，请保持检测仪连接之后，重新尝试");
            tipsText.setVisibility(View.VISIBLE);
            resultText.setText("升级失败");
            resultText.setVisibility(View.VISIBLE);
            progressIndicator.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            if (upgradeResultListener != null)
            {
                // The host clears its upgrading flag and shows the back button again.
                upgradeResultListener.onUpgradeResult(false);
            }
        }
    }

    /**
     * Sets the bar and the label, then moves the indicator so its centre sits over the current
     * point. For example, with bar left 40, bar width 600, indicator width 80 and progress 50, the
     * margin is 40 - 40 + 300 + 0.5, which gives 300.
     */
    private void updateProgress(final int progress)
    {
        Debug.log("SkinDetectorTag", progress + "");
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");

        // The cast needs the indicator's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressIndicator.getLayoutParams();
        layoutParams.leftMargin = (int) (progressBar.getLeft() -
                progressIndicator.getWidth() / 2f + progressBar.getWidth() / 100f * progress + 0.5f);
        progressIndicator.setLayoutParams(layoutParams);
    }

    /**
     * 固件升级成功
     */
    private void onUpgradeSucceeded()
    {
        Teemo.logPageEvent("click_detector_upgrade_success_click");
        upgradeSucceeded = true;
        confirmButton.setVisibility(View.VISIBLE);
        tipsText.setText("检测仪连接app之后即可生效");
        tipsText.setVisibility(View.VISIBLE);
        resultText.setText("升级完成");
        resultText.setVisibility(View.VISIBLE);
        progressIndicator.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // The active manager is resumed only after a success.
        SeineManagerSelector.getActiveManager().resume();

        if (upgradeResultListener != null)
        {
            upgradeResultListener.onUpgradeResult(true);
        }
    }

    /**
     * 固件下载
     */
    private void startDownload()
    {
        // Each callback posts its UI work through uiHandler. Cancel is routed to onError, so a
        // cancelled download counts as a failure.
        DownloadManager.getInstance().download(upgradeBin.getZip_url(), firmwarePath, new DownloadListener()
        {
            @Override
            public void onCancel(DownloadTask task)
            {
                onError(task);
            }

            @Override
            public void onProgress(DownloadTask task, final double progress)
            {
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Maps download progress into the first third; for example, 60 gives 20 +
                        // 0.5, which truncates to 20.
                        updateProgress((int) ((progress / 3f + 0.5f)));
                    }
                });
            }

            @Override
            public void onError(DownloadTask task)
            {
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onUpgradeFailed();
                    }
                });
            }

            @Override
            public void onComplete(final DownloadTask task)
            {
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Runs the same checksum check and send as the receiver's finish branch,
                        // for Wi-Fi mode.
                        updateProgress(33);
                        int checksum1 = ChecksumUtil.checksum(upgradeBin.getFirmware_detecting_code());
                        int localvalue = computeFileChecksum(firmwarePath);
                        Debug.log("localvalue =" + localvalue);
                        if (checksum1 != localvalue)
                        {
                            onUpgradeFailed();
                        } else
                        {
                            byte a = (byte) ((checksum1 >> 8) & 0xFF);
                            byte b = (byte) (checksum1 & 0xFF);
                            MTSeineManager.MTSeineState mtSeineState = SeineManagerSelector.getActiveManager().getState();
                            if (mtSeineState != MTSeineManager.MTSeineState.CONNECT)
                            {
                                onUpgradeFailed();
                            } else
                            {
                                SeineManagerSelector.getActiveManager().sendData(new byte[]{a, b});
                                SeineManagerSelector.getActiveManager().sendCommand(firmwarePath);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * USB-mode path: the service gets the URL and the target path, and its results come back
     * through the broadcast receiver.
     */
    private void startUpdateService()
    {
        Intent intent = new Intent(getActivity(), MTSeineSceneDetectorService.class);
        intent.putExtra("url", upgradeBin.getZip_url());
        intent.putExtra("path", firmwarePath);

        getActivity().startService(intent);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            // A failed cast is caught and printed, leaving the listener null.
            upgradeResultListener = (SkinDetectorUpgradeActivity) context;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        upgradeBin = FirmwareBinHolder.getInstance().getBin();
        firmwarePath = AppDirs.ROOT_PATH + "/Assistant/OTA/sky39ev300.bin";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The receiver is registered only in USB mode. From API 33 on it is marked not exported,
        // so broadcasts from other apps do not reach it.
        if (SkinDetectorPrefs.isUsbConnectMode())
        {
            receiver = new SkinDetectorUpgradeFragment.LocalBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("meitu.seine.FILE_RESULTS");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                BaseApplication.getApplication().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }
            else
            {
                BaseApplication.getApplication().registerReceiver(receiver, intentFilter);
            }
        }

        return inflater.inflate(R.layout.skin_detector_upgrade_fragment, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Mirrors onViewCreated: listeners are always removed from the Wi-Fi manager, and from the
        // USB manager only when USB is supported.
        WifiSeineManager.getInstance().removeShootListener(shootListener);
        WifiSeineManager.getInstance().removeStateListener(stateListener);
        WifiSeineManager.getInstance().removeProgressListener(progressListener);
        if (UsbSupport.isSupported())
        {
            UsbSeineManager.getInstance().removeShootListener(shootListener);
            UsbSeineManager.getInstance().removeStateListener(stateListener);
            UsbSeineManager.getInstance().removeProgressListener(progressListener);
        }
        // The receiver is non-null only when USB mode was on in onCreateView.
        if (receiver != null)
        {
            BaseApplication.getApplication().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        progressBar = view.findViewById(R.id.skin_detecting_upgrade_pb);
        progressText = view.findViewById(R.id.skin_detecting_upgrade_progress_tv);
        progressIndicator = view.findViewById(R.id.skin_detecting_upgrade_progress_fl);

        resultText = view.findViewById(R.id.skin_detecting_upgrade_result_tv);
        tipsText = view.findViewById(R.id.skin_detecting_upgrade_tips_tv);

        confirmButton = view.findViewById(R.id.skin_detector_upgrade_confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getActivity().finish();
            }
        });

        // Listeners are registered before the download or service starts, so the device callbacks
        // for this run reach this fragment.
        WifiSeineManager.getInstance().addShootListener(shootListener);
        WifiSeineManager.getInstance().addStateListener(stateListener);
        WifiSeineManager.getInstance().addProgressListener(progressListener);
        if (UsbSupport.isSupported())
        {
            UsbSeineManager.getInstance().addShootListener(shootListener);
            UsbSeineManager.getInstance().addStateListener(stateListener);
            UsbSeineManager.getInstance().addProgressListener(progressListener);
        }

        // A missing bin or an empty URL fails at once; this runs after the views are found,
        // because onUpgradeFailed uses them.
        if (upgradeBin == null || TextUtils.isEmpty(upgradeBin.getZip_url()))
        {
            onUpgradeFailed();
            return;
        }
        // The connection mode picks the fetch path: the download manager for Wi-Fi, the service
        // for USB.
        if (!SkinDetectorPrefs.isUsbConnectMode())
        {
            startDownload();
        } else
        {
            startUpdateService();
        }

    }
}
