package com.renvozo.library.analytics.sdk.storage;

public class SubProcessStorage {
}
