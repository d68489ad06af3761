/*
 * Stores and reads one boolean in the "CosmeticBagSP" preferences file. hasMirrorHistory returns
 * false until setHasMirrorHistory has stored a value; after that it returns whatever value was
 * passed in.
 */
package com.renvozo.usercenter.cosmeticbag.storage;

import com.renvozo.library.util.prefs.PrefsUtils;

public class CosmeticBagPreferences {

    public static void setHasMirrorHistory(boolean isCurrentUser) {
        PrefsUtils.putBoolean(SP_NAME, KEY_HAS_MIRROR_HISTORY, isCurrentUser);
    }

    public static boolean hasMirrorHistory() {
        return PrefsUtils.getBoolean(SP_NAME, KEY_HAS_MIRROR_HISTORY, false);
    }


    private static final String SP_NAME = "CosmeticBagSP";
    private static final String KEY_HAS_MIRROR_HISTORY = "USER_HAS_MIRROR_HISTORY";

}
