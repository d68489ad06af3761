package com.renvozo.library.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 * {@link #getNetworkType(Context)}: {@link #NETWORK_OK} when a network is connected, else a
 * negative reason.
 */
public class NetworkUtil {

    public static final int NETWORK_OK = 1;
    /** No context or no connectivity service. */
    public static final int NETWORK_NO_SERVICE = -1;
    /** No active network. */
    public static final int NETWORK_NONE = -2;
    /** An active network that is not connected. */
    public static final int NETWORK_NOT_CONNECTED = -3;
    /** The state could not be read (for instance a missing permission). */
    public static final int NETWORK_UNKNOWN = -5;

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static int getNetworkType(Context context) {
        try {
            if (context == null || context.getSystemService(Context.CONNECTIVITY_SERVICE) == null) {
                return NETWORK_NO_SERVICE;
            }
            NetworkInfo info = activeInfo(context);
            if (info == null) {
                return NETWORK_NONE;
            }
            return info.isConnected() ? NETWORK_OK : NETWORK_NOT_CONNECTED;
        } catch (Exception e) {
            return NETWORK_UNKNOWN;
        }
    }

    /** "wifi", "mobile", another connected network's type name in lower case, or "" offline. */
    public static String getNetworkTypeName(Context context) {
        try {
            NetworkInfo info = activeInfo(context);
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            String name = info.getTypeName();
            return name == null ? "" : name.toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) == NETWORK_OK;
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isAvailableNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        try {
            NetworkInfo info = activeInfo(context);
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }
}
