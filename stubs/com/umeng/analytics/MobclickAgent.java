// Stand-in for the Umeng analytics agent: it records nothing and sends nothing. Members as the
// callers name them: onResume/onPause(Context), a(boolean) (crash catching switch) and
// c(Context) (told before the process is killed).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void a(boolean enabled) {
    }

    public static void c(Context context) {
    }
}
