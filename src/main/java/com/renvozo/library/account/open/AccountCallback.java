/*
 * Callbacks for the submit-status check with empty bodies, so a subclass overrides only the
 * outcomes it handles.
 */
package com.renvozo.library.account.open;

public abstract class AccountCallback {
    //is_submit既不是1也不是0时会调用本函数
    public void onSuccess() {

    }

    //如果接口发生网络或者未知等错误，会调用本函数
    public void onError(Exception exception) {

    }

    public void onResult(boolean isSubmit) {

    }

    //没有access token时会调用本函数
    public void onFinish() {


    }
}
