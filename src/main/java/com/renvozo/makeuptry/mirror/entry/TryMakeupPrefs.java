/*
 * Keeps the flags and counter in the TRY_MAKEUP_SP preferences store that decide whether
 * try-makeup guide hints appear. The mouth-shape and more-colour flags read true until written
 * false. The brand-guide counter starts at 3 and drops by one per decrement call.
 */
package com.renvozo.makeuptry.mirror.entry;

import com.renvozo.library.util.prefs.PrefsUtils;

public class TryMakeupPrefs {

    public static void setMouthShapeShown(boolean shown) {
        PrefsUtils.putBoolean("TRY_MAKEUP_SP", "TRY_MAKEUP_MOUTH_SHAPE", shown);
    }

    public static boolean isMouthShapeShown() {
        // Reads true when the key has never been written.
        return PrefsUtils.getBoolean("TRY_MAKEUP_SP", "TRY_MAKEUP_MOUTH_SHAPE", true);
    }

    public static int getBrandGuideShowCount() {
        return PrefsUtils.getInt("TRY_MAKEUP_SP","TRY_MAKEUP_SHOW_BRAND_GUIDE",3);
    }

    public static void decrementBrandGuideCount(){
        int count = getBrandGuideShowCount();
        // From the default 3, four calls store 2, 1, 0 and then -1; at -1 the check fails and the
        // value stays -1.
        if(count>=0) {
            count--;
            PrefsUtils.putInt("TRY_MAKEUP_SP","TRY_MAKEUP_SHOW_BRAND_GUIDE",count);
        }
    }


    /**
     * 用户永久隐藏更多颜色引导气泡引导
     */
    public static void hideMoreColor(){
        PrefsUtils.putBoolean("TRY_MAKEUP_SP","TRY_MAKEUP_SHOW_MORE_COLOR",false);
    }

    public static boolean isMoreColorShown() {
        return PrefsUtils.getBoolean("TRY_MAKEUP_SP", "TRY_MAKEUP_SHOW_MORE_COLOR", true);
    }
}
