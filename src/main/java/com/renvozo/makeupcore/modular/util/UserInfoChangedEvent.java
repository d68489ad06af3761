package com.renvozo.makeupcore.modular.util;

/** Posted on the event bus when the signed-in user or their details changed. */
public class UserInfoChangedEvent {
}
