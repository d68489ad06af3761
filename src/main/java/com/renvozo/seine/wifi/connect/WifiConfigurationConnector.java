package com.renvozo.seine.wifi.connect;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;

import com.renvozo.seine.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public class WifiConfigurationConnector {

    public interface ConnectCallback {
        void onError(String error);
    }

    private Context context;

    private String targetSsid;

    private String password;

    private ConnectCallback callback;

    private ConnectHandler handler;

    public WifiConfigurationConnector( Context context) {
        this.context = context;
        this.handler =new ConnectHandler(this);
    }

    public void setCallback(ConnectCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the saved configuration whose SSID matches, or null when none matches or the list is
     * null.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> existingConfigs = WifiManagerHolder.getWifiManager().getConfiguredNetworks();
        if (null == existingConfigs) {
            return null;
        }
        for (int i = 0; i < existingConfigs.size(); i++) {
            // Saved configurations keep the SSID wrapped in double quotes, so the plain name is
            // quoted before comparing, e.g. MyNet matches "MyNet" with its quotes.
            if (existingConfigs.get(i).SSID.equals("\"" + ssid+ "\"")) {
                return existingConfigs.get(i);
            }
        }
        return null;
    }

    /**
     * Checks whether the current network is the stored ssid. A connection still in progress is
     * left alone, so that association can complete before the next check.
     */
    private boolean isConnectedToTarget(){
        WifiInfo currentWifi = WifiUtils.getConnectionInfo(WifiManagerHolder.getWifiManager());
        if (targetSsid.equals(WifiUtils.removeQuotes(currentWifi.getSSID()))) {
            return true;
        }else {//has not connected to this wifi yet
            return false;
        }
    }

    private void connectToNetwork(String ssid, String password) {
        // enable WiFi if it isn't already enabled
        if (!WifiUtils.isWifiEnabled(context)) {
            WifiUtils.enableWifi(WifiManagerHolder.getWifiManager());
        }
        // set up the new WiFi configuration
        WifiConfiguration config = findConfiguredNetwork(ssid);
        if (null == config) {
            config = WifiUtils.createConfiguration(ssid, password);
        }
        // add configuration and connect to it
        config.networkId = WifiManagerHolder.getWifiManager().addNetwork(config);
        // enableNetwork with true also asks the system to disable the other saved networks.
        if (WifiUtils.findEnabledNetwork(WifiManagerHolder.getWifiManager(), config.networkId) == null) {
            WifiManagerHolder.getWifiManager().enableNetwork(config.networkId, true);

        }
        WifiManagerHolder.getWifiManager().reconnect();
    }

    /**
     * Keeps ssid for the checks that follow, once a second, which report an error if it is not
     * joined in time. Returns without disconnecting when the device is already on ssid.
     */
    public void connect(String ssid, String password) {
        targetSsid = ssid;
        this.password =password;

        // see what we're currently connected to
        WifiInfo currentWifi = WifiUtils.getConnectionInfo(WifiManagerHolder.getWifiManager());
        if (ssid.equals(WifiUtils.removeQuotes(currentWifi.getSSID()))) {
            return;
        }

        // disconnect from current network
        WifiManagerHolder.getWifiManager().disconnect();
        connectToNetwork(ssid, password);
        handler.removeMessages(ConnectHandler.MSG_COUNT);
        handler.retryCount = 0;
        handler.sendEmptyMessageDelayed(ConnectHandler.MSG_COUNT, 1000);
    }


    /**
     * Holds the connector weakly so that pending delayed messages do not keep it alive. Messages
     * are dropped once it has been collected.
     */
    private static class ConnectHandler extends Handler{

        public static final int MSG_COUNT = 1001;

        private WeakReference<WifiConfigurationConnector> connectorRef;

        private int retryCount = 0;

        private ConnectHandler(WifiConfigurationConnector connector) {
            this.connectorRef = new WeakReference<>(connector);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiConfigurationConnector connector = connectorRef.get();
            if(connector == null){
                return;
            }
            switch (msg.what){

                case MSG_COUNT:
                    if(!connector.isConnectedToTarget()){
                        // Rechecks every 1000 ms. retryCount goes 0 to 10 across 11 reschedules,
                        // and the next failed check reports the error. The error is reported only
                        // if a callback is set.
                        if(retryCount > 10){
                            if(connector.callback != null){
                                connector.callback.onError("cannot change to wifi " + connector.targetSsid);
                                Logger.log("cannot change to wifi " + connector.targetSsid);
                            }
                        } else{
                            retryCount ++;
                            sendEmptyMessageDelayed(MSG_COUNT, 1000);
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    }
}
