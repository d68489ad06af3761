/*
 * Searches for skin-detector devices over WiFi and lets the user pick one. onViewCreated builds an
 * MTSeineScanner and a DeviceListView, then starts the first search. The scan listener fills the
 * device list, keeps the latest non-empty WiFi list, and turns the screen from "searching" into
 * "retry" state. A click on a device sends it, together with that WiFi list, to the base-class
 * listener. While a search runs, a self-rescheduling runnable animates dots and alternates hint
 * text. When nothing at all is found on Android 6.0+ with GPS off, a dialog points the user to
 * location settings, and the search restarts on return.
 */
package com.renvozo.makeupassistant.skindetector.connect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.analysis.NetworkRegister;
import com.renvozo.makeupassistant.skindetector.net.MobileNetworkController;
import com.renvozo.makeupassistant.skindetector.net.NetworkController;
import com.renvozo.makeupassistant.skindetector.net.NoOpNetworkController;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.seine.bean.SeineInfo;
import com.renvozo.seine.wifi.MTSeineScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi 设备列表扫描界面
 */
public class DeviceSearchFragment extends ConnectBaseFragment implements View.OnClickListener {

    /**
     * Holds the last non-empty WiFi list from the scanner. Empty results never overwrite it, so a
     * device click still passes the previous networks along.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    private TextView titleText;
    private TextView titleDesText;
    private TextView researchText;
    private TextView loadingText;
    private DeviceListView deviceList;
    private NetworkController connection;
    private MTSeineScanner scanner;
    /**
     * Reset by each startSearch, so the location prompt appears at most once per search round.
     */
    private boolean locationDialogShown;
    private boolean visible;
    /**
     * Drives the dot animation: scheduleDots and the runnable only post again while this is true,
     * and stopDots clears it.
     */
    private boolean scanning = false;
    private CommonAlertDialog locationDialog;
    private MTSeineScanner.ScanListener scanListener = new MTSeineScanner.ScanListener() {
        @Override
        public void onResultsAvailable(@NonNull List<SeineInfo> seineInfos, @NonNull List<ScanResult> wifiList) {
            if (locationDialog != null) {
                locationDialog.dismiss();
            }
            if (deviceList != null) {
                deviceList.setDevices(seineInfos);
            }
            if (!ListUtils.isEmpty(wifiList)) {
                scanResults.clear();
                scanResults.addAll(wifiList);
            }
        }

        @Override
        public void onResultsUpdated(@NonNull List<SeineInfo> seineInfos, @NonNull List<ScanResult> wifiList) {

            researchText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            stopDots();
            if (seineInfos.isEmpty()) {
                titleText.setText(AppResources.string.skin_detector_connect_search_title_research);
                titleDesText.setText(AppResources.string.skin_detector_connect_search_title_research_des);
                // When no device is found, scanning stops, and the user must tap the retry text to
                // search again.
                scanner.stopScan();
                // 安卓6.0以上需要打开定位服务
                if (ListUtils.isEmpty(seineInfos) && ListUtils.isEmpty(wifiList) &&
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !locationDialogShown) {
                    checkLocation();
                }
            } else {
                titleText.setText(AppResources.string.skin_detector_connect_search_title_research_finish);
                titleDesText.setText(AppResources.string.skin_detector_connect_search_title_research_des_finish);
            }
        }
    };

    public static DeviceSearchFragment newInstance() {
        return new DeviceSearchFragment();
    }

    private void styleProgressView(View rootView) {
        TextView progressView = (TextView) rootView.findViewById(AppResources.id.skin_detector_connect_progress_2_tv);
        progressView.setBackgroundColor(ResourceDirs.getColor(AppResources.color.black));
        progressView.setTextColor(ResourceDirs.getColor(AppResources.color.white));
    }

    /**
     * Entry point for every search, called from onViewCreated, from the retry click and on return
     * from location settings. It resets the prompt flag and the texts, starts the scanner, and
     * restarts the dots from zero.
     */
    private void startSearch() {
        locationDialogShown = false;
        scanning = true;
        titleText.setText(AppResources.string.skin_detector_connect_search_title);
        titleDesText.setText(AppResources.string.skin_detector_connect_search_title_des);
        loadingText.setVisibility(View.VISIBLE);
        researchText.setVisibility(View.GONE);
        scanner.startScan();
        dotIndex = 0;
        scheduleDots();
    }

    private int dotIndex = 0;
    private String[] dots = {"", ".", "..", "..."};
    private String[] hints = {"请选择你要连接的设备", "设备号可在硬件底部找到"};
    private int hintIndex = 0;
    /**
     * Runs every 240ms. The dots cycle through 4 states, taking about 0.96s per cycle. Every 8th
     * tick (1.92s) the description switches to the next hint. Example: after the run that raises
     * dotIndex to 8, hints[0] is shown, and at 16 hints[1] is shown.
     */
    private Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            loadingText.setText(dots[dotIndex % 4]);
            dotIndex++;
            if (dotIndex % 8 == 0) {
                titleDesText.setText(hints[hintIndex % 2]);
                hintIndex++;
            }
            // Without this check the runnable would keep posting itself after a search ends.
            if (scanning) {
                scheduleDots();
            }
        }
    };

    private void scheduleDots() {
        if (scanning) {
            loadingText.postDelayed(dotsRunnable, 240);
        }
    }

    /**
     * The null check covers onDestroy being reached when the view was never created. Removing the
     * pending callback, as well as clearing the flag, stops a tick that is already queued.
     */
    private void stopDots() {
        if (loadingText != null) {
            loadingText.removeCallbacks(dotsRunnable);
        }
        scanning = false;
    }

    /**
     * Only the GPS provider is checked. A missing LocationManager is treated as location being
     * off.
     */
    private void checkLocation() {
        LocationManager lm = (LocationManager) BaseApplication.getApplication().getSystemService(Context.LOCATION_SERVICE);
        boolean locationServiceNotWork = true;
        if (lm != null) {
            locationServiceNotWork = !lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        if (locationServiceNotWork) {
            // The dialog is built once and reused for later prompts.
            if (locationDialog == null) {
                locationDialog = new CommonAlertDialog.Builder(getActivity()).setMessage("\u672a\u80fd\u627e\u5230meitukey \u76ae\u80a4\u68c0\u6d4b\u4eea\uff0c\u53ef\u80fd\u662f\u56e0\u4e3a\u5b9a\u4f4d\u6743\u9650\u672a\u6253\u5f00\uff08\u53d7\u5b89\u5353\u7cfb\u7edf\u9650\u5236\uff0c\u9700\u6253\u5f00\u5b9a\u4f4d\u6743\u9650\u624d\u53ef\u4ee5\u8fde\u63a5\uff09\uff0c\u6253\u5f00\u6743\u9650\u540e\u60a8\u53ef\u4ee5\u5c1d\u8bd5\u91cd\u65b0\u8fde\u63a5\u3002")
                        .setPositiveButton("\u53bb\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openLocationSettings();
                            }
                        }).create();
            }
            // Marked shown before showing, so further empty updates in the same search do not
            // prompt again.
            locationDialogShown = true;
            locationDialog.show();
        }
    }

    private void openLocationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 2 is the one onActivityResult matches. Failures to launch, such as no
            // activity handling the settings action, are caught and only logged.
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int getLayoutId() {
        // Besides returning the layout, this is the only place connection is assigned. onPause,
        // onResume and isConnected depend on it having run first. Below Lollipop, a no-op
        // controller is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 创建连接控制器
            connection = new MobileNetworkController();
        } else {
            connection = new NoOpNetworkController();
        }
        NetworkRegister.getInstance().unregister(true);
        return AppResources.layout.skin_detector_search_fragment;
    }

    public boolean isConnected() {
        return connection.isAvailable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from location settings restarts the search, whatever the result code, because
        // the user may have turned location on.
        if (2 == requestCode) {
            startSearch();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.id.skin_detector_search_device_research_tv) {
            startSearch();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment is torn down. Scanner state is refreshed and
        // the dot loop stopped afterwards.
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
        super.onDestroy();
        if (scanner != null) {
            scanner.refresh();
        }
        stopDots();
    }

    @Override
    public void onPause() {
        connection.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        connection.start();
    }

    @Override
    public void onStart() {
        // Resumes scanning when the fragment becomes visible again. scanner is still null before
        // the first onViewCreated, so the first scan comes from startSearch instead.
        super.onStart();
        if (scanner != null) {
            scanner.startScan();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scanner != null) {
            scanner.stopScan();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView) view.findViewById(AppResources.id.skin_detector_search_device_title_tv);
        titleDesText = (TextView) view.findViewById(AppResources.id.skin_detector_search_device_title_des_tv);
        researchText = (TextView) view.findViewById(AppResources.id.skin_detector_search_device_research_tv);
        loadingText = (TextView) view.findViewById(AppResources.id.skin_detector_search_title_loading_tv);

        researchText.setOnClickListener(this);

        // Uses the application context, so the scanner does not hold on to the activity.
        scanner = new MTSeineScanner(BaseApplication.getApplication());
        scanner.setListener(scanListener);

        styleProgressView(view);

        deviceList = new DeviceListView((FrameLayout) view.findViewById(AppResources.id.skin_detector_search_device_container_fl), getActivity());
        // The device and the retained WiFi list go to the base-class listener.
        deviceList.setClickListener(new DeviceListView.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(@NonNull SeineInfo device) {
                if (listener != null) {
                    listener.onDeviceScanned(device, scanResults);
                }
            }
        });

        // The first search starts as soon as all views and listeners are wired.
        startSearch();
    }

}
