/*
 * Runs the home screen, where a bottom navigation bar switches a single container among a home
 * fragment, an info fragment and a web shop fragment. On create it reads the view-only and
 * saved-device flags from the intent and preferences, builds the fragments from them, registers a
 * download-complete receiver, requests remote version data and reloads members whenever the
 * network becomes available. On every start it does one of two things: if any flag is set it shows
 * the upload-consent dialog, otherwise it checks location permission and, outside spa builds,
 * hands off to the device chooser and finishes. On destroy it undoes the device link, Wi-Fi,
 * network listener, service and receiver set up along the way.
 */
package com.renvozo.mtmfgjhomepage;

import android.app.Activity;
import android.app.DownloadManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.makeupassistant.analysis.NetworkRegister;
import com.renvozo.makeupassistant.skindetector.SeineConnectionManager;
import com.renvozo.makeupassistant.skindetector.net.MTSeineSceneDetectorService;
import com.renvozo.makeupassistant.skindetector.util.MultiUserManager;
import com.renvozo.makeupassistant.skindetector.util.SeineManagerSelector;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.widget.WebViewActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.util.DeviceUtils;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.webview.CommonWebViewFragment;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupskininstrument.connector.SkinInstrumentConnector;
import com.renvozo.mobile.emma.connector.bluetooh_v2.BleManager;
import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.mobile.emma.utils.ApplicationHolder;
import com.renvozo.mobile.emma.utils.ConnectorHelper;
import com.renvozo.mobile.emma.utils.Logger;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;
import com.renvozo.mobile.emma.utils.ThreadUtil;
import com.renvozo.mtmfgjhomepage.util.DownloadReceiver;
import com.renvozo.mtmfgjhomepage.util.DownloadUtil;
import com.renvozo.mtmfgjhomepage.util.VersionManager;
import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.wifi.connect.WifiManagerHolder;
import com.renvozo.seine.wifi.connect.WifiUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@TeemoPage(pageId = "ms_main_page")
public class MainActivity extends AppCompatActivity {

    /**
     * readIntentFlags sets these four flags before initViews passes them to the home fragment, and
     * onNewIntent can later turn justToSee on. While any of them is true, onStart and the
     * permission result show the consent dialog instead of opening the device chooser.
     */
    boolean seineConnected = false;
    boolean emmaConnected = false;
    boolean justToSee = false;
    boolean nemoConnected = false;

    /**
     * initViews creates these once and switchFragment swaps them. currentFragment is whichever one
     * was switched to last, so the next switch knows which one to hide.
     */
    Fragment homeFragment;
    Fragment dashboardFragment;
    CommonWebViewFragment shopFragment;
    Fragment currentFragment;
    /**
     * Kept so that a second version response cannot stack another update dialog while one is still
     * showing.
     */
    CommonAlertDialog updateDialog;

    CommonAlertDialog privacyDialog;
    /**
     * The network callback registered in onCreate reads this, so it must be set before that
     * registration.
     */
    public MultiUserManager skinDetector;


    private DownloadReceiver downloadReceiver;
    /**
     * Guards against registering twice, and lets onDestroy unregister only a receiver that was
     * actually registered.
     */
    private boolean downloadReceiverRegistered;

    /**
     * Builds a transaction but does not commit it, so the caller must commit. A fragment that is
     * not yet added is added to the container, tagged with its class name, and the current
     * fragment is hidden if one exists. An already added fragment is shown and the current one
     * hidden. currentFragment is updated before the commit happens.
     */
    private FragmentTransaction switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fragcontainer, fragment, fragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        currentFragment = fragment;
        return transaction;
    }

    /**
     * Launches with no extras, so justToSee can then come only from the stored preference.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Sets the window's status bar style through StatusBarUtil, then adds padding to the given
     * container. initViews calls it on the window content frame with a light style and not full
     * screen.
     */
    private void adjustStatusBar(final View container, boolean lightStatusBar, boolean fullScreen) {
        StatusBarUtil.setStatusBarStyle(this, lightStatusBar, fullScreen);
        StatusBarUtil.addStatusBarPadding(container);
    }


    /**
     * Returns true for the three known item ids, so the bar marks that item selected. Any other id
     * commits nothing and returns false, which leaves the selection where it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean shouldCommit = true;
            int itemId = item.getItemId();
            if (itemId == R.id.navigation_home) {
                switchFragment(homeFragment).commit();
            } else if (itemId == R.id.navigation_dashboard) {
                switchFragment(dashboardFragment).commit();
            } else if (itemId == R.id.navigation_shop) {
                switchFragment(shopFragment).commit();
            } else {
                shouldCommit = false;
            }
            return shouldCommit;
        }

    };
    /**
     * Once members load, the default member becomes the current one. Failure is ignored.
     */
    private MultiUserManager.Listener skinDetectorListener = new MultiUserManager.Listener() {
        @Override
        public void onSuccess() {
            // 可以查询到当前用户的相关信息
            MultiUserManager.getInstance().setCurrentMemberId(MultiUserManager.getInstance().getDefaultMemberId());
        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * Does nothing while an update dialog is already showing. Otherwise the message text depends
     * on the network type.
     */
    private void showUpdateDialog(final String url) {
        if (updateDialog == null || !updateDialog.isShowing()) {
            CommonAlertDialog.Builder alertBuilder = new CommonAlertDialog.Builder(this);
            String networkType = DeviceUtils.getNetworkType(this);
            // Only the exact strings "4G", "3G" and "2G" get the cellular message; any other type
            // string gets the other one.
            if (networkType.equals("4G") || networkType.equals("3G") || networkType.equals("2G")) {
                alertBuilder.setMessageRes(R.string.str_getversion_new2);
            } else {
                alertBuilder.setMessageRes(R.string.str_getversion_new);
            }
            alertBuilder.setPositiveButton(R.string.str_download, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DownloadUtil util = new DownloadUtil(MainActivity.this);
                    util.download(url, "示例应用", "新版本下载");
                    // The checked flag is set only when the user starts the download. Cancel
                    // leaves it untouched.
                    VersionManager.debugVersionChecked = true;
                }
            });
            alertBuilder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            updateDialog = alertBuilder.create();
            // A touch outside the dialog does not dismiss it; the user has to press one of its
            // buttons.
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.show();
        }
    }

    //request permission at android6.0
    private boolean checkLocationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    LocationManager lmgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                    criteria.setCostAllowed(true);
                    criteria.setPowerRequirement(Criteria.POWER_LOW);
                    String provider = lmgr.getBestProvider(criteria, true);
                    lmgr.getLastKnownLocation(provider);
                    return true;
                } else {
                    String[] perms = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Logger.logInfo("get location request");
                        // Request code 200 must match the check in onRequestPermissionsResult.
                        requestPermissions(perms, 200);
                    }
                    return false;
                }
            } else {
                LocationManager lmgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setCostAllowed(true);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                String provider = lmgr.getBestProvider(criteria, true);
                lmgr.getLastKnownLocation(provider);
                return true;
            }
        } catch (Exception ex) {
            Logger.logError("get location end exception");
            ex.printStackTrace();
        }
        // Reached only after a caught exception, so an error counts as permission granted.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the bundle before super.onCreate stops the fragment manager from restoring old
        // fragments, because initViews always creates fresh ones.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);

        skinDetector = MultiUserManager.getInstance();

        // The order matters. Preferences are initialised before readIntentFlags reads them, the
        // flags are read before initViews builds the home fragment from them, and the download
        // receiver is registered before the version request can lead to a download.
        initAnalytics();
        readIntentFlags();
        initViews();
        registerDownloadReceiver();
        // 请求新版本信息
        VersionManager.getInstance().requestVersionData(versionCallback);
        //注册监听
        MultiUserManager.getInstance().setListener(skinDetectorListener);
        // loadMembers runs on every network-available callback. onDestroy unregisters this
        // listener outside spa builds.
        NetworkRegister.getInstance().registerWithCallback(true, new NetworkRegister.NetworkCallback() {
            @Override
            public void onAvailable() {
                skinDetector.loadMembers();
            }

            @Override
            public void onUnavailable() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Spa builds skip the device reset, the Wi-Fi disconnect and the network unregistration.
        // The service stop and receiver cleanup below run for every build.
        if (!AppConfig.isForSpa()) {
            // The toast and reset happen only when the active manager is in the CONNECT state.
            if (SeineManagerSelector.getActiveManager().getState() == MTSeineManager.MTSeineState.CONNECT) {
                ToastUtil.showToast("已与检测仪断开连接");
                SeineConnectionManager.resetConnection();
            }
            disconnectDeviceWifi();
            NetworkRegister.getInstance().unregister(true);
        }
        stopSceneDetectorService();
        if (ConnectorHelper.getInstance().isCurrentDeviceConnected()) {
            ConnectorHelper.getInstance().stopScan();
        }

        // A receiver that was never registered is left alone.
        if (downloadReceiverRegistered == true) {
            if (downloadReceiver != null) {
                unregisterReceiver(downloadReceiver);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any non-empty value turns justToSee on; nothing here turns it off. The home fragment
        // already exists, so only the next onStart check sees the change.
        String jumpToSee = intent.getStringExtra("isjusttosee");
        if (jumpToSee != null && !jumpToSee.isEmpty()) {
            justToSee = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            try {
                // Only the first result is checked, which is the fine-location permission in the
                // request order used above.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Mirrors onStart's branch now that permission has been granted.
                    if (justToSee || emmaConnected || seineConnected || nemoConnected) {
                        showPrivacyDialog();
                    } else {
                        if (!AppConfig.isForSpa()) {
                            goToChooseDevice();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes the activity that AnalyticsHelper.currentActivity still holds, unless it has
        // already been destroyed.
        if (AnalyticsHelper.currentActivity != null && !AnalyticsHelper.currentActivity.isDestroyed()) {
            AnalyticsHelper.currentActivity.finish();
        }
        // Members are refetched on every resume, but only for a logged-in account.
        if (AccountSdk.isLoggedIn()) MultiUserManager.getInstance().fetchMembers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not just the first. showPrivacyDialog returns early once
        // consent has been recorded or the user is logged in.
        if (justToSee || emmaConnected || seineConnected || nemoConnected) {
            showPrivacyDialog();
        } else {
            // A false result means a permission request is pending, and the chooser is opened
            // later from the permission callback.
            if (checkLocationPermission()) {
                if (!AppConfig.isForSpa()) {
                    goToChooseDevice();
                }
            }
        }
        // Runs on every start whichever branch was taken, even after goToChooseDevice has called
        // finish.
        unbondBluetoothDevice();
    }

    @Override
    public void onBackPressed() {
        Logger.logInfo("onBackPressed in mainActivity");
        // Back always goes to the shop fragment first, whichever tab is showing. The activity
        // finishes only when that fragment reports the press unhandled.
        if (!shopFragment.handleBackPressed()) {
            finish();
        }
    }


    /**
     * Sets the application on ApplicationHolder before SharePreferenceUtil.init. readIntentFlags
     * reads preferences after both calls.
     */
    private void initAnalytics() {
        ApplicationHolder.setApplication(getApplication());
        SharePreferenceUtil.init();
    }

    private void readIntentFlags() {
        String justToSeeString = getIntent().getStringExtra("isjusttosee");
        // Any non-empty extra counts: an extra of "false" still sets justToSee to true.
        if (justToSeeString != null && !justToSeeString.isEmpty()) {
            justToSee = true;
        }

        // The stored preference can also turn justToSee on.
        justToSee = justToSee || SharePreferenceUtil.getBoolean("isjusttosee", false);
        // These three flags come from saved device state, not from live connections.
        emmaConnected = ConnectorHelper.hasSavedDevice();
        seineConnected = SkinDetectorPrefs.hasDeviceModel();

        nemoConnected = SkinInstrumentConnector.hasSavedDevice();
    }

    private void initViews() {
        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setItemIconTintList(null);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        // The home fragment receives the flags as they stand at this point; later changes to the
        // fields do not reach it.
        homeFragment = MainFragment.newInstance(justToSee, seineConnected, emmaConnected, nemoConnected);
        dashboardFragment = InfoFragment.newInstance();
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = "https://short.example/VvINNf";
        shopFragment = CommonWebViewFragment.newInstance(extra);
        // Selecting the item runs navigationListener, which commits the home fragment. The
        // listener and all three fragments must therefore exist before this line.
        navigation.setSelectedItemId(R.id.navigation_home);
        Logger.logInfo("isJustToSee=" + justToSee + "  isSeineConnected=" + seineConnected + " isEmmaConnected =" + emmaConnected
                + " isNemoConnected =" + nemoConnected);

        // Pads the window's content frame, so every tab sits below the status bar.
        FrameLayout frameLayout = (FrameLayout) ((ViewGroup) getWindow().getDecorView()).findViewById(android.R.id.content);
        adjustStatusBar(frameLayout, true, false);
    }

    private void unbondBluetoothDevice() {
        // Removes the bond only when a saved device exists, a connected device is returned and
        // that device is currently bonded.
        if (emmaConnected == true) {
            BleDevice device = ConnectorHelper.getInstance().getConnectedDevice();
            if (device != null && device.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                Logger.logError("unBondBluetoothDevice");
                BleManager.removeBond(device.getDevice());
            }
        }
    }

    private void goToChooseDevice() {
        Intent intent = new Intent(this, ChooseDeviceActivity.class);
        startActivity(intent);
        // Finishing means that backing out of the chooser does not return here.
        finish();
    }

    private void stopSceneDetectorService() {
        // The service is stopped only in USB connect mode. A failure to stop is printed and
        // ignored.
        if (SkinDetectorPrefs.isUsbConnectMode()) {
            Intent intent = new Intent(this, MTSeineSceneDetectorService.class);
            try {
                stopService(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }


    private void disconnectDeviceWifi() {
        WifiInfo connectedWifi = WifiUtils.getWifiInfo(WifiManagerHolder.getWifiManager());
        if (connectedWifi != null) {
            // Other networks are left connected; only an SSID that, after normalisation, starts
            // with the given prefix is disconnected.
            String ssid = WifiUtils.normalizeSsid(connectedWifi.getSSID());
            if (!TextUtils.isEmpty(ssid) && ssid.startsWith("meitukey_")) {
                WifiManagerHolder.getWifiManager().disconnect();
            }
        }
    }

    private void registerDownloadReceiver() {
        if (downloadReceiverRegistered == false) {
            downloadReceiver = new DownloadReceiver(MainActivity.this);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(downloadReceiver, intentFilter);
            downloadReceiverRegistered = true;
        }
    }

    /**
     * A logged-in user is recorded as consenting without seeing a dialog, and analytics is
     * initialised at once. Otherwise the dialog appears only until either button records that it
     * was shown, and it is not cancelable, so the user must choose.
     */
    private void showPrivacyDialog() {
        boolean hasShown = SharePreferenceUtil.getBoolean("isShowedUploadPermission", false);
        if (AccountSdk.isLoggedIn() == true) {
            SharePreferenceUtil.putBoolean("isAllowedUpload", true);
            SharePreferenceUtil.putBoolean("isShowedUploadPermission", true);
            AnalyticsHelper.getInstance().init(this);
            return;
        }
        if (hasShown == true) {
            return;
        }
        if (privacyDialog == null || privacyDialog.isShowing() == false) {
            ClickableSpan user = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Tester builds open the test host; all other builds open the production page.
                    if (AppConfig.isForTester()) {
                        WebViewActivity.startWithUrl(MainActivity.this, "http://test.example/skin/user.html");
                    } else {
                        WebViewActivity.startWithUrl(MainActivity.this, "https://h5.example/skin/user.html");
                    }
                }
            };
            ClickableSpan privacy = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Teemo.logPageEvent("click_settings_privacy_policy");
                    if (AppConfig.isForTester()) {
                        WebViewActivity.startWithUrl(MainActivity.this, "http://test.example/skin/private.html");
                    } else {
                        WebViewActivity.startWithUrl(MainActivity.this, "https://h5.example/skin/private.html");
                    }
                }
            };
            String uploadPermission = getResources().getString(R.string.str_mtmfgj_upload_permission);
            SpannableString spannableString = new SpannableString(uploadPermission);
            // These are fixed character offsets into the string resource: characters 19 to 23 link
            // the user terms and 25 to 30 the privacy policy. They must follow the resource text
            // if it changes, because a string shorter than 31 characters makes setSpan throw.
            spannableString.setSpan(user, 19, 24, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(privacy, 25, 31, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            privacyDialog = new CommonAlertDialog.Builder(this)
                    .setTitle("温馨提示").setSpannableMessage(spannableString)
                    .setPositiveButton(R.string.str_mtmfgj_upload_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Teemo.logPageEvent("click_agree_privatepolicy");
                            // Both buttons set the shown flag, so the dialog never appears again
                            // whichever one the user picks. Only agreeing initialises analytics.
                            SharePreferenceUtil.putBoolean("isAllowedUpload", true);
                            SharePreferenceUtil.putBoolean("isShowedUploadPermission", true);
                            AnalyticsHelper.getInstance().init(MainActivity.this);
                        }
                    })
                    .setNegativeButton(R.string.str_mtmfgj_upload_reject, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Teemo.logPageEvent("click_disagree_privatepolicy");
                            SharePreferenceUtil.putBoolean("isAllowedUpload", false);
                            SharePreferenceUtil.putBoolean("isShowedUploadPermission", true);
                        }
                    })
                    .create();
            privacyDialog.setCancelable(false);
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.show();
        }
    }


    /**
     * A failed request is ignored. A non-200 code or an error while reading leaves the body null,
     * so nothing is shown. The response is closed in finally either way, and the version check is
     * posted through ThreadUtil.
     */
    Callback versionCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException exception) {

        }

        @Override
        public void onResponse(Call call, final Response response) {
            String text = null;
            try {
                if (response.code() == 200) {
                    text = response.body().string();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                response.close();
            }
            final String body = text;
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (body != null) {
                        try {
                            VersionManager.getInstance().parseVersionBody(body);
                            long remoteVersionCode = VersionManager.getInstance().getRemoteVersionCode();
                            Logger.logInfo("version code =" + remoteVersionCode);
                            Logger.logInfo("version code local=" + VersionManager.getInstance().getVersionCode(MainActivity.this));
                            // Shows the update dialog only for a strictly newer remote code:
                            // remote 120 against local 118 shows it, while equal codes do not.
                            if (remoteVersionCode > VersionManager.getInstance().getVersionCode(MainActivity.this)) {
                                showUpdateDialog(VersionManager.getInstance().getZipUrl());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }
    };

}
