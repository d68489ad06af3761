package com.renvozo.library.analytics.sdk.observer;

/**
 * Observers of one kind, with one notifier object that reaches all of them.
 */
public interface ObserverHolder<T> {
    int getObserverCount();

    T getNotifier();
}
