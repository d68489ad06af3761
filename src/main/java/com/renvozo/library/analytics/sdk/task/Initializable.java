package com.renvozo.library.analytics.sdk.task;

/**
 * Something loaded once, on first need.
 */
public interface Initializable {
    void initialize();

    boolean isInitialized();
}
