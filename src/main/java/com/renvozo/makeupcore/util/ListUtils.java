package com.renvozo.makeupcore.util;

import java.util.Collection;

public class ListUtils {

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
