/*
 * Returns MtSecret.ToolMtEncode of the input, or null when the input is null or empty or the
 * encode call throws; any exception is logged as an error.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.secret.MtSecret;

public class SecretEncryptUtil {

    public static String encrypt(String src, boolean isUseSecurityLib) {
        String result = null;
        if (!TextUtils.isEmpty(src)) {
            try {
                result = MtSecret.ToolMtEncode(src, isUseSecurityLib);
            } catch (Exception exception) {
                AccountSdkLog.error(exception.toString());
            }
        }
        return result;
    }
}
