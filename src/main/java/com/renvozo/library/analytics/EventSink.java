package com.renvozo.library.analytics;

/**
 * Receives a copy of each stored event record.
 */
public interface EventSink {
    void record(int type, String data, long id, long time, boolean flag);
}
