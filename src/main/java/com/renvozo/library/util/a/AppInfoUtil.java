package com.renvozo.library.util.a;

import com.renvozo.library.util.app.AppVersionUtil;

/** The application's version facts of {@link AppVersionUtil}. */
public class AppInfoUtil extends AppVersionUtil {

    public static String getAppVersionName() {
        return getVersionName();
    }
}
