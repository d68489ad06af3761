package com.renvozo.library.analytics.sdk.storage;

/**
 * A typed entry of a {@link Storage}: its name, value type and fallback value.
 */
public final class StorageKey<T> {
    public final String name;
    public final Class<T> type;
    public final T defValue;

    public StorageKey(String name, Class<T> type, T defValue) {
        this.name = name;
        this.type = type;
        this.defValue = defValue;
    }
}
