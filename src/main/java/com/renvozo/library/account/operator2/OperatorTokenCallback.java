package com.renvozo.library.account.operator2;

import com.renvozo.library.account.open.MobileOperator;

/**
 * 在得到token之后的回调
 */
public interface OperatorTokenCallback {

    /**
     * 成功拿到token
     *
     * @param operator 哪个运营商
     * @param token    token是什么
     */
    void onSuccess(MobileOperator operator, String token);

    /**
     * token获取失败
     *
     * @param operator 哪家运营商
     */
    void onFailure(MobileOperator operator);
}
