package com.renvozo.makeupcore.modular.event;

/** Posted on the event bus when the try-on entrance is switched on or off. */
public class TryOnSwitchEvent {
}
