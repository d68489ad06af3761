package com.renvozo.boot.init;

import android.content.Context;

/**
 * Holds the process's base context from the start of Application.attachBaseContext, for code that
 * runs before the Application itself is ready.
 */
public class ContextInitializer {

    private static Context sContext;

    public static void init(Context base) {
        sContext = base;
    }

    public static Context getContext() {
        return sContext;
    }
}
