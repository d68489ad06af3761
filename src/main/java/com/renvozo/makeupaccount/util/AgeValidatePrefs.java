/*
 * Keeps the time of the last age validation, in milliseconds, in the AgeValidateSP preferences.
 */
package com.renvozo.makeupaccount.util;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.prefs.PrefsUtils;

import java.util.Date;

public class AgeValidatePrefs {
    public static void saveLastTime() {
        PrefsUtils.putLong("AgeValidateSP", "LAST_TIME_KEY", new Date().getTime());
    }

    public static long getLastTime() {
        // Returns 0 when no time was ever saved or after clearPrefs, which wipes the whole file.
        return PrefsUtils.getLong("AgeValidateSP", "LAST_TIME_KEY", 0L);
    }

    public static void clearPrefs() {
        PrefsUtils.clear(BaseApplication.getApplication(), "AgeValidateSP");
    }
}
