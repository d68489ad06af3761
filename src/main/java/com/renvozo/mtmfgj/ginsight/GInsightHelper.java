package com.renvozo.mtmfgj.ginsight;

import com.renvozo.library.util.prefs.PrefsUtils;

/**
 * Keeps when the device profile was last refreshed; startup refreshes it at most once a day. No
 * insight SDK is part of this build, so a refresh only records its time.
 */
public class GInsightHelper {

    private static final String TABLE = "ginsight";
    private static final String KEY_LAST_REFRESH = "last_refresh";

    public static long getLastRefreshTime() {
        return PrefsUtils.getLong(TABLE, KEY_LAST_REFRESH, 0);
    }

    public static void refresh() {
        PrefsUtils.putLong(TABLE, KEY_LAST_REFRESH, System.currentTimeMillis());
    }
}
