package com.renvozo.library.account.event;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;

/**
 * The token set of the account that is now signed in.
 */
public class LoginConnectEvent {
    public final AccountSdkLoginConnectBean loginConnectBean;

    public LoginConnectEvent(AccountSdkLoginConnectBean loginConnectBean) {
        this.loginConnectBean = loginConnectBean;
    }
}
