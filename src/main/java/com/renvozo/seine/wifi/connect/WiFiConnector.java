/*
 * Drives one WiFi join through broadcasts. The constructor registers a receiver, and a handler
 * running up to three scans decides when scan results count. A scan listing the target SSID
 * triggers a connect, and a network-state broadcast showing that SSID connected reports
 * onConnected. Failure, timeout and success all end in stop(), which unregisters the receiver and
 * cancels pending scans.
 */
package com.renvozo.seine.wifi.connect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.renvozo.seine.util.Logger;
import com.renvozo.seine.wifi.connect.callback.WifiStateListener;

import java.util.List;

/**
 * 连接 WiFi 的类，与 UI 无关
 */
public class WiFiConnector {

    private static final String TAG =WiFiConnector.class.getSimpleName();

    static String getTag(){
        return TAG;
    }

    private Context context;
    private WifiStateListener callback;
    /**被连接的wifi名称*/
    private String targetSsid;
    /**被连接的wifi密码*/
    private String password;
    /**忽略大小写*/
    private boolean ignoreCase;
    /**
     * Tracks receiver registration so stop() unregisters only once, since a second
     * unregisterReceiver call would throw.
     */
    private boolean registered;
    /**
     * The handler sets this while scan attempts run, and scan results that arrive while it is
     * false are ignored.
     */
    private boolean scanning;

    /**判断wifi连接过程是否超时*/
    private final ScanHandler scanHandler;
    /**监听wifi状态*/
    private final IntentFilter intentFilter;
    /**wifi状态接收器*/
    private final BroadcastReceiver receiver;

    public WiFiConnector(Context context) {
        this.context = context;
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        this.intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        this.intentFilter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
        this.intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        this.intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleEvent(context, intent);
            }
        };
        // Registration happens here, so broadcasts reach handleEvent from construction until
        // stop().
        context.registerReceiver(this.receiver, this.intentFilter);
        this.registered = true;

        this.ignoreCase =true;
        // The handler binds to the constructing thread's Looper, so that thread must have one,
        // such as the main thread.
        this.scanHandler = new ScanHandler();
    }

    private void handleEvent(Context context, Intent intent) {
        String action =intent.getAction();
	    Logger.log(TAG,"handleEvent action =>>"+action);

        // Only results that arrive during a scan attempt are checked against the target.
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action) && scanning) {
            List<ScanResult> devices = WifiManagerHolder.getWifiManager().getScanResults();
            for (ScanResult device : devices) {
                String desiredNetworkSSID = WifiUtils.addQuotes(targetSsid);
                // Both names go through addQuotes so they compare in one form; with ignoreCase
                // true, a target of Home matches an access point named home.
                if(ignoreCase? desiredNetworkSSID.equalsIgnoreCase(WifiUtils.addQuotes(device.SSID)):desiredNetworkSSID.equals(WifiUtils.addQuotes(device.SSID))){

                    // Cancels the pending retry or timeout message before connecting, so the
                    // timeout path cannot fire over this attempt.
                    scanHandler.reset();
                    if (!WifiUtils.tryConnect(WifiManagerHolder.getWifiManager(), device, password)) {
                        if (null != callback) {
                            Logger.log(TAG,"connect failure");
                            callback.onDisconnected();
                            callback.onWifiEnabledChanged(false);
                        }
                        stop();
                    }
                    // Stops at the first match, giving one try per batch even when several access
                    // points share the SSID.
                    break;
                }
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            WifiInfo wifiInfo = WifiManagerHolder.getWifiManager().getConnectionInfo();
            if (null != wifiInfo) {
                if (info.isConnected() && wifiInfo.getSSID() != null) {
                    String desiredNetworkSSID = WifiUtils.addQuotes(targetSsid);
                    // getSSID() is compared as returned, which Android gives in double quotes for
                    // a UTF-8 name, matching the quoted target.
                    if(ignoreCase? desiredNetworkSSID.equalsIgnoreCase(wifiInfo.getSSID()):desiredNetworkSSID.equals(wifiInfo.getSSID())){
                        if (null != callback) {
                            callback.onConnected(wifiInfo);
                            callback.onWifiEnabledChanged(true);
                        }
                        stop();
                    }

                }
            }
        }
    }

    public void stop() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }

        // Clears the attempt count and any queued message 0, so no scan or timeout fires after
        // stopping.
        scanHandler.reset();
    }

    /**
     * Each message 0 runs one scan attempt and schedules the next check 5 s later: with attempts
     * at 0, 1 and 2 it scans, and the fourth message reports a timeout about 15 s after the first.
     */
    @SuppressLint("HandlerLeak")
    private class ScanHandler extends Handler {
        private int attempts = 0;

        void reset() {
            attempts = 0;
            scanning = false;
            this.removeMessages(0);
        }

        @Override
        public void handleMessage(Message message) {
            if (attempts < 3) {
                ++attempts;
                scanning = true;

                if (!WifiManagerHolder.getWifiManager().isWifiEnabled()) {
                    WifiManagerHolder.getWifiManager().setWifiEnabled(true);
                }

                if (!WifiManagerHolder.getWifiManager().startScan()) {
                    if (null != callback) {
                        Logger.log(getTag(),"scan failure");
                        callback.onDisconnected();
                        callback.onWifiEnabledChanged(false);
                    }
                    stop();
                } else {
                    sendEmptyMessageDelayed(0, 5000);
                }
            } else {
                attempts = 0;
                scanning = false;
                if (null != callback) {
                    Logger.log(getTag(),"timeout failure");
                    callback.onDisconnected();
                    callback.onWifiEnabledChanged(false);
                }
                stop();
            }
        }
    }

}
