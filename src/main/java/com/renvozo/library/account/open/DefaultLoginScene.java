package com.renvozo.library.account.open;

/**
 * The login screen to open first: the phone one, or the default one.
 */
public enum DefaultLoginScene {
    DEFAULT,
    PHONE
}
