/*
 * Keeps one Application in a static field so that code without a Context can reach it. The field
 * is null until setApplication runs.
 */
package com.renvozo.mobile.emma.utils;

import android.app.Application;

public class ApplicationHolder {
    static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        ApplicationHolder.application = application;
    }
}
