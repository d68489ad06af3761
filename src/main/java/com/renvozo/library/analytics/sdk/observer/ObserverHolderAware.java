package com.renvozo.library.analytics.sdk.observer;

/**
 * Takes the holder of the observers it notifies.
 */
public interface ObserverHolderAware<T> {
    void setObserverHolder(ObserverHolder<T> holder);
}
