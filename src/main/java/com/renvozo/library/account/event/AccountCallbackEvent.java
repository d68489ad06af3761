package com.renvozo.library.account.event;

/**
 * Carries the "callbackEvent" value that a web page asked the app to receive.
 */
public class AccountCallbackEvent {
    public final String callbackEvent;

    public AccountCallbackEvent(String callbackEvent) {
        this.callbackEvent = callbackEvent;
    }
}
