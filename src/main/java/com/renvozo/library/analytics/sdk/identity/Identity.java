package com.renvozo.library.analytics.sdk.identity;

public interface Identity {
}
