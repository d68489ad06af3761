/*
 * Callback interface that is handed an Exception when an error is reported.
 */
package com.renvozo.library.flycamera.engine.callback;

public interface ErrorListener {
    public void onError(Exception e);
}
