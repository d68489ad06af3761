package com.renvozo.library.analytics.sdk.observer;

/**
 * Told that a watched content changed. The start of the SDK in a process counts as such a change,
 * so a change listener is also a process observer.
 */
public interface ChangeListener extends ProcessObserver {
    void onChange(ObserverEvent<String> contentEvent);

    @Override
    default void onProcessStart(ObserverAtom<String> extra) {
        onChange(new ObserverEvent<>(extra.mParam));
    }
}
