package com.renvozo.makeupaccount;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * Remembers that the user confirmed the profile screen's hint, so it is shown only once.
 */
public class AccountHintPrefs {
    private static final String PREFS = "account_hint";
    private static final String KEY_CONFIRMED = "hint_confirmed";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isHintConfirmed() {
        return prefs().getBoolean(KEY_CONFIRMED, false);
    }

    public static void setHintConfirmed() {
        prefs().edit().putBoolean(KEY_CONFIRMED, true).apply();
    }
}
