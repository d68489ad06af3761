package com.renvozo.makeupcore.env;

import com.renvozo.makeupcore.config.AppConfig;

/** Facts about the build the app runs as. */
public class AppEnvironment {

    /** True for a debuggable build, which shows the detector's debug values. */
    public static boolean isDebug() {
        return AppConfig.isDebug();
    }
}
