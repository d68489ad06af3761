package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted after a successful sign-in with the platform used and the server's answer.
 */
public class LoginEvent {
    public final Activity activity;
    public final String platform;
    public final String responseBody;
    public boolean showUserInfoForm;
    public boolean loginByAuthCode;

    public LoginEvent(Activity activity, String platform, String responseBody) {
        this.activity = activity;
        this.platform = platform;
        this.responseBody = responseBody;
    }
}
