package com.renvozo.mtmfgj.home.halloween;

import com.renvozo.library.util.prefs.PrefsUtils;

/**
 * The Halloween look of home: on while the home config from the server switches it on and the
 * current time is inside its window. Kept in the "home_config" table.
 */
public class HalloweenConfig {

    private static final String TABLE = "home_config";
    private static final String KEY_ENABLED = "halloween_enabled";
    private static final String KEY_START = "halloween_start";
    private static final String KEY_END = "halloween_end";

    private static final HalloweenConfig INSTANCE = new HalloweenConfig();

    public static HalloweenConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        if (!PrefsUtils.getBoolean(TABLE, KEY_ENABLED, false)) {
            return false;
        }
        long now = System.currentTimeMillis();
        long start = PrefsUtils.getLong(TABLE, KEY_START, 0);
        long end = PrefsUtils.getLong(TABLE, KEY_END, Long.MAX_VALUE);
        return now >= start && now <= end;
    }

    /**
     * @param start start of the window in ms, 0 for none
     * @param end   end of the window in ms, 0 for none
     */
    public void update(boolean enabled, long start, long end) {
        PrefsUtils.putBoolean(TABLE, KEY_ENABLED, enabled);
        PrefsUtils.putLong(TABLE, KEY_START, start);
        PrefsUtils.putLong(TABLE, KEY_END, end <= 0 ? Long.MAX_VALUE : end);
    }
}
