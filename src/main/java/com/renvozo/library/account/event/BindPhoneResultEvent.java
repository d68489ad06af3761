package com.renvozo.library.account.event;

/**
 * Result of binding (type 0) or associating (type 1) a phone number.
 */
public class BindPhoneResultEvent {
    public final int type;
    public final boolean success;

    public BindPhoneResultEvent(int type, boolean success) {
        this.type = type;
        this.success = success;
    }
}
