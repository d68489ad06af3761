package com.renvozo.makeupaccount;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * Remembers that the "complete your profile" dialog was shown after an account upgrade.
 */
public class AccountSdkUpgradeHelper {
    private static final String PREFS = "account_upgrade";
    private static final String KEY_SHOWN = "upgrade_dialog_shown";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isUpgradeDialogShown() {
        return prefs().getBoolean(KEY_SHOWN, false);
    }

    public static void markUpgradeDialogShown() {
        prefs().edit().putBoolean(KEY_SHOWN, true).apply();
    }
}
