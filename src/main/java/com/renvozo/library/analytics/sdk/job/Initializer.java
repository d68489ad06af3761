package com.renvozo.library.analytics.sdk.job;

/**
 * Something loaded once before use.
 */
public interface Initializer {
    boolean isInitialized();

    void startInitialization();
}
