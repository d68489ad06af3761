package com.renvozo.mtmfgj.home.util;

import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.prefs.PrefsUtils;

/**
 * Texts of the bubbles shown over home's entries, by icon type (1 selfie, 2 senior makeup, 3
 * try-on), as the server's main-pop config gives them; a bubble is shown once per text.
 */
public class MainPopHelper {

    private static final String TABLE = "main_pop";
    private static final String KEY_TEXT = "text_";
    private static final String KEY_SHOWN = "shown_";

    public static void clear() {
        PrefsUtils.clear(BaseApplication.getApplication(), TABLE);
    }

    public static void savePop(int iconType, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!text.equals(getPop(iconType))) {
            PrefsUtils.putBoolean(TABLE, KEY_SHOWN + iconType, false);
        }
        PrefsUtils.putString(TABLE, KEY_TEXT + iconType, text);
    }

    public static String getPop(int iconType) {
        return PrefsUtils.getString(TABLE, KEY_TEXT + iconType, null);
    }

    /**
     * The text still to show for the type, or null.
     */
    public static String getUnshownPop(int iconType) {
        if (PrefsUtils.getBoolean(TABLE, KEY_SHOWN + iconType, false)) {
            return null;
        }
        return getPop(iconType);
    }

    public static void markShown(int iconType) {
        PrefsUtils.putBoolean(TABLE, KEY_SHOWN + iconType, true);
    }
}
