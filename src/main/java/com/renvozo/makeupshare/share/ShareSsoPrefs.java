/*
 * Stores one boolean SSO-success flag under the "MAKEUP_SHARE" preferences name; isSsoSuccess
 * returns false when the flag has never been written.
 */
package com.renvozo.makeupshare.share;

import com.renvozo.library.util.prefs.SharedPreferencesUtils;

public class ShareSsoPrefs {
    private static final String KEY_SSO_SUCCESS = "SHARE_SSO_SUCCESS";

    public static void setSsoSuccess(boolean isSuccess) {
        SharedPreferencesUtils.putBoolean("MAKEUP_SHARE", KEY_SSO_SUCCESS, isSuccess);
    }

    public static boolean isSsoSuccess() {
        return SharedPreferencesUtils.getBoolean("MAKEUP_SHARE", KEY_SSO_SUCCESS, false);
    }
}
