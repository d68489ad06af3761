package com.renvozo.library.application;

import android.app.Application;
import android.content.Context;

/**
 * Base of every Application of the app: keeps the running Application so that code without a
 * Context at hand reaches it through {@link #getApplication()} (or its short names).
 */
public class BaseApplication extends Application {

    private static Application sApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }

    /**
     * The running Application; when the process was started with another Application class,
     * the one that the framework holds for the process.
     */
    public static Application getApplication() {
        if (sApplication == null) {
            try {
                sApplication = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
                // no application yet
            }
        }
        return sApplication;
    }

    public static Application a() {
        return getApplication();
    }

    public static Application getInstance() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Context getAppContext() {
        return getApplication();
    }
}
