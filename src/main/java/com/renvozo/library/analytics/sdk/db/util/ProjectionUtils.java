package com.renvozo.library.analytics.sdk.db.util;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only the values whose keys the projection knows, renamed to their columns.
 */
public final class ProjectionUtils {
    private ProjectionUtils() {
    }

    public static void applyProjection(HashMap<String, String> projection, ContentValues values) {
        if (values == null) {
            return;
        }
        Map<String, Object> renamed = new HashMap<>();
        for (String key : new ArrayList<>(values.keySet())) {
            String column = projection.get(key);
            if (column != null && !column.equals(key)) {
                renamed.put(column, values.get(key));
            }
            if (column == null || !column.equals(key)) {
                values.remove(key);
            }
        }
        for (Map.Entry<String, Object> entry : renamed.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                values.putNull(entry.getKey());
            } else {
                values.put(entry.getKey(), value.toString());
            }
        }
    }
}
