package com.renvozo.library.account.common.enums;

/**
 * Buttons under the bind-phone form: skip binding, or cancel it.
 */
public enum BindUIMode {
    IGNORE_AND_BIND,
    CANCEL_AND_BIND
}
