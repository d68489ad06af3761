/*
 * Caches the WifiManager system service in a static field, fetched once through the application
 * context and shared by every caller.
 */
package com.renvozo.seine.wifi.connect;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.renvozo.seine.MTSeineApplication;

public class WifiManagerHolder {

    private static WifiManager instance =null;

    public static WifiManager getWifiManager(){
        if (instance == null) {
            synchronized (WifiManagerHolder.class) {
                // The second check inside the lock keeps two threads from both fetching the
                // service.
                if (instance == null) {
                    instance = (WifiManager) MTSeineApplication.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                }
            }
        }
        return instance;

    }
}
