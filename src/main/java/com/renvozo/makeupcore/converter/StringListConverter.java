package com.renvozo.makeupcore.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores a list of strings in one TEXT column, as a JSON array. The type parameter is not used;
 * the DAOs create the converter with a diamond.
 */
public class StringListConverter<T> {

    private static final Gson GSON = new Gson();

    public List<String> fromDatabaseValue(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return GSON.fromJson(databaseValue, new TypeToken<List<String>>() {
        }.getType());
    }

    public String toDatabaseValue(List<String> entityProperty) {
        return entityProperty == null ? null : GSON.toJson(entityProperty);
    }
}
