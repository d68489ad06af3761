package com.renvozo.mtmfgj.util;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.prefs.PrefsUtils;

/**
 * App-shell settings kept in the "makeup_prefs" table: start count, guide page, user plan dialog,
 * recommend box and the debug switch.
 */
public class MakeupPrefs {

    private static final String TABLE = "makeup_prefs";
    private static final String KEY_START_COUNT = "start_count";
    private static final String KEY_SHOW_GUIDE_PAGE = "show_guide_page";
    private static final String KEY_SHOWED_USER_PLAN = "showed_user_plan";
    private static final String KEY_CHECK_RECOMMEND_BOX = "check_recommend_box";
    private static final String KEY_DEBUG_ENABLED = "debug_enabled";

    public static int getStartCount() {
        return PrefsUtils.getInt(TABLE, KEY_START_COUNT, 0);
    }

    public static void setStartCount(int count) {
        PrefsUtils.putInt(TABLE, KEY_START_COUNT, count);
    }

    /**
     * The guide page shows until it has been seen once.
     */
    public static boolean isShowGuidePage() {
        return PrefsUtils.getBoolean(TABLE, KEY_SHOW_GUIDE_PAGE, true);
    }

    public static void setShowGuidePage(boolean show) {
        PrefsUtils.putBoolean(TABLE, KEY_SHOW_GUIDE_PAGE, show);
    }

    public static boolean isShowedUserPlan() {
        return PrefsUtils.getBoolean(TABLE, KEY_SHOWED_USER_PLAN, false);
    }

    public static void setShowedUserPlan(boolean showed) {
        PrefsUtils.putBoolean(TABLE, KEY_SHOWED_USER_PLAN, showed);
    }

    public static boolean isCheckRecommendBox() {
        return PrefsUtils.getBoolean(TABLE, KEY_CHECK_RECOMMEND_BOX, false);
    }

    public static void setCheckRecommendBox(boolean checked) {
        PrefsUtils.putBoolean(TABLE, KEY_CHECK_RECOMMEND_BOX, checked);
    }

    public static boolean isDebugEnabled() {
        return PrefsUtils.getBoolean(TABLE, KEY_DEBUG_ENABLED, false);
    }

    public static void setDebugEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, KEY_DEBUG_ENABLED, enabled);
    }

    public static void clearPrefs() {
        PrefsUtils.clear(BaseApplication.getApplication(), TABLE);
    }
}
