package com.renvozo.library.analytics;

/**
 * Kinds of event that the SDK records. {@link EventTracker} and {@link AnalyticsAgent} turn them
 * into the stored event_type number: ACTION 1, DEBUG 2, AUTO 3, IMAGE 4.
 */
public enum EventType {
    ACTION,
    DEBUG,
    AUTO,
    IMAGE
}
