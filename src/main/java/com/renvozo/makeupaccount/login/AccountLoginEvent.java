package com.renvozo.makeupaccount.login;

import com.renvozo.makeupcore.bean.AccountUser;

/**
 * The same event as {@link com.renvozo.makeupaccount.event.AccountLoginEvent} under the name some
 * modules import; subscribers of that type receive it too.
 */
public class AccountLoginEvent extends com.renvozo.makeupaccount.event.AccountLoginEvent {
    public AccountLoginEvent(AccountUser account) {
        super(account);
    }
}
