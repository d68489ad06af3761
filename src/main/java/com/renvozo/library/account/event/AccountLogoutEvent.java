package com.renvozo.library.account.event;

/**
 * Posted after the signed-in account was cleared.
 */
public class AccountLogoutEvent {
}
