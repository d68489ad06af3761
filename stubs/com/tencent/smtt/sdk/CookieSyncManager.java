/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt), which no package registry serves.
 * It hands everything on to the platform web view (android.webkit); there is no X5 core.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

/** Syncing cookies is the platform cookie manager's flush. */
public class CookieSyncManager {
    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
