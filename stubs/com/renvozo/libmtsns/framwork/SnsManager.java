/*
 * Stand-in for the share/sign-in SDK library libmtsns (Weibo, QQ, WeChat platforms), which no package
 * registry serves. No platform SDK is here: each platform reports its app as not installed (-1006).
 */
package com.renvozo.libmtsns.framwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvozo.libmtsns.framwork.i.SnsPlatform;

import java.util.HashMap;
import java.util.Map;

/** Keeps one instance of each platform class, bound to the activity that asked for it last. */
public final class SnsManager {
    private static final Map<Class<?>, SnsPlatform> platforms = new HashMap<>();

    private SnsManager() {
    }

    public static void init(boolean debug, boolean overseas) {
    }

    public static synchronized SnsPlatform getPlatform(Context context, Class<? extends SnsPlatform> type) {
        SnsPlatform platform = platforms.get(type);
        if (platform == null) {
            try {
                platform = type.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                return null;
            }
            platforms.put(type, platform);
        }
        if (context instanceof Activity) {
            platform.bind((Activity) context);
        }
        return platform;
    }

    /** The platform of that class if one was asked for before, else null. */
    public static synchronized SnsPlatform getPlatform(Class<? extends SnsPlatform> type) {
        return platforms.get(type);
    }

    /** Lets go of every platform and the activity it was bound to. */
    public static synchronized void releaseAll() {
        for (SnsPlatform platform : platforms.values()) {
            platform.release();
        }
        platforms.clear();
    }

    /** Hands a result on to the platforms bound to an activity. */
    public static synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SnsPlatform platform : platforms.values()) {
            if (platform.getActivity() != null && data != null) {
                platform.handleIntent(data);
            }
        }
    }
}
