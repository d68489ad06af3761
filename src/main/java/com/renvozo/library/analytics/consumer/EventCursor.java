package com.renvozo.library.analytics.consumer;

public class EventCursor {
}
