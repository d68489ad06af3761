package com.renvozo.makeupshare.share;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/** Remembers whether the user has ever finished a share. */
public final class ShareRecord {
    private static final String PREFS = "share_record";
    private static final String KEY_SHARED = "has_shared";

    private ShareRecord() {
    }

    public static boolean hasShared() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_SHARED, false);
    }

    public static void markShared() {
        BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SHARED, true).apply();
    }
}
