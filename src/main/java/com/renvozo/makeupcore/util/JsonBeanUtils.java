package com.renvozo.makeupcore.util;

/**
 * Reads beans from JSON like {@link JsonUtils2}, under the name that the skin report uses.
 */
public class JsonBeanUtils {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtils2.fromJson(json, clazz);
    }
}
