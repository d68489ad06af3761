/*
 * Callback interface that reports Wi-Fi being switched on or off, a connection along with its
 * WifiInfo, and a disconnection.
 */
package com.renvozo.seine.wifi.connect.callback;

import android.net.wifi.WifiInfo;

/**
 * wifi state callback.
 */
public interface WifiStateListener {

    void onWifiEnabledChanged(boolean enabled);

    void onConnected(WifiInfo wifiInfo);

    void onDisconnected();
}
