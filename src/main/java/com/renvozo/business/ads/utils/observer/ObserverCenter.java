package com.renvozo.business.ads.utils.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells every registered observer of an action, in the order they registered.
 */
public class ObserverCenter {

    private static final ObserverCenter INSTANCE = new ObserverCenter();

    private final CopyOnWriteArrayList<ActionObserver> mObservers = new CopyOnWriteArrayList<>();

    public static ObserverCenter getInstance() {
        return INSTANCE;
    }

    public void register(ActionObserver observer) {
        if (observer != null) {
            mObservers.addIfAbsent(observer);
        }
    }

    public void unregister(ActionObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyAll(String action, Object[] args) {
        for (ActionObserver observer : mObservers) {
            observer.onAction(action, args);
        }
    }
}
