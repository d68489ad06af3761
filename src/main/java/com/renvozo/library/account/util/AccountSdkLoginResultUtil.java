package com.renvozo.library.account.util;

import android.support.annotation.Nullable;

import com.renvozo.library.account.open.MTAccount;

/**
 * Holds the host app's sign-in result callback set through MTAccount.setResultCallback.
 */
public class AccountSdkLoginResultUtil {
    private static MTAccount.LoginResultCallback callback;

    public static void setCallback(@Nullable MTAccount.LoginResultCallback resultCallback) {
        callback = resultCallback;
    }

    @Nullable
    public static MTAccount.LoginResultCallback getCallback() {
        return callback;
    }
}
