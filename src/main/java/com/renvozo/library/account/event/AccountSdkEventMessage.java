package com.renvozo.library.account.event;

/**
 * Result of a bind (type 0) or associate (type 1) phone request.
 */
public class AccountSdkEventMessage {
    public final int type;
    public final boolean success;

    public AccountSdkEventMessage(int type, boolean success) {
        this.type = type;
        this.success = success;
    }
}
