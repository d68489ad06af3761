/*
 * Holds one shared static copy of login data and reads its tick color, giving 0 when nothing is
 * cached.
 */
package com.renvozo.library.account.util.login;

import com.renvozo.library.account.bean.AccountSdkLoginDataBean;

/**
 * SDK内部维持的一份登录数据缓存
 */

public class LoginDataHolder {

    public static AccountSdkLoginDataBean loginData;

    public static int getTickColor() {
        return (loginData == null || (loginData.getTickColor() == 0)) ? 0 : loginData.getTickColor();

    }
}
