/*
 * Answers string names from "string/<name>" entries of the map built by ChannelManager, with no
 * fallback.
 */
package com.renvozo.library.channel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

class MapConfigLookup extends AbstractConfigLookup {

    private final String channel;

    private final Map<String, Object> values;

    MapConfigLookup(@NonNull Map<String, Object> values) {
        this.values = values;
        // A non-String value under "channel" makes this cast throw.
        channel = (String) values.get("channel");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T> T getValue(@NonNull String type, @NonNull String name, T defaultValue) {
        String key = XmlConfigParser.joinKey(type, name);
        Object object = values.get(key);
        if (object != null) {
            return (T) object;
        }
        return defaultValue;
    }

    @Nullable
    @Override
    public String lookup(@NonNull String name) {
        // A channel_id declared as a string tag is also reachable here as "channel_id", since
        // parseElement stores it under its tag key too.
        return getValue("string", name, null);
    }
}
