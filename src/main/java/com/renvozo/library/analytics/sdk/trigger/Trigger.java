package com.renvozo.library.analytics.sdk.trigger;

public interface Trigger {
}
