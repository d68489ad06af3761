/*
 * Wraps a GoogleSignInManager. startLogin hands it the callback and launches its sign-in intent
 * with request code 9001, and handleActivityResult later passes the returned Intent back to that
 * same manager for the callback. setClientId writes a static field that every manager shares.
 */
package com.renvozo.makeupaccount.login;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.renvozo.account.GoogleSignInManager;
import com.renvozo.makeupcore.callback.MakeupSignInCallback;

public class GoogleSignIn {

    private GoogleSignInManager delegate = new GoogleSignInManager();

    public static void setClientId(String clientId) {
        GoogleSignInManager.serverClientId = clientId;
    }

    public void handleActivityResult(Intent data, final MakeupSignInCallback callback) {
        delegate.handleSignInResult(data, callback);
    }

    public void startLogin(FragmentActivity activity, MakeupSignInCallback callback) {
        if (activity != null && !activity.isFinishing()) {
            delegate.signIn(activity, callback);

            Intent intent = delegate.getSignInIntent();
            // A null intent means nothing is launched, even though signIn has already received the
            // callback.
            if (intent != null) {
                activity.startActivityForResult(intent, 9001);
            }
        }
    }
}
