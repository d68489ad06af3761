/*
 * Tries to reach the skin detector saved from an earlier session, and lets the user fall back to
 * the last used Wi-Fi. In AP mode a scanner looks for a device whose name equals the saved model
 * and connects to it directly; otherwise the connector searches for the saved model. Every result
 * arrives through stateListener. A failure before the reconnect tap either finishes the step or
 * shows a panel offering the last Wi-Fi. Tapping reconnect joins that Wi-Fi and arms a 60 second
 * timeout, and once joined connectCallback repeats the search.
 */
package com.renvozo.makeupassistant.skindetector.connect;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.skindetector.connect.wifi.SkinDetectorWifiStore;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.SeineInfo;
import com.renvozo.seine.wifi.MTSeineConnector;
import com.renvozo.seine.wifi.MTSeineScanner;
import com.renvozo.seine.wifi.WifiSeineManager;
import com.renvozo.seine.wifi.component.WifiConnectManager;
import com.renvozo.seine.wifi.connect.WifiManagerHolder;
import com.renvozo.seine.wifi.connect.WifiUtils;

import java.util.List;

/**
 * 尝试自动连接
 */

public class AttemptConnectFragment extends ConnectBaseFragment implements View.OnClickListener {
    private TextView wifiNameView;
    private TextView loadingView;
    private TextView titleView;
    private View failureLayout;
    private ImageView iconView;
    /**
     * SSID handed to connectWifi; it stays null on the first reconnect path, so connectCallback
     * and the success branch only use it after the reconnect tap.
     */
    private String ssid;
    private boolean apMode;
    private WifiConnectManager connectManager;
    private MTSeineConnector seineConnector;
    /**
     * Set on the first scan match so later results neither connect a second device nor report
     * failure; startScan resets it.
     */
    private boolean deviceFound;
    private MTSeineScanner scanner;

    /**
     * Stores the mode under "isApMode"; onViewCreated reads it from getArguments() without a null
     * check, so instances are expected to come from here.
     */
    public static AttemptConnectFragment newInstance(boolean isApMode) {
        AttemptConnectFragment fragment = new AttemptConnectFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isApMode", isApMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Acts only when the joined network is the SSID requested in connectWifi and timeoutTask is
     * still set; the failure branch of stateListener nulls timeoutTask, so a late Wi-Fi join after
     * a reported failure starts no further search.
     */
    private WifiConnectManager.ConnectCallback connectCallback = new WifiConnectManager.ConnectCallback() {
        @Override
        public void onConnected(String ssid) {
            if (!TextUtils.isEmpty(ssid) && ssid.equals(AttemptConnectFragment.this.ssid)) {
                if (timeoutTask != null) {
                    connectSavedDevice();
                }
            }
        }

        @Override
        public void onTimeout() {
        }
    };

    private MTSeineScanner.ScanListener scanCallback = new MTSeineScanner.ScanListener() {
        // Connects to the first device, in list order, whose name equals the saved model, then
        // stops scanning; an empty list is only logged.
        @Override
        public void onResultsAvailable(@NonNull List<SeineInfo> seineInfos, @NonNull List<ScanResult> wifiList) {
            if (ListUtils.isEmpty(seineInfos)) {
                Debug.log("SkinDetectorTag", "没有搜索到任何设备");
            } else {
                if (!deviceFound) {
                    for (SeineInfo device : seineInfos) {
                        if (device.getName().equals(SkinDetectorPrefs.getDeviceModel())) {
                            seineConnector.connectDirect(device);
                            deviceFound = true;
                            scanner.stopScan();
                            break;
                        }
                    }
                }
            }
        }

        // Treated as the end of scanning: if no match has connected yet the step finishes with
        // failure, and the scan is stopped in either case.
        @Override
        public void onResultsUpdated(@NonNull List<SeineInfo> seineInfos, @NonNull List<ScanResult> wifiList) {
            if (!deviceFound) {
                if (listener != null) {
                    listener.onConnectFinished(false, false);
                }
            }
            scanner.stopScan();
        }
    };

    /**
     * Both the first attempt and the reconnect attempt learn their result here; a null
     * timeoutHandler means the user has not tapped reconnect yet.
     */
    private MTSeineManager.StateListener stateListener = new MTSeineManager.StateListener() {
        @Override
        public void onState(@NonNull MTSeineManager.MTSeineState state) {
            final boolean isConnect = MTSeineManager.MTSeineState.CONNECT == state;
            if (isConnect) {
                SkinDetectorPrefs.setConnectMethod(1);
                // Cancels the pending 60 second failure report so a success is not followed by
                // onConnectFinished(false, false).
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacks(timeoutTask);
                }
                if (listener != null) {
                    listener.onConnected();
                }
                // Refreshes the stored connect time only when this success came through
                // connectWifi.
                if (!TextUtils.isEmpty(ssid)) {
                    SkinDetectorWifiStore.updateConnectTime(ssid);
                }
            } else {
                WifiInfo connectionInfo;
                if (timeoutHandler == null) {
                    connectionInfo = WifiUtils.getConnectionInfo(WifiManagerHolder.getWifiManager());
                    if (connectionInfo != null) {
                        String ssid = WifiUtils.formatSsid(connectionInfo.getSSID());
                        // If the phone is already on the saved Wi-Fi, offering to rejoin it cannot
                        // help, so the step finishes instead of showing the panel.
                        if (SkinDetectorPrefs.getWifiName().equals(ssid)) {
                            //尝试连接之前的wifi成功，跳过连接wifi
                            if (listener != null) {
                                listener.onConnectFinished(false, false);
                                return;
                            }
                        }
                    }
                    // AP mode has no Wi-Fi to rejoin, so it finishes; otherwise the panel with the
                    // reconnect button is shown.
                    if (apMode) {
                        listener.onConnectFinished(false, false);
                    } else {
                        showConnectFailure();
                    }
                    return;
                }

                //连接过程中或者连接其他wifi失败
                if (listener != null) {
                    listener.onConnectFinished(false, false);
                }
                // Nulling timeoutTask after removing it stops connectCallback from searching
                // again, since it checks timeoutTask for null.
                timeoutHandler.removeCallbacks(timeoutTask);
                timeoutTask = null;
            }
        }
    };
    private Handler timeoutHandler;
    /**
     * Posted 60000 ms after the reconnect tap; it reports failure unless a CONNECT state removes
     * it first.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onConnectFinished(false, false);
            }
        }
    };
    private int dotIndex = 0;
    private String[] dots = new String[]{"", ".", "..", "..."};
    private boolean animating = false;
    /**
     * Shows the current frame, then advances the index and wraps it: index 3 shows "..." and
     * becomes 4, which resets to 0. It posts itself again only while animating.
     */
    private Runnable dotsAnimator = new Runnable() {
        @Override
        public void run() {
            loadingView.setText(dots[dotIndex]);
            dotIndex++;
            if (dotIndex == dots.length) {
                dotIndex = 0;
            }
            if (animating) {
                scheduleDotAnimation();
            }
        }
    };

    /**
     * Each call builds a fresh scanner and clears deviceFound, so an earlier match does not block
     * the new scan.
     */
    private void startScan() {
        deviceFound = false;
        scanner = new MTSeineScanner(BaseApplication.getApplication());
        scanner.setListener(scanCallback);
        scanner.startScan();
        showConnecting();
    }

    private void connectSavedDevice() {
        seineConnector.searchSeine(SkinDetectorPrefs.getDeviceModel());
        showConnecting();
    }

    /**
     * Removing any pending animator before scheduling keeps a single chain running when this is
     * called repeatedly, as onClick and connectCallback both do; stacked chains would make the
     * dots run faster.
     */
    private void showConnecting() {
        animating = true;
        titleView.setText(AppResources.StringIds.skin_detector_connect_attempt_title);
        loadingView.setVisibility(View.VISIBLE);
        failureLayout.setVisibility(View.GONE);
        loadingView.removeCallbacks(dotsAnimator);
        scheduleDotAnimation();
    }

    private void scheduleDotAnimation() {
        if (animating) {
            // 240 ms per frame gives a four-frame cycle of 960 ms.
            loadingView.postDelayed(dotsAnimator, 240);
        }
    }

    private void stopDotAnimation() {
        animating = false;
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Replaces the animated loading image with the static device icon and shows the last Wi-Fi
     * name from preferences.
     */
    private void showConnectFailure() {
        stopDotAnimation();
        titleView.setText(AppResources.StringIds.skin_detector_connect_attempt_set_wifi_title);
        failureLayout.setVisibility(View.VISIBLE);
        iconView.setImageResource(AppResources.DrawableIds.skin_detector_device_ic);
        wifiNameView.setText("上次连接Wi-Fi：" + SkinDetectorPrefs.getWifiName());
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutIds.skin_detector_attempt_connect_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apMode = getArguments().getBoolean("isApMode", false);
        wifiNameView = (TextView) view.findViewById(AppResources.ViewIds.skin_detector_attempt_connect_wifiName_tv);
        titleView = (TextView) view.findViewById(AppResources.ViewIds.skin_detector_attempt_connect_title_tv);
        loadingView = (TextView) view.findViewById(AppResources.ViewIds.skin_detector_attempt_connect_title_loading_tv);
        failureLayout = view.findViewById(AppResources.ViewIds.skin_detector_attempt_connect_failure_ll);
        view.findViewById(AppResources.ViewIds.skin_detector_attempt_connect_connect_tv).setOnClickListener(this);
        view.findViewById(AppResources.ViewIds.skin_detector_attempt_connect_disable_tv).setOnClickListener(this);
        iconView = (ImageView) view.findViewById(AppResources.ViewIds.skin_detector_attempt_connect_iv);
        Glide.with(getActivity()).load(AppResources.DrawableIds.skin_detector_connect_loading).into(iconView);
        seineConnector = new MTSeineConnector(BaseApplication.getApplication());
        WifiSeineManager.getInstance().addStateListener(stateListener);
        if (apMode) {
            startScan();
        } else {
            connectSavedDevice();
        }
    }

    public void connectWifi(String ssid, String password) {
        this.ssid = ssid;
        if (connectManager == null) {
            connectManager = new WifiConnectManager(BaseApplication.getApplication());
        }
        connectManager.connectWifi(ssid, password, connectCallback);
    }


    /**
     * The disable button hands control to the host. The connect button rejoins the saved Wi-Fi
     * with its saved password, shows the connecting state and arms the 60 second timeout.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.ViewIds.skin_detector_attempt_connect_disable_tv) {
            if (listener != null) {
                listener.onDisable();
            }
        } else if (v.getId() == AppResources.ViewIds.skin_detector_attempt_connect_connect_tv) {
            connectWifi(SkinDetectorPrefs.getWifiName(), SkinDetectorPrefs.getWifiPassword());
            showConnecting();
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(timeoutTask, 60000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connectManager != null) {
            connectManager.release();
        }
        if (seineConnector != null) {
            seineConnector.release();
        }
        WifiSeineManager.getInstance().removeStateListener(stateListener);

        if (timeoutHandler != null) {
            // Passing null drops every pending post on this handler, so no failure is reported
            // after destruction.
            timeoutHandler.removeCallbacksAndMessages(null);
        }

        if (scanner != null) {
            scanner.refresh();
        }
        stopDotAnimation();
    }
}
