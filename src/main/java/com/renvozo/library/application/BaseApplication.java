package com.renvozo.library.application;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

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
     * The running Application: the one the framework holds for the process, or, before the
     * framework has published it (during attachBaseContext), the BaseApplication being attached.
     */
    public static Application getApplication() {
        Application current = currentApplication();
        return current != null ? current : sApplication;
    }

    private static Method sCurrentApplication;

    private static Application currentApplication() {
        try {
            if (sCurrentApplication == null) {
                sCurrentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            return (Application) sCurrentApplication.invoke(null);
        } catch (Exception e) {
            return null;
        }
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
