/*
 * Shares one Gson instance for converting objects to and from JSON, including parsing into an
 * ArrayList of a given element class.
 */
package com.renvozo.library.account.util;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

/**
 * Gson操作类
 */
public final class GsonUtils {

    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static <T> ArrayList<T> fromJsonToList(String json, Class<T> classOfT) {
        // The list type is built at runtime because the bare ArrayList class loses the element
        // type, and Gson would then fill the list with maps instead of classOfT objects.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, classOfT);
        return gson.fromJson(json, type);
    }

}
