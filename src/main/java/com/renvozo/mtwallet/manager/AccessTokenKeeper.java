/*
 * Stores the access token in the "mtwallet" preferences under the key "token", and counts the user
 * as logged in when that stored token is non-empty. The static field caches the last value read or
 * written.
 */
package com.renvozo.mtwallet.manager;

import android.text.TextUtils;

import com.renvozo.library.util.prefs.PrefsUtils;

public class AccessTokenKeeper {

    private static String accessToken;

    /**
     * 获得access_token
     */
    public static String getAccess_token() {
        accessToken = PrefsUtils.getString("mtwallet", "token", "");
        return accessToken;
    }

    public static boolean isUserLogin() {
        accessToken = getAccess_token();
        return !TextUtils.isEmpty(accessToken);
    }

    /**
     * 设置存储用户的token
     */
    public static void setAccessToken(String Token) {
        PrefsUtils.putString("mtwallet", "token", Token);
        accessToken = Token;
    }
}
