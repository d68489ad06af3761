package com.renvozo.makeupaccount.event;

import com.renvozo.makeupcore.bean.AccountUser;

/**
 * Posted when the signed-in account changed, with the account now signed in (null when none).
 */
public class AccountLoginEvent {
    private final AccountUser account;

    public AccountLoginEvent(AccountUser account) {
        this.account = account;
    }

    public AccountUser getAccount() {
        return account;
    }
}
