/*
 * Starts WiFi connections and reports each attempt's outcome once to callbacks keyed by SSID. The
 * constructor registers a receiver for network-state changes. connectWifi and connectSeine issue
 * the connect request through WifiUtils. When the request is accepted, they store a callback and a
 * 30 s ConnectTimer under the SSID. A state broadcast showing a connection to a pending SSID
 * cancels and removes that timer and fires onConnected; on Android P and later the connection is
 * read from WifiManager, before that from the intent extras. The timer retries the connection once
 * partway through, and at the end fires onConnected or onTimeout. release unregisters the receiver
 * and drops pending entries without calling them.
 */
package com.renvozo.seine.wifi.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.renvozo.seine.bean.SeineInfo;
import com.renvozo.seine.util.Logger;
import com.renvozo.seine.wifi.connect.WifiManagerHolder;
import com.renvozo.seine.wifi.connect.WifiUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wifi连接管理器
 */
@RequiresApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class WifiConnectManager {
    private Context context;
    /**
     * A key here marks a pending attempt. Every path that fires a callback first removes it with
     * remove, so whichever path wins gets it and each stored callback fires at most once.
     */
    private ConcurrentHashMap<String, ConnectCallback> connectCallbacks = new ConcurrentHashMap<>(2);
    /**
     * Same keys as connectCallbacks. Entries are removed by the connection handlers and by
     * release.
     */
    private ConcurrentHashMap<String, ConnectTimer> connectTimers = new ConcurrentHashMap<>(2);
    private BroadcastReceiver stateReceiver;

    public WifiConnectManager(@NonNull Context context) {
        this.context = context;
        IntentFilter connectFilter = new IntentFilter();
        connectFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onStateChanged(intent);
            }
        };
        // The receiver stays registered until release is called.
        this.context.registerReceiver(stateReceiver, connectFilter);
    }

    /**
     * 处理Wifi连接状态变更
     *
     * @param intent
     */
    private void onStateChanged(Intent intent) {
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        // From Android P on, the connection is read from WifiManager rather than from this
        // broadcast's extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            handleConnected();
        } else {
            handleConnectedIntent(intent);
        }
    }

    /**
     * Repeats connectWifi's lookup-and-connect for the timer's retry. It neither touches the maps
     * nor reports whether the request was accepted.
     */
    private void reconnect(String ssid, String password) {
        if (ssid == null || password == null) {
            return;
        }
        Logger.log("reconnect wifi " + ssid);
        WifiUtils.prepareWifi();
        // Uses the last cached scan results. A matching network is joined through its ScanResult.
        // Otherwise a configuration is built from the SSID and password alone, for networks absent
        // from the last scan.
        List<ScanResult> results = WifiManagerHolder.getWifiManager().getScanResults();
        ScanResult result = null;
        if (results != null) {
            for (ScanResult scanResult : results) {
                if (ssid.equals(WifiUtils.formatSsid(scanResult.SSID))) {
                    result = scanResult;
                    break;
                }
            }
        }
        if (result == null) {
            WifiConfiguration configuration = WifiUtils.createConfiguration(ssid, password);
            WifiUtils.connectWithConfiguration(WifiManagerHolder.getWifiManager(), configuration, true);
        } else {
            WifiUtils.connectWithScanResult(WifiManagerHolder.getWifiManager(), result, password);
        }
    }

    private void handleConnected() {
        WifiInfo info = WifiUtils.getConnectionInfo(WifiManagerHolder.getWifiManager());
        if (info == null) {
            Logger.log("wifi disconnect");
            return;
        }
        // A connection without a BSSID is treated as not yet usable. The method waits for a later
        // broadcast or for the timer's final check.
        if (TextUtils.isEmpty(info.getBSSID())) {
            Logger.log("connect wifi but no bssid ");
            return;
        }
        // Keys are compared after formatSsid. connectWifi stores the SSID exactly as the caller
        // passed it, so a caller's SSID that differs from the formatted form never matches here,
        // and the attempt ends in onTimeout.
        String ssid = WifiUtils.formatSsid(info.getSSID());
        if (connectCallbacks.containsKey(ssid)) {
            Logger.log("connect wifi " + ssid);
            // 取消连接计时器
            ConnectTimer timer = connectTimers.remove(ssid);
            if (timer != null) {
                timer.cancel();
            }
            // 回调连接函数
            ConnectCallback callback = connectCallbacks.remove(ssid);
            if (callback != null) {
                callback.onConnected(ssid);
            }
        }
    }

    private void handleConnectedIntent(Intent intent) {
        // Before Android P, connection state comes from the broadcast's NetworkInfo extra. A
        // missing extra or a not-connected state ends handling.
        Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (parcelable == null) {
            return;
        }
        NetworkInfo networkInfo = (NetworkInfo) parcelable;
        if (!networkInfo.isConnected()) {
            Logger.log("wifi disconnect");
            return;
        }
        // Both the WifiInfo and BSSID extras must be present. If either is missing, the broadcast
        // is ignored and the pending attempt waits.
        WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
        if (wifiInfo == null) {
            return;
        }
        String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
        if (TextUtils.isEmpty(bssid)) {
            Logger.log("connect wifi but no bssid ");
            return;
        }
        String ssid = WifiUtils.formatSsid(wifiInfo.getSSID());
        if (connectCallbacks.containsKey(ssid)) {
            Logger.log("connect wifi " + ssid);
            // 取消连接计时器
            ConnectTimer timer = connectTimers.remove(ssid);
            if (timer != null) {
                timer.cancel();
            }
            // 回调连接函数
            ConnectCallback callback = connectCallbacks.remove(ssid);
            if (callback != null) {
                callback.onConnected(ssid);
            }
        }
    }

    /**
     * Must be called at most once, because unregisterReceiver throws IllegalArgumentException for
     * a receiver that is no longer registered. Pending callbacks are discarded without onTimeout.
     */
    public void release() {
        if (context != null) {
            context.unregisterReceiver(stateReceiver);
        }
        connectCallbacks.clear();
        for (ConnectTimer timer : connectTimers.values()) {
            timer.cancel();
        }
        connectTimers.clear();
    }

    /**
     * 连接Seine Wifi
     *
     * @param seineInfo
     * @param callback
     * @return
     */
    public boolean connectSeine(@NonNull SeineInfo seineInfo, @NonNull ConnectCallback callback) {
        // The name is the map key and the stored ScanResult is passed straight through, always
        // with the same fixed password.
        if (seineInfo.getName() == null) {
            return false;
        }
        WifiUtils.prepareWifi();
        boolean successful = WifiUtils.connectWithScanResult(WifiManagerHolder.getWifiManager(), seineInfo.getScanResult(), "12345678");
        // If an attempt for this name is already pending, the new callback is dropped and no timer
        // is added, yet true is still returned. connectWifi chains callbacks instead.
        if (successful && !connectCallbacks.containsKey(seineInfo.getName())) {
            connectCallbacks.put(seineInfo.getName(), callback);
            ConnectTimer connectTimer = new ConnectTimer(seineInfo.getName(), "12345678");
            connectTimer.start();
            connectTimers.put(seineInfo.getName(), connectTimer);
        }
        return successful;
    }

    /**
     * 连接WIFI
     *
     * @param ssid
     * @param password
     * @param callback
     * @return
     */
    public boolean connectWifi(String ssid, String password, @NonNull ConnectCallback callback) {
        // Null SSID or password returns false without touching the maps.
        if (ssid == null || password == null) {
            return false;
        }
        Logger.log("start connect wifi " + ssid);
        WifiUtils.prepareWifi();
        List<ScanResult> results = WifiManagerHolder.getWifiManager().getScanResults();
        ScanResult result = null;
        if (results != null) {
            for (ScanResult scanResult : results) {
                if (ssid.equals(WifiUtils.formatSsid(scanResult.SSID))) {
                    result = scanResult;
                    break;
                }
            }
        }
        boolean successful;
        if (result == null) {
            WifiConfiguration configuration = WifiUtils.createConfiguration(ssid, password);
            successful = WifiUtils.connectWithConfiguration(WifiManagerHolder.getWifiManager(), configuration, true);
        } else {
            successful = WifiUtils.connectWithScanResult(WifiManagerHolder.getWifiManager(), result, password);
        }
        // The first accepted call for an SSID owns the single timer. Later accepted calls chain
        // their callbacks onto the pending one. For example, calls with callbacks A then B for one
        // SSID leave chain(A, B), so a connection runs A.onConnected then B.onConnected.
        if (successful && !connectCallbacks.containsKey(ssid)) {
            connectCallbacks.put(ssid, callback);
            ConnectTimer connectTimer = new ConnectTimer(ssid, password);
            connectTimer.start();
            connectTimers.put(ssid, connectTimer);
        } else if (successful) {
            // Between containsKey and get, another thread can remove the entry; pending is then
            // null and the new callback is stored alone, with no timer.
            ConnectCallback pending = connectCallbacks.get(ssid);
            connectCallbacks.put(ssid, pending == null ? callback : chain(pending, callback));
        }
        return successful;
    }

    /**
     * Calls run in order first then second. If first throws, second is not reached.
     */
    private static ConnectCallback chain(final ConnectCallback first, final ConnectCallback second) {
        return new ConnectCallback() {
            @Override
            public void onTimeout() {
                first.onTimeout();
                second.onTimeout();
            }

            @Override
            public void onConnected(String ssid) {
                first.onConnected(ssid);
                second.onConnected(ssid);
            }
        };
    }

    /**
     * 连接计时器对象
     */
    private class ConnectTimer extends CountDownTimer {
        private String ssid;
        private String password;
        /**
         * Set on the first tick with under 20 s remaining, so the retry in onTick runs at most
         * once per timer.
         */
        private boolean connected;

        private ConnectTimer(@NonNull String ssid, @NonNull String password) {
            // 以总时间30s扫描以15s的间隔进行
            super(30 * 1000, 15 * 1000);
            this.ssid = ssid;
            this.password = password;
        }

        /**
         * Removal happens before invocation, so a connection event racing with this cannot also
         * deliver to the same callback.
         */
        private void notifyTimeout() {
            if (connectCallbacks.containsKey(ssid)) {
                ConnectCallback callback = connectCallbacks.remove(ssid);
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        }

        @Override
        public void onFinish() {
            // Final check of the actual connection. It covers attempts whose broadcast was missed
            // or arrived without a BSSID.
            WifiInfo info = WifiUtils.getConnectionInfo(WifiManagerHolder.getWifiManager());
            if (info != null) {
                String wifiSSID = WifiUtils.formatSsid(info.getSSID());
                // Being on the target SSID reports success even without a broadcast. Being on any
                // other network, or on none, reports a timeout.
                if (wifiSSID.equals(ssid)) {
                    if (connectCallbacks.containsKey(wifiSSID)) {
                        Logger.log("connect wifi " + wifiSSID);
                        // 取消连接计时器
                        ConnectTimer timer = connectTimers.remove(wifiSSID);
                        if (timer != null) {
                            timer.cancel();
                        }
                        // 回调连接函数
                        ConnectCallback callback = connectCallbacks.remove(wifiSSID);
                        if (callback != null) {
                            callback.onConnected(wifiSSID);
                        }
                    }
                } else {
                    notifyTimeout();
                }
            } else {
                notifyTimeout();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 15s后wifi未被连接则重试进行连接
            if (!connected && millisUntilFinished < 20 * 1000) {
                connected = true;
                WifiInfo info = WifiUtils.getConnectionInfo(WifiManagerHolder.getWifiManager());
                if (info != null) {
                    String wifiSSID = WifiUtils.formatSsid(info.getSSID());
                    if (!wifiSSID.equals(ssid)) {
                        reconnect(ssid, password);
                    }
                } else {
                    reconnect(ssid, password);
                }
            }
        }
    }

    public interface ConnectCallback {
        /**
         * 连接超时
         */
        void onTimeout();

        /**
         * 连接成功
         *
         * @param ssid 连接上的Wifi ssid名
         */
        void onConnected(String ssid);
    }
}
