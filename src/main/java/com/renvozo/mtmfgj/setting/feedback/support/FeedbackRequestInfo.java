package com.renvozo.mtmfgj.setting.feedback.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.renvozo.library.util.app.AppVersionUtil;

import java.util.Locale;

/**
 * The device and app facts sent along with a feedback message in its "log" field.
 */
public class FeedbackRequestInfo {

    public static String buildInfo(Context context) {
        StringBuilder info = new StringBuilder();
        info.append("app=").append(AppVersionUtil.getVersionName())
                .append(" (").append(AppVersionUtil.getVersionCode()).append(')');
        info.append("; android=").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(')');
        info.append("; device=").append(Build.MANUFACTURER).append(' ').append(Build.MODEL);
        info.append("; locale=").append(Locale.getDefault());
        info.append("; network=").append(networkType(context));
        return info.toString();
    }

    static String networkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                return "none";
            }
            return network.getTypeName();
        } catch (Exception e) {
            return "unknown";
        }
    }
}
