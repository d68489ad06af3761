package com.renvozo.mtmfgj.home.util;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtmfgj.util.SoftwareInfoPrefs;

/**
 * State of home for this run: whether it was opened by startup, and whether the user is new (this
 * is the run after install).
 */
public class HomeUtils {

    private static volatile boolean fromStartup = true;

    public static boolean isFromStartup() {
        return fromStartup;
    }

    public static void setFromStartup(boolean value) {
        fromStartup = value;
    }

    public static boolean isNewUser() {
        return SoftwareInfoPrefs.handleVersionUpgrade(BaseApplication.getApplication())
                == SoftwareInfoPrefs.START_FIRST_RUN;
    }
}
