package com.renvozo.makeupcore.modular.event;

/** Posted on the event bus to close the module's screens and go back to the home screen. */
public class BackHomeEvent {
}
