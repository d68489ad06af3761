/*
 * Stores one boolean flag under key "SHOW_TIP_DIALOG" in the "SelfieCameraSP" preference store.
 * The getter returns false until the setter has saved a value.
 */
package com.renvozo.makeupselfie.save.stats;

import com.renvozo.library.util.storage.PrefsUtils;

/**
 * tip dialog prefs
 **/

public class TipDialogPrefs {

    public static void setShowTipDialog(boolean needShow) {
        PrefsUtils.putBoolean("SelfieCameraSP", "SHOW_TIP_DIALOG", needShow);
    }

    public static boolean isShowTipDialog() {
        return PrefsUtils.getBoolean("SelfieCameraSP", "SHOW_TIP_DIALOG", false);
    }
}
