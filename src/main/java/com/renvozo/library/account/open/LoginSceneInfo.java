/*
 * Pairs a login tracking scene with extra phone tracking data; both fields are exposed only
 * through getters.
 */
package com.renvozo.library.account.open;

import com.renvozo.library.account.bean.AccountSdkPhoneExtra;

public class LoginSceneInfo {
    private DefaultLoginScene loginScene;
    private AccountSdkPhoneExtra phoneExtra;

    /**
     * 获取埋点场景
     *
     * @return 埋点场景
     */
    public DefaultLoginScene getLoginScene() {
        return loginScene;
    }

    /**
     * 获取手机埋点额外信息
     *
     * @return 手机埋点额外信息
     */
    public AccountSdkPhoneExtra getPhoneExtra() {
        return phoneExtra;
    }
}
