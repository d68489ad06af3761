package com.renvozo.webcore;

import android.content.Context;

/**
 * Entry of the web core: keeps the application context that the web view helpers work with.
 */
public class MTWebSdk {

    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
