package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * A lifecycle step of an account screen (1 create, 2 start, 3 resume, 4 pause, 5 stop, 6 destroy,
 * 7 restart, as BaseAccountSdkActivity posts them).
 */
public class ActivityLifecycleEvent {
    public final Activity activity;
    public final int state;

    public ActivityLifecycleEvent(Activity activity, int state) {
        this.activity = activity;
        this.state = state;
    }
}
