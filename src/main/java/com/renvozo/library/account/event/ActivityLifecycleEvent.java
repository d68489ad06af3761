package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * A lifecycle step of an account screen (1 create, 2 restart, 3 start, 4 resume, 5 pause, 6 stop,
 * 7 destroy, as BaseAccountSdkActivity posts them).
 */
public class ActivityLifecycleEvent {
    public final Activity activity;
    public final int state;

    public ActivityLifecycleEvent(Activity activity, int state) {
        this.activity = activity;
        this.state = state;
    }
}
