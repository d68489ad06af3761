package com.renvozo.library.analytics.sdk.observer;

/**
 * Observers of one kind, with one object that reaches all of them.
 */
public interface ObserverSet<T> {
    int size();

    T getObserver();
}
