/*
 * Stand-in for the share/sign-in SDK library libmtsns (Weibo, QQ, WeChat platforms), which no package
 * registry serves. No platform SDK is here: each platform reports its app as not installed (-1006).
 */
package com.renvozo.libmtsns.Weixin.token;

import android.content.Context;

/** The platform's sign-in token as kept in preferences (written when a WeChat sign-in result comes back). */
public final class WeixinTokenKeeper {
    private static final String PREFS = "sns_Weixin_token";

    private WeixinTokenKeeper() {
    }

    private static String read(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void keepAccessToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("access_token", token).apply();
    }

    public static String getAccessToken(Context context) {
        return read(context, "access_token");
    }

    public static String getRefreshToken(Context context) {
        return read(context, "refresh_token");
    }

    public static String getExpiresIn(Context context) {
        return read(context, "expires_in");
    }
}
