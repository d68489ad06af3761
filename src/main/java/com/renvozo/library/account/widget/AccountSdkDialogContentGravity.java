package com.renvozo.library.account.widget;

/**
 * Alignment of a dialog's message.
 */
public enum AccountSdkDialogContentGravity {
    CENTER,
    LEFT
}
