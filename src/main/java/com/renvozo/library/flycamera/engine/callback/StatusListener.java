/*
 * Callback interface that receives a numeric status type and a text description.
 */
package com.renvozo.library.flycamera.engine.callback;

public interface StatusListener {
    void onStatus(int type, String description);
}
