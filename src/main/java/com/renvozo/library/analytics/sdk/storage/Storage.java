package com.renvozo.library.analytics.sdk.storage;

import android.support.annotation.NonNull;

/**
 * A key-value store of the SDK. Values are read by name with a fallback, or through a typed
 * {@link StorageKey}, which carries the name and the fallback.
 */
public interface Storage {
    boolean isInitialized();

    long getVersion();

    boolean getBoolean(@NonNull String key, boolean def);

    int getInt(@NonNull String key, int def);

    long getLong(@NonNull String key, long def);

    String getString(@NonNull String key, String def);

    Storage put(@NonNull String key, int value);

    Storage put(@NonNull String key, long value);

    Storage put(@NonNull String key, String value);

    Storage put(@NonNull String key, boolean value);

    /**
     * Reads a typed key; the key's type decides which getter runs.
     */
    @SuppressWarnings("unchecked")
    default <T> T get(@NonNull StorageKey<T> key) {
        Class<T> type = key.type;
        if (type == String.class) {
            return (T) getString(key.name, (String) key.defValue);
        } else if (type == Integer.class) {
            return (T) Integer.valueOf(getInt(key.name, (Integer) key.defValue));
        } else if (type == Long.class) {
            return (T) Long.valueOf(getLong(key.name, (Long) key.defValue));
        } else if (type == Boolean.class) {
            return (T) Boolean.valueOf(getBoolean(key.name, (Boolean) key.defValue));
        }
        throw new IllegalArgumentException("Unsupported storage type: " + type);
    }

    default <T> Storage put(@NonNull StorageKey<T> key, T value) {
        Class<T> type = key.type;
        if (type == String.class) {
            return put(key.name, (String) value);
        } else if (type == Integer.class) {
            return put(key.name, ((Integer) value).intValue());
        } else if (type == Long.class) {
            return put(key.name, ((Long) value).longValue());
        } else if (type == Boolean.class) {
            return put(key.name, ((Boolean) value).booleanValue());
        }
        throw new IllegalArgumentException("Unsupported storage type: " + type);
    }

    default Storage putString(@NonNull StorageKey<String> key, String value) {
        return put(key.name, value);
    }
}
