/*
 * Task runner behind the engine: postRunnable uses runSync, runSynchronized uses runAsync.
 */
package com.renvozo.makeupeditor.core;

public interface ThreadDispatcher {
    void runSync(Runnable runnable);

    void runAsync(Runnable r);
}
