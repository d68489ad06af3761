package com.renvozo.library.labdataanalysis.utils;

import java.util.UUID;

/** Random ids: the 36-character form with dashes, or the 32 hex digits alone. */
public class UUIDCoderUtil {

    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }

    public static String getUUID() {
        return get36UUID().replace("-", "");
    }
}
