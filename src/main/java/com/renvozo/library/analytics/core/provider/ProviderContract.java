package com.renvozo.library.analytics.core.provider;

public class ProviderContract {
}
