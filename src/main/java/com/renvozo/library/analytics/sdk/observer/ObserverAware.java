package com.renvozo.library.analytics.sdk.observer;

/**
 * Takes the set of observers it notifies.
 */
public interface ObserverAware<T> {
    void setObservers(ObserverSet<T> observers);
}
