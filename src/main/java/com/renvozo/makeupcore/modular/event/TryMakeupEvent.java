package com.renvozo.makeupcore.modular.event;

/** Posted on the event bus when the try-on module changes what the home screen shows. */
public class TryMakeupEvent {
}
