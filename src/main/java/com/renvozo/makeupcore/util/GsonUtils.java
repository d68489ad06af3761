package com.renvozo.makeupcore.util;

import java.util.List;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonElement;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.net.GsonManager;

import java.lang.reflect.Type;

/**
 * JSON to beans and back with the app's Gson. Text that does not parse gives null.
 */
public class GsonUtils {

    private static final String TAG = "JsonUtils2";

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GsonManager.getInstance().getGson().fromJson(json, clazz);
        } catch (Exception e) {
            Debug.log(TAG, "fromJson: " + e);
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        try {
            return GsonManager.getInstance().getGson().fromJson(json, type);
        } catch (Exception e) {
            Debug.log(TAG, "fromJson: " + e);
            return null;
        }
    }

    public static String toJson(Object object) {
        return GsonManager.getInstance().getGson().toJson(object);
    }

    public static JsonElement toJsonTree(Object object) {
        return GsonManager.getInstance().getGson().toJsonTree(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    /** A JSON array as a list of beans; null when the text does not parse. */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        try {
            return GsonManager.getInstance().getGson().fromJson(json,
                    TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            Debug.log(TAG, "fromJsonList: " + e);
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }
}
