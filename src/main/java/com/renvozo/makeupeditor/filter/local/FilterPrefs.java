/*
 * Keeps two values in the MAKEUP_FILTER preferences: the last used filter id and whether the
 * bundled filters were imported.
 */
package com.renvozo.makeupeditor.filter.local;

import com.renvozo.library.util.storage.PrefsUtils;

/**
 * 滤镜使用记录
 */
public class FilterPrefs {
    private static final String FILTER_PREFS_NAME = "MAKEUP_FILTER";

    public static void setLastUsedFilterId(String filterId) {
        PrefsUtils.putString(FILTER_PREFS_NAME, "LAST_USED_FILTER_ID", filterId);
    }

    public static void setLocalParsed(boolean parsed) {
        PrefsUtils.putBoolean(FILTER_PREFS_NAME, "IS_LOCAL_PARSED_420", parsed);
    }

    public static boolean isLocalParsed() {
        return PrefsUtils.getBoolean(FILTER_PREFS_NAME, "IS_LOCAL_PARSED_420", false);
    }

    public static String getLastUsedFilterId() {
        // When no id has been saved, this returns "original", which FilterManager maps to the
        // original filter.
        return PrefsUtils.getString(FILTER_PREFS_NAME, "LAST_USED_FILTER_ID", "original");
    }
}
