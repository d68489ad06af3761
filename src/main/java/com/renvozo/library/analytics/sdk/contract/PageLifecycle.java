package com.renvozo.library.analytics.sdk.contract;

/**
 * Told the lifecycle steps of a page.
 */
public interface PageLifecycle<T> {
    void create(T param);

    void destroy(T param);

    void visible(T param);

    void invisible(T param);
}
