package com.renvozo.library.account.operator2;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 兼容3家运营商SDK的工具类
 */
public interface OperatorLoginProvider {

    /**
     * 获取运营商的脱敏手机号
     */
    @NonNull
    String getSecurityPhone();

    /**
     * 预取运营商脱敏手机号
     */
    void prepareSecurityPhone(Context context);

    /**
     * 获取token
     *
     * @param context  the context of use
     * @param callback 得到token之后的回调
     */
    void requestToken(Context context, OperatorTokenCallback callback);

    /**
     * 清除号码
     */
    void clearSecurityPhone();
}
