package com.renvozo.library.util.prefs;

/** The preference helpers of {@link com.renvozo.library.util.prefs.PrefsUtils}. */
public class SharedPreferencesUtils extends com.renvozo.library.util.prefs.PrefsUtils {
}
