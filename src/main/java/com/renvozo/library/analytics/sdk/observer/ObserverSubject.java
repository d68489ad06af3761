package com.renvozo.library.analytics.sdk.observer;

/**
 * Holds observers of one kind and gives one object that passes each call on to all of them.
 */
public interface ObserverSubject<T> {
    void addObserver(T observer);

    int getObserverCount();

    /**
     * @return an object of the observer type whose calls reach every registered observer.
     */
    T getObserverDelegate();
}
