package com.renvozo.library.analytics.sdk.content;

/**
 * Told by an {@link Observable} that its content changed.
 */
public interface Observer {
    void update();
}
