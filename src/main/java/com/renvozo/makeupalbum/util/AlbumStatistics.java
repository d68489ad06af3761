package com.renvozo.makeupalbum.util;

import com.renvozo.library.analytics.EventTracker;

import java.util.HashMap;

/** album_enter: the album was opened to pick a picture. */
public final class AlbumStatistics {
    private AlbumStatistics() {
    }

    public static void report() {
        EventTracker.logEvent("album_enter", new HashMap<String, String>(0));
    }
}
