package com.renvozo.puff;

import android.content.Context;

/**
 * The application context the upload library works in; set by PuffConfig.Builder.
 */
public class PuffContext {

    private static Context context;

    public static void setContext(Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        }
    }

    public static Context getContext() {
        return context;
    }
}
