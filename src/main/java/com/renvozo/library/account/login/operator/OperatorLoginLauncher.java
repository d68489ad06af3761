package com.renvozo.library.account.login.operator;

import android.app.Activity;

import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.util.login.LoginDataHolder;
import com.renvozo.library.account.util.login.QuickLoginUtil;

/**
 * Starts carrier one-key sign-in with the login data a host app set for it.
 */
public class OperatorLoginLauncher {
    public static AccountSdkLoginDataBean loginData;

    public static void launch(Activity activity) {
        LoginDataHolder.loginData = loginData;
        QuickLoginUtil.quickLogin(activity, null);
    }
}
