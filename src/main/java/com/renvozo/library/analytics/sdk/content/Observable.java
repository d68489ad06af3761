/*
 * Keeps a list of observers with no duplicates and calls update() on each in the order they
 * registered. Every access locks on the list itself.
 */
package com.renvozo.library.analytics.sdk.content;

import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;

public class Observable<T extends Observer> {
    private ArrayList<T> mObservers = new ArrayList<T>();

    public Observable() {

    }

    /**
     * Uses the list it is given directly as the backing store, so a test can preload the list or
     * inspect it.
     */
    @VisibleForTesting
    Observable(ArrayList<T> observers) {
        this.mObservers = observers;
    }

    public void registerObserver(T observer) {
        synchronized (mObservers) {
            if (observer == null) {
                throw new NullPointerException();
            }
            // contains uses equals, so registering an equal observer a second time does nothing;
            // null was already rejected above.
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void unregisterObserver(T observer) {
        synchronized (mObservers) {
            if (observer != null) {
                mObservers.remove(observer);
            }
        }
    }

    /**
     * update() runs while the lock is held, so other threads that register, unregister or count
     * observers wait until every update has returned.
     */
    public void notifyObservers() {
        synchronized (mObservers) {
            for (T observer : mObservers) {
                observer.update();
            }
        }
    }

    public int countObservers() {
        synchronized (mObservers) {
            return mObservers.size();
        }
    }
}
