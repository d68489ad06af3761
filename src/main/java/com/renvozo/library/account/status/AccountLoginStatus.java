package com.renvozo.library.account.status;

/**
 * The carrier providers read the same config state as {@link
 * com.renvozo.library.account.config.AccountLoginStatus}, under this name.
 */
public class AccountLoginStatus extends com.renvozo.library.account.config.AccountLoginStatus {
}
