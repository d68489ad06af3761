package com.renvozo.makeupeditor.filter.local;

import com.renvozo.library.util.d.c_2;

/**
 * 滤镜使用记录
 */
public class FilterPrefs {
    private static final String FILTER_PREFS_NAME = "MAKEUP_FILTER";

    public static void setLastUsedFilterId(String filterId) {
        c_2.b(FILTER_PREFS_NAME, "LAST_USED_FILTER_ID", filterId);
    }

    public static void setLocalParsed(boolean parsed) {
        // If this key name changes, the new key reads as false and the bundled filters are parsed
        // again.
        c_2.c(FILTER_PREFS_NAME, "IS_LOCAL_PARSED_420", parsed);
    }

    public static boolean isLocalParsed() {
        return c_2.a(FILTER_PREFS_NAME, "IS_LOCAL_PARSED_420", false);
    }

    public static String getLastUsedFilterId() {
        // Defaults to "original", the no-filter entry.
        return c_2.a(FILTER_PREFS_NAME, "LAST_USED_FILTER_ID", "original");
    }
}
