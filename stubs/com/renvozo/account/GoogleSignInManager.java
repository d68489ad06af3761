/*
 * Stand-in for the Google sign-in module (it wraps Google Play services sign-in, which no
 * registry serves). Sign-in is not available here: every attempt reports a connection failure
 * and no sign-in screen is started.
 */
package com.renvozo.account;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.renvozo.makeupcore.callback.MakeupSignInCallback;

public class GoogleSignInManager {
    public static String serverClientId;

    public void signIn(FragmentActivity activity, MakeupSignInCallback callback) {
        if (callback != null) {
            callback.onConnectFail("Google sign-in is not available");
        }
    }

    public Intent getSignInIntent() {
        return null;
    }

    public void handleSignInResult(Intent data, MakeupSignInCallback callback) {
        if (callback != null) {
            callback.onError();
        }
    }
}
