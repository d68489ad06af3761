package com.renvozo.makeupsenior.util;

import com.renvozo.library.util.storage.PrefsUtils;

/**
 * Whether the editor's help tip was shown and whether the part guide still has to be shown.
 */
public class HelpTipPrefs {
    private static final String SP_NAME = "BEAUTY_MAKEUP_TIPS";
    private static final String KEY_HELP_TIP_SHOWN = "HELP_TIP_SHOWN";
    private static final String KEY_GUIDE_NEEDED = "PART_GUIDE_NEEDED";

    public static boolean isShown() {
        return PrefsUtils.getBoolean(SP_NAME, KEY_HELP_TIP_SHOWN, false);
    }

    public static void setShown(boolean shown) {
        PrefsUtils.putBoolean(SP_NAME, KEY_HELP_TIP_SHOWN, shown);
    }

    public static boolean isGuideNeeded() {
        return PrefsUtils.getBoolean(SP_NAME, KEY_GUIDE_NEEDED, true);
    }

    public static void setGuideNeeded(boolean needed) {
        PrefsUtils.putBoolean(SP_NAME, KEY_GUIDE_NEEDED, needed);
    }
}
