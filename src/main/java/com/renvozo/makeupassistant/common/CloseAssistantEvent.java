package com.renvozo.makeupassistant.common;

/**
 * Posted on the event bus to close the skin assistant's home screen.
 */
public class CloseAssistantEvent {
}
