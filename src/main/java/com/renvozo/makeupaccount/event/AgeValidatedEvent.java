package com.renvozo.makeupaccount.event;

/**
 * Posted once the user's age has been confirmed.
 */
public class AgeValidatedEvent {
}
