package com.renvozo.webview.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.webview.core.CommonWebView;

import java.util.Locale;

/**
 * Logging and small helpers of the web view module. Info and debug lines are written only while
 * CommonWebView.isWriteLog() is on; warnings and errors always.
 */
public class WebViewUtils {

    public static void logDebug(String tag, String msg) {
        if (CommonWebView.isWriteLog()) {
            Log.d(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (CommonWebView.isWriteLog()) {
            Log.i(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * True for a URL whose path, without query or fragment, ends in ".apk".
     */
    public static boolean isApkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.toLowerCase(Locale.US).endsWith(".apk");
    }

    /**
     * Language tag of the device, for example "zh-CN", or just the language without a country.
     */
    public static String getDefaultLanguage() {
        Locale locale = Locale.getDefault();
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Appended to the web core's user agent: app package and version, soft id and language.
     */
    public static String getUserAgentSuffix(Context context, String language) {
        String packageName = context.getPackageName();
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            logWarn("WebViewUtils", "getUserAgentSuffix: " + e);
        }
        return packageName + "/" + versionName + " softid/" + CommonWebView.getSoftId() + " lang/" + language;
    }
}
