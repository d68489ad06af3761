package com.renvozo.makeupaccount.login;

/**
 * The same callback as {@link com.renvozo.makeupaccount.event.AccountLoginCallback} under the name
 * some modules import.
 */
public abstract class AccountLoginCallback extends com.renvozo.makeupaccount.event.AccountLoginCallback {
}
