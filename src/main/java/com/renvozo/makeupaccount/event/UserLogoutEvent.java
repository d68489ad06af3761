package com.renvozo.makeupaccount.event;

/**
 * Posted when the user signed out from the profile screen.
 */
public class UserLogoutEvent {
}
