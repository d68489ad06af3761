package com.renvozo.library.analytics.sdk.lifecycle;

public class NothingLifecycle {
}
