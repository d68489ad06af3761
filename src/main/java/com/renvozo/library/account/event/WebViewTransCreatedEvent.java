package com.renvozo.library.account.event;

/**
 * Posted when the transparent account web screen has been created.
 */
public class WebViewTransCreatedEvent {
}
