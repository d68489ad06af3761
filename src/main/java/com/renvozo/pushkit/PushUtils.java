/*
 * Static helpers for the push SDK. They build alias JSON, read manifest meta-data, hold a shared
 * OkHttpClient and Logger, schedule and cancel alarms, check installed packages and connectivity,
 * and send result broadcasts. Each broadcast's action is "com.renvozo.pushkit.action." plus the
 * PUSH_KIT_APP_ID meta-data. Each is limited to the app's own package and carries an int
 * "key_action" code (10000, 10002, 10003, 10100 or 10101) that says which kind of result it is.
 * The logger and client are created lazily under the PushUtils class lock, and createHttpClient
 * replaces the client that getHttpClient returns afterwards.
 */
package com.renvozo.pushkit;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.library.optimus.log.LogSwitch;
import com.renvozo.library.optimus.log.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utils.
 */
public class PushUtils {

    private static final String ALIAS_IMEI = "imei";
    private static final String ALIAS_GID = "gid";
    private static final String ALIAS_UID = "uid";

    /**
     * Public and volatile, so code elsewhere may assign a logger; getLogger returns whatever is
     * set and creates one only while this is null.
     */
    public static volatile Logger logger;

    /**
     * Returns a JSON object holding only the identifiers that are present, or null when none are.
     * For example, uid 42, an empty imei and gid "g" give {"uid":"42","gid":"g"}. A uid of 0
     * counts as absent, and the uid is stored as a string, not a number.
     */
    public static String buildAliasJson(long uid, String imei, String gid) {
        String aliasJson = null;
        try {
            JSONObject json = new JSONObject();
            if (uid != 0) {
                json.put(ALIAS_UID, Long.toString(uid));
            }
            if (!TextUtils.isEmpty(imei)) {
                json.put(ALIAS_IMEI, imei);
            }
            if (!TextUtils.isEmpty(gid)) {
                json.put(ALIAS_GID, gid);
            }
            if (json.length() > 0) {
                aliasJson = json.toString();
            }
        } catch (JSONException e) {
            getLogger().log("aliasJson", e);
        }
        return aliasJson;
    }

    /**
     * Reads a string from the application's manifest meta-data; returns "" only when the package
     * lookup fails, and otherwise whatever getString yields for the key.
     */
    public static String getMetaData(Context context, String key) {
        String metaData = "";
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            getLogger().logThrowable(e);
        }
        return metaData;
    }

    private static volatile OkHttpClient httpClient;

    /**
     * Double-checked lazy creation: the volatile read avoids locking once the client exists, and
     * the second null check under the lock stops two threads from each creating a client.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient != null) {
            return httpClient;
        } else {
            synchronized (PushUtils.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient();
                }
            }
            return httpClient;
        }
    }

    /**
     * Builds a client with 10 s connect, read and write timeouts, a LocalServerInterceptor first
     * and then the given interceptors in order. It stores it as the shared client, so later
     * getHttpClient calls return this one. Calling with no arguments passes an empty array, not
     * null, and still builds a new client; only an explicit null array returns the existing shared
     * client.
     */
    public static OkHttpClient createHttpClient(Interceptor... interceptors) {
        if (interceptors == null) {
            return getHttpClient();
        } else {
            synchronized (PushUtils.class) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .followSslRedirects(true)
                        .addInterceptor(new LocalServerInterceptor());
                for (Interceptor interceptor : interceptors) {
                    builder.addInterceptor(interceptor);
                }
                httpClient = builder.build();
                return httpClient;
            }
        }
    }

    /**
     * Turns logging on only when the "InnerConfig" preference file has key_show_log set to true;
     * absent or false leaves logging as it is.
     */
    public static void enableLogIfConfigured(Context context) {
        boolean print = PreferenceUtils.getBooleanPref(context,
                "InnerConfig", "key_show_log", false);
        if (print) {
            LogSwitch.enable(getLogger());
        }
    }

    public static void cancelAlarm(Context context, PendingIntent pi) {
        AlarmManager am = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
        am.cancel(pi);
    }

    /**
     * Schedules the PendingIntent at wall-clock now plus delay milliseconds using RTC_WAKEUP, so
     * the device wakes for it.
     */
    public static void scheduleAlarm(Context context, PendingIntent pi, long delay) {
        long triggerTime = System.currentTimeMillis() + delay;
        String msg;
        // For example, a delay of 30000 logs "30.0s", while 90000 is over a minute and logs 90000
        // / 60 / 1000 = "1.5min".
        if (delay <= (1000 * 60)) {
            msg = "Schedule alarm after " + (delay * 1.0 / 1000.0) + "s";
        } else {
            msg = "Schedule alarm after " + (delay * 1.0 / 60.0 / 1000.0) + "min";
        }
        getLogger().log(msg);
        AlarmManager am = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
        try {
            // API 23 and up uses the exact variant that also fires during Doze idle, API 19 to 22
            // uses setExact, and older versions use plain set. Any failure from the alarm service
            // is logged, not thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pi);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
            }
        } catch (Throwable t) {
            getLogger().log("setAlarmSchedule", t);
        }
    }

    /**
     * Delivers a received push payload to the host app with key_action 10000. The int argument
     * goes under key_channel. An empty or null payload sends nothing.
     */
    public static void sendPayloadBroadcast(Context context, String payload, int action, boolean isClick, boolean isArrivalStatistic) {
        if (TextUtils.isEmpty(payload)) {
            return;
        }

        Bundle bundle = new Bundle();
        String actionName = "com.renvozo.pushkit.action."
                + PushUtils.getMetaData(context, "PUSH_KIT_APP_ID");
        Intent intent = new Intent(actionName);
        // Setting the package restricts delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());

        bundle.putInt("key_action", 10000);
        bundle.putInt("key_channel", action);
        bundle.putBoolean("key_clicked", isClick);
        bundle.putBoolean("key_arrivalStatistic", isArrivalStatistic);
        bundle.putString("key_payload", payload);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void sendRegisterResult(Context context, boolean success,
                                          String pushId, int pushChannel,
                                          long uid, String imei, String gid, String errorMsg) {

        // && binds tighter than ||, so this returns when pushId is empty, when context is null, or
        // when uid is 0 and both imei and gid are empty, that is, when there is no identifier to
        // report.
        if (TextUtils.isEmpty(pushId) || context == null || uid == 0 && TextUtils.isEmpty(imei) && TextUtils.isEmpty(gid)) {
            return;
        }

        Bundle bundle = new Bundle();
        String action = "com.renvozo.pushkit.action."
                + PushUtils.getMetaData(context, "PUSH_KIT_APP_ID");
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());

        bundle.putInt("key_action", 10100);
        bundle.putString("key_token", pushId);
        bundle.putInt("key_channel", pushChannel);
        bundle.putBoolean("key_result", success);
        if (!TextUtils.isEmpty(errorMsg)) {
            bundle.putString("key_msg", errorMsg);
        }

        // Only the identifiers that are present are added, matching the rule in buildAliasJson
        // that a uid of 0 or an empty string means absent.
        if (uid != 0) {
            bundle.putLong("key_uid", uid);
        }
        if (!TextUtils.isEmpty(imei)) {
            bundle.putString("key_imei", imei);
        }
        if (!TextUtils.isEmpty(gid)) {
            bundle.putString("key_gid", gid);
        }

        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Reports a vendor-channel token alongside the main push id with key_action 10003. It sends
     * only when context is non-null and both pushId and tokenManu are non-empty. Optional
     * language, country and error message are added only when non-empty.
     */
    public static void sendManuTokenResult(Context context, boolean result,
                                           String pushId, int pushChannel, String tokenManu, int pushChannelManu,
                                           String appLang, String country, String errorMsg) {
        if (context != null && !TextUtils.isEmpty(pushId) && !TextUtils.isEmpty(tokenManu)) {
            String action = "com.renvozo.pushkit.action."
                    + PushUtils.getMetaData(context, "PUSH_KIT_APP_ID");
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            intent.putExtra("key_action", 10003);
            intent.putExtra("key_token", pushId);
            intent.putExtra("key_channel", pushChannel);
            intent.putExtra("key_token_manu", tokenManu);
            intent.putExtra("key_channel_manu", pushChannelManu);
            if (!TextUtils.isEmpty(appLang)) {
                intent.putExtra("key_app_lang", appLang);
            }
            if (!TextUtils.isEmpty(country)) {
                intent.putExtra("key_country", country);
            }
            intent.putExtra("key_result", result);
            if (!TextUtils.isEmpty(errorMsg)) {
                intent.putExtra("key_msg", errorMsg);
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * Same as sendManuTokenResult but for the main token alone, with key_action 10002; only pushId
     * must be non-empty.
     */
    public static void sendTokenResult(Context context, boolean result,
                                       String pushId, int pushChannel, String appLang, String country, String errorMsg) {
        if (context != null && !TextUtils.isEmpty(pushId)) {
            String action = "com.renvozo.pushkit.action."
                    + PushUtils.getMetaData(context, "PUSH_KIT_APP_ID");
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            intent.putExtra("key_action", 10002);
            intent.putExtra("key_token", pushId);
            intent.putExtra("key_channel", pushChannel);
            if (!TextUtils.isEmpty(appLang)) {
                intent.putExtra("key_app_lang", appLang);
            }
            if (!TextUtils.isEmpty(country)) {
                intent.putExtra("key_country", country);
            }
            intent.putExtra("key_result", result);
            if (!TextUtils.isEmpty(errorMsg)) {
                intent.putExtra("key_msg", errorMsg);
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * The tag is set on a local instance before it is published to the volatile field, so other
     * threads never see a logger without its "MLog" tag.
     */
    public static Logger getLogger() {
        if (logger != null) {
            return logger;
        } else {
            synchronized (PushUtils.class) {
                if (logger == null) {
                    Logger tmp = new Logger();
                    tmp.setTag("MLog");
                    logger = tmp;
                }
            }
            return logger;
        }
    }

    /**
     * Returns the PUSH_KIT_APP_ID meta-data with its last character removed, for example "abcd1"
     * becomes "abcd"; SignInterceptor passes this value to the signature generator.
     */
    public static String getTrimmedAppId(Context context) {
        String appId = PushUtils.getMetaData(context, "PUSH_KIT_APP_ID");
        return appId.substring(0, appId.length() - 1);
    }

    /**
     * Mirrors sendRegisterResult with key_action 10101, using the same guard and the same optional
     * identifier fields.
     */
    public static void sendUnbindResult(Context context, boolean success,
                                        String pushId, int pushChannel, long uid, String imei, String gid, String errorMsg) {
        if (TextUtils.isEmpty(pushId) || context == null || uid == 0 && TextUtils.isEmpty(imei) && TextUtils.isEmpty(gid)) {
            return;
        }

        Bundle bundle = new Bundle();
        String action = "com.renvozo.pushkit.action."
                + PushUtils.getMetaData(context, "PUSH_KIT_APP_ID");
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());

        bundle.putInt("key_action", 10101);
        bundle.putString("key_token", pushId);
        bundle.putInt("key_channel", pushChannel);
        bundle.putBoolean("key_result", success);
        if (!TextUtils.isEmpty(errorMsg)) {
            bundle.putString("key_msg", errorMsg);
        }

        if (uid != 0) {
            bundle.putLong("key_uid", uid);
        }
        if (!TextUtils.isEmpty(imei)) {
            bundle.putString("key_imei", imei);
        }
        if (!TextUtils.isEmpty(gid)) {
            bundle.putString("key_gid", gid);
        }

        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static String getSdkIntString() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    /**
     * Falls back to "" when package info cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo pi = getPackageInfo2(context);
        return null != pi ? pi.versionName : "";
    }

    /**
     * Falls back to -1 when package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo pi = getPackageInfo2(context);
        return null != pi ? pi.versionCode : -1;
    }

    private static PackageInfo getPackageInfo2(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            PushUtils.getLogger().logThrowable(e);
        }
        return pi;
    }

    /**
     * Returns 1 if any installed package's process name contains the Google Play services package
     * name, else 0. If listing packages fails, the list is treated as empty and the result is 0.
     */
    public static int hasGmsInstalled(Context context) {
        final String GmsPName = "com.google.android.gms";
        boolean hasGMSApp = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> pkgAppsList = null;
        try {
            pkgAppsList = pManager.getInstalledPackages(0);
        } catch (Exception e) {
            getLogger().debug("find gms", e);
        }

        int listSize = pkgAppsList == null ? 0 : pkgAppsList.size();
        for (int i = 0; i < listSize; i++) {
            PackageInfo packageInfo = pkgAppsList.get(i);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo.processName != null
                    && applicationInfo.processName.contains(GmsPName)) {
                hasGMSApp = true;
                break;
            }
        }

        return hasGMSApp ? 1 : 0;
    }

    /**
     * Returns true only when there is an active network that reports connected; no active network,
     * or any throwable from the lookup, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean haveConnectedNetwork = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                haveConnectedNetwork = activeNetInfo.isConnected();
            }
        } catch (Throwable e) {
            PushUtils.getLogger().log("checkNetConnection crash", e);
        }
        return haveConnectedNetwork;
    }
}
