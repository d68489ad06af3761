/*
 * Declares synchronous and asynchronous entry points for running a Runnable.
 */
package com.renvozo.makeupeditor.core;

public interface PostDispatcher {
    void runSync(Runnable r);

    void runAsync(Runnable r);
}
