package com.renvozo.library.account.sso;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.application.BaseApplication;

/**
 * Keeps this app's single sign-on data (client id and token of the signed-in account).
 */
public class SsoManager {
    private static final String PREFS = "ACCOUNT_SSO";
    private static final String KEY_BEAN = "sso_bean";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveSsoBean(AccountSSOBean bean) {
        if (bean != null) {
            prefs().edit().putString(KEY_BEAN, GsonUtils.toJson(bean)).apply();
        }
    }

    public static void clearSsoBean() {
        prefs().edit().remove(KEY_BEAN).apply();
    }

    @Nullable
    public static AccountSSOBean getSsoBean() {
        String json = prefs().getString(KEY_BEAN, "");
        if (json.isEmpty()) {
            return null;
        }
        try {
            return GsonUtils.fromJson(json, AccountSSOBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
