package com.renvozo.makeupcore.util;

import com.renvozo.makeupcore.config.AppConfig;

/** Whether this is a debuggable build. */
public class BuildModeUtil {

    public static boolean isDebugBuild() {
        return AppConfig.isDebug();
    }
}
