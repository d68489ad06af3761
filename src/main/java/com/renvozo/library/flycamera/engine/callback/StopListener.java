/*
 * Callback interface with one no-argument notification, onStop.
 */
package com.renvozo.library.flycamera.engine.callback;

public interface StopListener {
    public void onStop();
}
