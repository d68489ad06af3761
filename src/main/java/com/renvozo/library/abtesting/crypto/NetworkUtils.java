/*
 * Reports whether an active network is connected. Returns false when the context or
 * ConnectivityManager is null, when getActiveNetworkInfo throws, or when there is no active
 * network.
 */
package com.renvozo.library.abtesting.crypto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络信息工具类
 */
public class NetworkUtils {

    /**
     * 检查是否有网络可用
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo networkInfo = null;
                // Any exception from the lookup is printed and swallowed, leaving networkInfo null
                // so the result falls back to false.
                try {
                    networkInfo = connManager.getActiveNetworkInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                isConnected = (networkInfo != null && networkInfo.isConnected());
            }
        }

        return isConnected;
    }
}
