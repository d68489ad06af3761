package com.renvozo.business.ads.utils;

import java.util.Collection;

public class ArrayUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * @return "null" for no list, else the items joined as "[a, b]"
     */
    public static String listToString(Collection<?> collection) {
        return collection == null ? "null" : collection.toString();
    }
}
