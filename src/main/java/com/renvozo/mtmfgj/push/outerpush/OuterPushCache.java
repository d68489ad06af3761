package com.renvozo.mtmfgj.push.outerpush;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.renvozo.library.util.prefs.PrefsUtils;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;

/**
 * What system push leaves on the device: the device token, the link of the last push, and the
 * user the feedback chat was last loaded for.
 */
public class OuterPushCache {

    private static final String TABLE = "outer_push";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_PUSH_URL = "push_url";

    public static void save(Context context, String url) {
        PrefsUtils.putString(TABLE, KEY_PUSH_URL, url == null ? "" : url);
    }

    public static String readPushUrl(Context context) {
        return PrefsUtils.getString(TABLE, KEY_PUSH_URL, "");
    }

    public static void clearPushUrl(Context context) {
        PrefsUtils.remove(TABLE, KEY_PUSH_URL);
    }

    public static void saveDeviceToken(Context context, String token) {
        PrefsUtils.putString(TABLE, KEY_DEVICE_TOKEN, token == null ? "" : token);
    }

    public static String readDeviceToken(Context context) {
        return PrefsUtils.getString(TABLE, KEY_DEVICE_TOKEN, "");
    }

    /**
     * The token the app's servers know this device by: the push token, else the device id.
     */
    public static String getToken(Context context) {
        String token = readDeviceToken(context);
        return TextUtils.isEmpty(token) ? getClientId(context) : token;
    }

    public static String getClientId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The account uid the feedback chat belongs to; the device's client id without an account.
     */
    public static String getCachedUid(Context context) {
        String uid = UserCenterBridge.getAccountUid();
        return TextUtils.isEmpty(uid) ? getClientId(context) : uid;
    }
}
