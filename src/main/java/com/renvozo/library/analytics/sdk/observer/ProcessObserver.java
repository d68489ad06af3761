package com.renvozo.library.analytics.sdk.observer;

/**
 * Told once the SDK has started in a process; the atom holds the pid.
 */
public interface ProcessObserver {
    void onProcessStart(ObserverAtom<String> extra);
}
