package com.renvozo.makeupcore.util;

import com.google.gson.JsonElement;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.net.GsonManager;

import java.lang.reflect.Type;

/**
 * JSON to beans and back with the app's Gson. Text that does not parse gives null.
 */
public class JsonUtils2 {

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

    public static String toJsonString(Object object) {
        return toJson(object);
    }
}
