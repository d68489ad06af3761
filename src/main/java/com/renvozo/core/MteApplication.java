package com.renvozo.core;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * Holds the application context that the image engines load their libraries and models with.
 * Until init is called, the running Application is used.
 */
public class MteApplication {
    private static final MteApplication INSTANCE = new MteApplication();
    private Context context;

    public static MteApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        return context;
    }
}
