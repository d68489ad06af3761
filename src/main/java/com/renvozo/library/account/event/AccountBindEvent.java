package com.renvozo.library.account.event;

/**
 * Posted when a bind screen closes; ignored is true when the user skipped binding.
 */
public class AccountBindEvent {
    public final boolean ignored;

    public AccountBindEvent(boolean ignored) {
        this.ignored = ignored;
    }
}
