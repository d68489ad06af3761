package com.renvozo.library.account.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountLanauageUtil;

/**
 * Gives an account screen resources in the account SDK's language.
 */
public class AccountSdkContextWrapper extends ContextWrapper {

    public AccountSdkContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) {
            return new AccountSdkContextWrapper(context);
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(AccountLanauageUtil.toLocale(language));
        return new AccountSdkContextWrapper(context.createConfigurationContext(configuration));
    }
}
