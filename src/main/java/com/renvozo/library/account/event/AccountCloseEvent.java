package com.renvozo.library.account.event;

/**
 * Posted when an account screen closes, so the other account screens close too.
 */
public class AccountCloseEvent {
}
