/*
 * Device settings screen with links to customer service, rebinding, the instructions and FAQ
 * pages, and firmware upgrade. Each resume reloads the bound-device list into a container, hides
 * the version views, registers a sync listener and then asks the helper to read the device
 * version. When sync completes, the firmware version is shown and the server is asked for its
 * latest version; a numerically higher server version makes the new-version badge visible.
 * checkUpgrade combines the connection state, battery level, device id and badge to choose between
 * the upgrade screen and a toast. onPause clears the sync listener.
 */
package com.renvozo.mobile.emma;

import com.renvozo.library.analytics.annotation.TeemoPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupcore.bean.OTAUpgradeBin;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.ApiResponseHandler;
import com.renvozo.makeupcore.net.BaseResponse;
import com.renvozo.mobile.emma.utils.ConnectorHelper;
import com.renvozo.mobile.emma.utils.DeviceDataManager;
import com.renvozo.mobile.emma.utils.DeviceParamsRequest;
import com.renvozo.mobile.emma.utils.Logger;
import com.renvozo.mobile.emma.utils.OtaUpgradeManager;
import com.renvozo.mobile.emma.utils.ThreadUtil;

import java.lang.ref.WeakReference;

@TeemoPage(pageId = "ms_spa_device_info")
public class MyDeviceActivity extends BaseActivity {

    RelativeLayout customerServiceLayout, connectLayout, useIntroLayout, questionLayout, oadLayout;

    LinearLayout boundDevicesContainer;
    RelativeLayout boundDevicesTitle;
    TextView versionText;
    View newVersionBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResource.Layout.activity_my_device);
        initViews();

        setTitle(AppResource.Strings.str_connect_title);

        customerServiceLayout = (RelativeLayout) findViewById(AppResource.Id.view_customer_service);
        connectLayout = (RelativeLayout) findViewById(AppResource.Id.view_connect_new);
        useIntroLayout = (RelativeLayout) findViewById(AppResource.Id.view_use_introduce);
        questionLayout = (RelativeLayout) findViewById(AppResource.Id.view_meituspa_question);
        boundDevicesContainer = (LinearLayout) findViewById(AppResource.Id.view_binded_emma_container);
        boundDevicesTitle = (RelativeLayout) findViewById(AppResource.Id.txt_binded_emma);
        versionText = (TextView) findViewById(AppResource.Id.txt_versionname);
        oadLayout = (RelativeLayout) findViewById(AppResource.Id.view_oad);
        newVersionBadge = findViewById(AppResource.Id.emma_device_version_new);


        customerServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDeviceActivity.this, CustomServiceActivity.class);
                MyDeviceActivity.this.startActivity(intent);
            }

        });

        // The current connection is reset before ConnectingActivity opens, so that screen starts
        // from no connected device.
        connectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Teemo.logPageEvent("click_spa_main_rebind");

                ConnectorHelper.getInstance().resetConnection();

                Intent intent = new Intent(MyDeviceActivity.this, ConnectingActivity.class);
                MyDeviceActivity.this.startActivity(intent);

            }

        });

        // Debounce: a click is accepted only 2000 ms or more after the last accepted click. For
        // example, clicks at 0, 1500 and 2100 ms run checkUpgrade at 0 and 2100. lastClickTime is
        // static and starts at 0, so the first click is always accepted.
        oadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastClickTime) >= 2 * 1000) {
                    lastClickTime = currentTime;
                    checkUpgrade();
                }

            }

        });


        useIntroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.isForTester()) {
                    WebViewActivity.open(MyDeviceActivity.this, "http://test.example/skin/instruction.html");
                } else {
                    WebViewActivity.open(MyDeviceActivity.this, "https://h5.example/skin/instruction_spa.html");
                }

            }

        });

        questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.isForTester()) {
                    WebViewActivity.open(MyDeviceActivity.this, "http://test.example/skin/question_spa.html");
                } else {
                    WebViewActivity.open(MyDeviceActivity.this, "https://h5.example/skin/question_spa.html");
                }

            }

        });
    }

    /**
     * Decision order: not connected gives the connect toast. Level at most 20 with a non-empty
     * device id gives the low-battery toast. An empty device id opens the upgrade screen at any
     * level. Otherwise the upgrade screen opens only if the badge is visible, and the "newest
     * version" toast is shown if not. For example, level 15 with an empty id opens the upgrade
     * screen. parseInt throws NumberFormatException if getLevel is not a decimal integer.
     */
    private void checkUpgrade() {

        if (ConnectorHelper.getInstance().isCurrentDeviceConnected()) {
            int level = Integer.parseInt(DeviceDataManager.getInstance().getLevel());
            String deviceid = DeviceDataManager.getInstance().getDeviceId();

            if (level <= 20 && (!TextUtils.isEmpty(deviceid))) {
                Toast.makeText(MyDeviceActivity.this, AppResource.Strings.low_battery_donot_upgrade, Toast.LENGTH_LONG).show();
            } else {
                if (TextUtils.isEmpty(deviceid)) {
                    EmmaUpgradeActivity.start(MyDeviceActivity.this);
                } else {
                    if (newVersionBadge.getVisibility() == View.VISIBLE) {
                        EmmaUpgradeActivity.start(MyDeviceActivity.this);
                    } else {
                        Toast.makeText(MyDeviceActivity.this, AppResource.Strings.str_oad_version_newest, Toast.LENGTH_LONG).show();
                    }
                }
            }

        } else {
            Toast.makeText(MyDeviceActivity.this, AppResource.Strings.emma_connect_tip, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDevices();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // refreshDevices sets the sync listener again on the next resume.
        DeviceDataManager.getInstance().setSyncListener(null);
    }

    private void refreshDevices() {

        // View changes from the load result are posted through ThreadUtil rather than made inside
        // the callback. On failure, the posted runnable is empty, so the container keeps its
        // previous rows.
        DeviceDataManager.getInstance().loadSnList(new DeviceDataManager.ResultCallback() {
            @Override
            public void onSuccess() {

                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {

                        int size = DeviceDataManager.getInstance().dateList.size();
                        if (size > 0) {

                            // Rows are rebuilt only when both lists are non-empty. The lists are
                            // read as parallel: index i of deviceList pairs with index i of
                            // dateList, and the loop runs over dateList's size, so deviceList
                            // needs at least that many entries.
                            if (DeviceDataManager.getInstance().deviceList.size() > 0) {

                                boundDevicesTitle.setVisibility(View.VISIBLE);
                                // The container is cleared before rows are added, so repeated
                                // resumes do not duplicate entries.
                                boundDevicesContainer.removeAllViews();
                                for (int i = 0; i < DeviceDataManager.getInstance().dateList.size(); i++) {
                                    String deviceid = DeviceDataManager.getInstance().deviceList.get(i);
                                    String date = DeviceDataManager.getInstance().dateList.get(i);

                                    View view = LayoutInflater.from(MyDeviceActivity.this).inflate(AppResource.Layout.binded_emma_devices, null);
                                    TextView txtDevice = (TextView) view.findViewById(AppResource.Id.mydevice_deviceid);
                                    TextView txtTime = (TextView) view.findViewById(AppResource.Id.mydevice_time);

                                    txtDevice.setText("设备号：" + deviceid);
                                    txtTime.setText(String.format(getResources().getString(AppResource.Strings.str_binded_time), date));

                                    boundDevicesContainer.addView(view);
                                }
                            }
                        }

                    }
                });


            }

            @Override
            public void onFailure() {

                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }


        });


        // Both views are hidden until the new sync finishes, so values from an earlier resume are
        // not left showing.
        newVersionBadge.setVisibility(View.GONE);
        versionText.setVisibility(View.GONE);


        // The listener is set before the version read is requested. onPause clears it and the next
        // refreshDevices sets it again.
        DeviceDataManager.getInstance().setSyncListener(new DeviceDataManager.SyncListener() {
            @Override
            public void onSyncDone() {
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        String version = DeviceDataManager.getInstance().getFirmwareVersion();
                        // With no firmware version, the server is not queried and the badge stays
                        // hidden.
                        if (TextUtils.isEmpty(version)) {
                            versionText.setVisibility(View.GONE);

                        } else {
                            versionText.setText("r" + version);
                            versionText.setVisibility(View.VISIBLE);

                            fetchOtaVersion();
                        }
                    }
                });

            }
        });
        ConnectorHelper.getInstance().readDeviceVersion();

    }

    private void fetchOtaVersion() {
        DeviceParamsRequest request = new DeviceParamsRequest();
        request.requestFirmware(new OtaVersionCallback(this));
    }

    /**
     * Holds the activity through a WeakReference so a pending request does not keep it reachable;
     * each callback returns once the activity has been collected.
     */
    private static class OtaVersionCallback extends ApiResponseHandler<BaseResponse<OTAUpgradeBin>> {

        private WeakReference<MyDeviceActivity> activityRef;

        private OtaVersionCallback(MyDeviceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(int statusCode, @NonNull BaseResponse<OTAUpgradeBin> otaUpgradeBinBaseResponse) {
            Logger.logDebug("postComplete =" + statusCode);

            OTAUpgradeBin ota = otaUpgradeBinBaseResponse.getData();
            // A response with no data is dropped. The bin is stored in OtaUpgradeManager only
            // while the activity is still alive.
            if (null == activityRef || null == ota) {
                return;
            }

            MyDeviceActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }

            try {
                OtaUpgradeManager.getInstance().setBin(ota);
                String versionStr = ota.getVersion_code().trim();

                if (!TextUtils.isEmpty(versionStr)) {
                    Logger.logDebug("version code from server =" + versionStr);

                    // Compares the versions as integers: a server value of "12" against a device
                    // value of "10" shows the badge, while "10" against "10" does not. Any parse
                    // failure lands in the empty catch and leaves the badge hidden.
                    if (versionStr != null && Integer.parseInt(versionStr) > Integer.parseInt(DeviceDataManager.getInstance().getFirmwareVersion())) {
                        activity.showNewVersionBadge();
                    }
                }
            } catch (Exception ignored) {
            }


        }

        @Override
        public void onApiError(APIException exception) {
            Logger.logDebug("postException =" + exception.getResponse());

            // Errors are logged and passed to the base handler; the activity lookup that follows
            // changes nothing on screen.
            super.onApiError(exception);

            if (null == activityRef) {
                return;
            }

            MyDeviceActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
        }

        @Override
        public void onMetaError(int errorCode, String errorMessage) {
            Logger.logDebug("postException =" + errorMessage);

            super.onMetaError(errorCode, errorMessage);

            if (null == activityRef) {
                return;
            }

            MyDeviceActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }

        }
    }

    /**
     * The only code shown that makes the badge visible; refreshDevices hides it again on each
     * resume.
     */
    private void showNewVersionBadge() {
        newVersionBadge.setVisibility(View.VISIBLE);
    }

    /**
     * Static, so the debounce window is shared by every instance of this screen.
     */
    private static long lastClickTime;

}
