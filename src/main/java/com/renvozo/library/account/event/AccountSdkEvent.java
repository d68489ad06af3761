package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * An event from an account web page: the code it sent and the activity that shows the page.
 */
public class AccountSdkEvent {
    public final String code;
    public final Activity activity;

    public AccountSdkEvent(String code, Activity activity) {
        this.code = code;
        this.activity = activity;
    }
}
