/*
 * Reads and writes two boolean flags in the SELFIE_CAMERA preference store: whether spot removal
 * is enabled and whether the custom makeup guide has been shown. Both read as false until written.
 */
package com.renvozo.makeupselfie.camera.statistics;

import com.renvozo.library.util.prefs.PrefsUtils;

public class MakeupPrefs {

    public static void setRemoveSpotsEnabled(boolean enabled) {
        PrefsUtils.putBoolean("SELFIE_CAMERA", "BEAUTY_REMOVE_SPOTS_ENABLE", enabled);
    }

    public static boolean isRemoveSpotsEnabled() {
        return PrefsUtils.getBoolean("SELFIE_CAMERA", "BEAUTY_REMOVE_SPOTS_ENABLE", false);
    }

    public static boolean isCustomGuideShown() {
        return PrefsUtils.getBoolean("SELFIE_CAMERA", "CUSTOM_MAKEUP_MODE_GUIDE_SHOWN", false);
    }

    public static void markCustomGuideShown() {
        PrefsUtils.putBoolean("SELFIE_CAMERA", "CUSTOM_MAKEUP_MODE_GUIDE_SHOWN", true);
    }
}
