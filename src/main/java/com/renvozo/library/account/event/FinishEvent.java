package com.renvozo.library.account.event;

/**
 * Asks the open login screens to close.
 */
public class FinishEvent {
}
