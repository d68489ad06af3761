package com.renvozo.library.account.event;

/**
 * The user switched to, as the JSON of its login data.
 */
public class CurrentUserEvent {
    public final String userJson;

    public CurrentUserEvent(String userJson) {
        this.userJson = userJson;
    }
}
