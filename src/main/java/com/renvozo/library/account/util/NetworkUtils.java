/*
 * Classifies the device's active network into one of the CODE_* constants and derives a
 * usable-or-not flag from that code. Each getNetworkType call overwrites the two static fields
 * with the current ConnectivityManager and NetworkInfo, so all callers share them.
 * isNetworkAvailable treats the success code and the metered code alike as usable.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkUtils {

    public static final int CODE_NETWORKS_FLOW = -5;
    public static final int CODE_NETWORKS_UNKONW = -4;
    public static final int CODE_NETWORKS_UNCONNECT = -3;
    public static final int CODE_CONNECT_FAILD = -1;
    public static final int CODE_CONNECT_SUCCESS = 1;

    /**
     * 网络管理相关
     */
    private static ConnectivityManager connectivityManager;
    /**
     * Replaced on every getNetworkType call; it holds only the most recent lookup.
     */
    private static NetworkInfo networkInfo;

    /**
     * 查询网络状态
     *
     * @param context
     *
     * @return 网络状态：成功 CODE_CONNECT_SUCCESS 1，消耗流量 CODE_NETWORKS_FLOW -5，
     * 无网络 CODE_NETWORKS_UNCONNECT -3，无网络连接 CODE_CONNECT_FAILD -1，异常 CODE_NETWORKS_UNKONW -4
     */
    public static int getNetworkType(Context context) {
        // Stays the result if anything below throws, for example a null context gives -4.
        int result = CODE_NETWORKS_UNKONW;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network gives -3; a network that exists but is not connected gives -1.
            if (networkInfo == null) {
                //无网络
                result = CODE_NETWORKS_UNCONNECT;
            } else {
                if (!networkInfo.isConnected()) {
                    //无网络连接
                    result = CODE_CONNECT_FAILD;
                } else {
                    String str = "";
                    // Null or empty extra info goes straight to the success code.
                    if (!TextUtils.isEmpty(networkInfo.getExtraInfo())) {
                        if (networkInfo.getExtraInfo().toLowerCase().indexOf(str) > 0)
                            //消耗流量
                            result = CODE_NETWORKS_FLOW;
                        else
                            //成功
                            result = CODE_CONNECT_SUCCESS;
                    } else
                        //成功
                        result = CODE_CONNECT_SUCCESS;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = CODE_NETWORKS_UNKONW;
        }
        return result;
    }

    /**
     * 查询网络是否可用
     *
     * @param context
     *
     * @return true 可连接    false 不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        int ret = getNetworkType(context);
        // 1 and -5 give true; -1, -3 and -4 give false.
        return (ret == CODE_CONNECT_SUCCESS) || (ret == CODE_NETWORKS_FLOW);
    }

}
