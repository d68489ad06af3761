package com.renvozo.library.analytics.sdk.observer;

/**
 * Something that notifies observers of one kind; it is given the subject to call.
 */
public interface ObserverOwner<T> {
    void inject(ObserverSubject<T> subject);
}
