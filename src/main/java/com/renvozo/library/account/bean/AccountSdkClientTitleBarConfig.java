package com.renvozo.library.account.bean;

/**
 * Look of the account screens' title bar as the host app sets it in the client configs.
 */
public class AccountSdkClientTitleBarConfig extends AccountSdkBaseBean {
}
