package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted after a new account was registered and signed in.
 */
public class RegisterEvent {
    public final Activity activity;
    public final String platform;
    public final String responseBody;
    public boolean showUserInfoForm;
    public boolean loginByAuthCode;

    public RegisterEvent(Activity activity, String platform, String responseBody) {
        this.activity = activity;
        this.platform = platform;
        this.responseBody = responseBody;
    }
}
