/*
 * Answers string names from "string/<name>" entries of a parsed map and asks an optional fallback
 * lookup when the entry is missing.
 */
package com.renvozo.library.channel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

class FallbackConfigLookup extends AbstractConfigLookup {

    private final String channel;

    private final Map<String, Object> values;
    private final ConfigLookup fallback;

    FallbackConfigLookup(@NonNull Map<String, Object> values, @Nullable ConfigLookup fallback) {
        this.values = values;
        // A non-String value under "channel" makes this cast throw ClassCastException.
        channel = (String) values.get("channel");
        this.fallback = fallback;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T> T getValue(@NonNull String type, @NonNull String name, T defaultValue) {
        String key = XmlConfigParser.joinKey(type, name);
        Object object = values.get(key);
        if (object != null) {
            // Unchecked cast: a non-String value under a "string/" key throws ClassCastException
            // in lookup when assigned.
            return (T) object;
        }
        return defaultValue;
    }

    @Nullable
    @Override
    public String lookup(@NonNull String name) {
        String value = getValue("string", name, null);
        // A null fallback means missing names return null.
        if (value == null) {
            if (fallback != null) {
                value = fallback.lookup(name);
            }
        }
        return value;
    }
}
