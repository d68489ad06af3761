package com.renvozo.library.account.event;

/**
 * Posted when a bind flow has finished, so its screens close.
 */
public class BindResultEvent {
}
