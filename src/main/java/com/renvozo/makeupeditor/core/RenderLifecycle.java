/*
 * Declares argument-free onStart and onStop hooks for render-bound objects.
 */
package com.renvozo.makeupeditor.core;

public interface RenderLifecycle {
    void onStart();

    void onStop();
}
