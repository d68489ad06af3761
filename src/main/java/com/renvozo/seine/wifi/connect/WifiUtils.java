package com.renvozo.seine.wifi.connect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.renvozo.seine.util.Logger;

import java.util.List;

/**
 * Wi-Fi helpers for joining the detector's access point: ssid quoting, configurations and
 * connecting through {@link WifiManager}.
 */
public class WifiUtils {

    private static final String TAG = "WifiUtils";

    /** The connection info, or null when the Wi-Fi service can't tell it. */
    public static WifiInfo getConnectionInfo(WifiManager wifiManager) {
        if (wifiManager == null) {
            return null;
        }
        try {
            return wifiManager.getConnectionInfo();
        } catch (Exception e) {
            Logger.log(TAG, "getConnectionInfo", e);
            return null;
        }
    }

    public static WifiInfo getWifiInfo(WifiManager wifiManager) {
        return getConnectionInfo(wifiManager);
    }

    /** The ssid without the quotes the system puts round it; "" for null. */
    public static String formatSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String removeQuotes(String ssid) {
        return formatSsid(ssid);
    }

    public static String trimQuotes(String ssid) {
        return formatSsid(ssid);
    }

    public static String normalizeSsid(String ssid) {
        return formatSsid(ssid);
    }

    public static String addQuotes(String ssid) {
        return "\"" + formatSsid(ssid) + "\"";
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static boolean enableWifi(WifiManager wifiManager) {
        return wifiManager != null && (wifiManager.isWifiEnabled() || wifiManager.setWifiEnabled(true));
    }

    /** Turns Wi-Fi on before a connect. */
    public static void prepareWifi() {
        enableWifi(WifiManagerHolder.getWifiManager());
    }

    /** Turns Wi-Fi on before a scan. */
    public static void prepareScan() {
        enableWifi(WifiManagerHolder.getWifiManager());
    }

    /** A WPA configuration for ssid, or an open one when password is empty. */
    public static WifiConfiguration createConfiguration(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = addQuotes(ssid);
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /** Adds configuration (unless known) and enables it; true when the system took it. */
    public static boolean connectWithConfiguration(WifiManager wifiManager, WifiConfiguration configuration, boolean disableOthers) {
        if (wifiManager == null || configuration == null) {
            return false;
        }
        int networkId = configuration.networkId;
        if (networkId == -1) {
            networkId = wifiManager.addNetwork(configuration);
        }
        if (networkId == -1) {
            Logger.log(TAG, "addNetwork failed " + configuration.SSID);
            return false;
        }
        boolean enabled = wifiManager.enableNetwork(networkId, disableOthers);
        wifiManager.reconnect();
        return enabled;
    }

    /** Connects to a scanned network, open ones without password. */
    public static boolean connectWithScanResult(WifiManager wifiManager, ScanResult result, String password) {
        if (result == null) {
            return false;
        }
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        boolean secured = capabilities.contains("WPA") || capabilities.contains("WEP");
        boolean wep = capabilities.contains("WEP") && !capabilities.contains("WPA");
        WifiConfiguration configuration = createConfiguration(formatSsid(result.SSID), secured && !wep ? password : null);
        if (wep && !TextUtils.isEmpty(password)) {
            configuration.wepKeys[0] = password.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}") ? password : "\"" + password + "\"";
            configuration.wepTxKeyIndex = 0;
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        }
        return connectWithConfiguration(wifiManager, configuration, true);
    }

    public static boolean tryConnect(WifiManager wifiManager, ScanResult result, String password) {
        return connectWithScanResult(wifiManager, result, password);
    }

    /** The saved network networkId when it is enabled, else null. */
    public static WifiConfiguration findEnabledNetwork(WifiManager wifiManager, int networkId) {
        if (wifiManager == null) {
            return null;
        }
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        for (WifiConfiguration config : configs) {
            if (config.networkId == networkId && config.status != WifiConfiguration.Status.DISABLED) {
                return config;
            }
        }
        return null;
    }

    public static boolean enableNetwork(WifiManager wifiManager, int networkId) {
        return wifiManager != null && wifiManager.enableNetwork(networkId, true);
    }
}
