/*
 * Callback interface that returns an integer count when asked.
 */
package com.renvozo.library.flycamera.engine.callback;

public interface CountSource {
    public int getCount();
}
