package com.renvozo.library.analytics;

import com.renvozo.library.analytics.Teemo.TeemoBuilder;
import com.renvozo.library.analytics.sdk.content.ContentDispatcher;

/**
 * A client which is not enabled, used outside the main process.
 */
final class DisabledTeemoClient extends TeemoClientBase {

    DisabledTeemoClient(TeemoBuilder builder) {
        super(builder);
    }

    @Override
    void configure(ContentDispatcher.Builder dispatcher) {
        // This dispatcher is built not started. isEnabled() is false, so extra params are not
        // saved here.
        dispatcher.setStartedFlag(false);
    }

    @Override
    void onInitialized(ContentDispatcher data) {
        // NOOP
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }

}
