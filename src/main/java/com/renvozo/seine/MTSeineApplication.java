/*
 * Keeps a static reference to the running Application, set by onCreate or setApplication, so code
 * without a Context can fetch it through getApplication.
 */
package com.renvozo.seine;

import android.app.Application;

/**
 * 类描述：[获取Application类]
 */

public class MTSeineApplication extends Application {
    /**
     * Stays null until onCreate runs or setApplication is called.
     */
    private static Application sApplication = null;

    public static Application getApplication() {
        return sApplication;
    }

    public static void setApplication(Application application) {
        MTSeineApplication.sApplication = application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }
}
