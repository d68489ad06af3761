// Stand-in for the push SDK's entry point (outside code, not served by any registry). No push
// service runs here: no launch intent carries a push, there is no device token, and binds are
// only remembered.
package com.renvozo.pushkit.sdk;

import android.content.Context;
import android.content.Intent;

import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.TokenInfo;

public class MeituPush {

    private static Context context;
    private static InitOptions options;
    private static String uid;
    private static String country;

    public static void initAsync(Context appContext, InitOptions initOptions, boolean debug, PushChannel... channels) {
        context = appContext == null ? null : appContext.getApplicationContext();
        options = initOptions;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * @return whether the intent carried a push message that the SDK took over; never here.
     */
    public static boolean handleIntent(Context appContext, Intent intent) {
        return false;
    }

    public static TokenInfo getTokenInfo() {
        return null;
    }

    public static TokenInfo getTokenInfo(Context appContext) {
        return null;
    }

    public static PushChannel getPushChannel(Context appContext) {
        return null;
    }

    /**
     * @return 0: the token is not combined with a vendor channel's token.
     */
    public static int isCombine() {
        return 0;
    }

    public static void bindUid(Context appContext, long bindUid) {
        uid = String.valueOf(bindUid);
    }

    public static void unbindUid(Context appContext) {
        uid = null;
    }

    public static void bindCountry(Context appContext, String code) {
        country = code;
    }
}
