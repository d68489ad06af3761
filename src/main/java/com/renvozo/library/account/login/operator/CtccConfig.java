package com.renvozo.library.account.login.operator;

/**
 * App id and key for CTCC one-key sign-in as the host app set them through MTAccount.
 */
public class CtccConfig {
    public static volatile String appId;
    public static volatile String appKey;
}
