package com.renvozo.library.account.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkUserExBean;
import com.renvozo.library.account.open.AccountSdk;

/**
 * Reads the signed-in user's profile from the user_ex stored with the current tokens.
 */
public class UserSessionHelper {

    /**
     * Null when no one is signed in or the stored profile is empty or unreadable.
     */
    @Nullable
    public static AccountSdkUserExBean getLocalUserExBean() {
        String userEx = AccountSdk.getUserEx();
        if (TextUtils.isEmpty(userEx)) {
            return null;
        }
        try {
            return GsonUtils.fromJson(userEx, AccountSdkUserExBean.class);
        } catch (Exception e) {
            AccountSdkLog.error("user_ex unreadable: " + e);
            return null;
        }
    }
}
