package com.renvozo.library.analytics.sdk.record;

public class EventRecord {
}
