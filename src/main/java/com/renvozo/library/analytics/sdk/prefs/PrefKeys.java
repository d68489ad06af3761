package com.renvozo.library.analytics.sdk.prefs;

public class PrefKeys {
}
