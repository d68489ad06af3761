package com.renvozo.library.account.util;

/**
 * A host app's handler for account SDK events, set through MTAccount.setSdkListener. Every method
 * is optional.
 */
public abstract class AccountSdkListener {
}
