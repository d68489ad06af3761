package com.renvozo.library.account.event;

/**
 * Posted when a sign-in flow has ended, so its screens close.
 */
public class LoginFinishEvent {
}
