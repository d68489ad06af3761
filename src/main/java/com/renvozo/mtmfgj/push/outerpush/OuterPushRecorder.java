package com.renvozo.mtmfgj.push.outerpush;

import com.renvozo.library.util.prefs.PrefsUtils;

/**
 * Remembers the id of the last system push the user opened, and when.
 */
public class OuterPushRecorder {

    private static final String TABLE = "outer_push";
    private static final String KEY_LAST_PUSH_ID = "last_push_id";
    private static final String KEY_LAST_PUSH_TIME = "last_push_time";

    public static void record(String pushId) {
        PrefsUtils.putString(TABLE, KEY_LAST_PUSH_ID, pushId);
        PrefsUtils.putLong(TABLE, KEY_LAST_PUSH_TIME, System.currentTimeMillis());
    }

    public static String getLastPushId() {
        return PrefsUtils.getString(TABLE, KEY_LAST_PUSH_ID, null);
    }
}
