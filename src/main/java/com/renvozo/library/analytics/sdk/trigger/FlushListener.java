package com.renvozo.library.analytics.sdk.trigger;

import com.renvozo.library.analytics.sdk.observer.EventAddedObserver;

/**
 * Asked to look at the stored events (upload them) when the trigger says so.
 */
public interface FlushListener extends EventAddedObserver {
}
