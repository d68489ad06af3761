package com.renvozo.library.analytics.sdk.module;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;

/**
 * A part of the live client, started once on the SDK's worker thread after set-up.
 */
public interface Module {
    default void onStart(ContentDispatcher dispatcher) {
    }
}
