package com.renvozo.library.analytics;

/**
 * Told when the gid of this device changes.
 */
public interface GidChangedListener {
    void onGidChanged(String gid, int status);
}
