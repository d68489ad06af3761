package com.renvozo.makeupcore.modular.util;

/** Posted on the event bus to close the editor screens after a save. */
public class ActivityCloseEvent {
}
