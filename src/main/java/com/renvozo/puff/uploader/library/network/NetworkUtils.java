/*
 * Reports whether the connectivity service sees an active, connected network. It returns false
 * only in that check. When there is no application context, or any exception occurs, it answers
 * true.
 */
package com.renvozo.puff.uploader.library.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qiniu.android.utils.ContextGetter;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        Context ctx = ContextGetter.applicationContext();
        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return true;
    }
}
