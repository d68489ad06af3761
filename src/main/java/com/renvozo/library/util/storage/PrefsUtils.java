package com.renvozo.library.util.storage;

/** The preference helpers of {@link com.renvozo.library.util.prefs.PrefsUtils}. */
public class PrefsUtils extends com.renvozo.library.util.prefs.PrefsUtils {
}
