package com.renvozo.makeupcore.util;

/**
 * Reads beans from JSON like {@link GsonUtils}, under the name that the skin report uses.
 */
public class JsonBeanUtils {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GsonUtils.fromJson(json, clazz);
    }
}
