/*
 * Calls its listener whenever a connectivity broadcast reports a connected, available Wi-Fi or
 * mobile network. Wi-Fi state broadcasts are matched but trigger nothing. The listener is set with
 * setListener, and while it is unset events are dropped. Which actions the receiver gets depends
 * on how it is registered.
 */
package com.renvozo.mtmfgjhomepage.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetWorkChangeReceiver extends BroadcastReceiver {
    private NetworkConnectedListener listener;

    public interface NetworkConnectedListener{
        void onNetworkConnected();
    }

    public void setListener(NetworkConnectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
            switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,0)){
                case WifiManager.WIFI_STATE_ENABLED:
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    break;
            }
        }

        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // All three checks must pass, so a network that is still CONNECTING is ignored.
            // Network types other than Wi-Fi and mobile are also ignored. Each matching broadcast
            // calls the listener again, so repeated calls can occur.
            if (networkInfo != null && NetworkInfo.State.CONNECTED==networkInfo.getState() && networkInfo.isAvailable()) {
                //WIFI 或移动网络连接成功
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if(listener != null){
                        listener.onNetworkConnected();
                    }
                }
            }
        }

    }
}
