/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt), which no package registry serves.
 * It hands everything on to the platform web view (android.webkit); there is no X5 core.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    /** The installed X5 core's version: 0, as there is none. */
    public static int getTbsVersion(Context context) {
        return 0;
    }
}
