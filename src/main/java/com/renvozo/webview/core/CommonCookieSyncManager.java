package com.renvozo.webview.core;

import android.content.Context;

import com.tencent.smtt.sdk.CookieSyncManager;

/**
 * createInstance must run before getInstance, which otherwise throws IllegalStateException.
 * Repeated create calls return the first instance and ignore the new context.
 */
public class CommonCookieSyncManager {
    private static CommonCookieSyncManager instance;
    private CookieSyncManager syncManager;

    public static synchronized CommonCookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "CommonCookieSyncManager::createInstance() needs to be called "
                            + "before CommonCookieSyncManager::getInstance()");
        }
        return instance;
    }

    public static synchronized CommonCookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CommonCookieSyncManager(context.getApplicationContext());
        }
        return instance;
    }

    private CommonCookieSyncManager(Context context) {
        // Only the application context is kept, so no Activity is held.
        syncManager = CookieSyncManager.createInstance(context.getApplicationContext());
    }

    /**
     * Sync any in-memory changes to the cookies to non-volatile storage.
     */
    public void sync() {
        try {
            syncManager.sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
