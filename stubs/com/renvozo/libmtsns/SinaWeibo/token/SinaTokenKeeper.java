/*
 * Stand-in for the share/sign-in SDK library libmtsns (Weibo, QQ, WeChat platforms), which no package
 * registry serves. No platform SDK is here: each platform reports its app as not installed (-1006).
 */
package com.renvozo.libmtsns.SinaWeibo.token;

import android.content.Context;

/** The platform's sign-in token as kept in preferences (nothing is written here without its SDK). */
public final class SinaTokenKeeper {
    private static final String PREFS = "sns_Sina_token";

    private SinaTokenKeeper() {
    }

    private static String read(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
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
