package com.renvozo.makeupcore.callback;

/** Outcome of a sign-in with another service (e.g. Google). */
public interface MakeupSignInCallback {

    void onTokenReceived(String token);

    void onConnectFail(String result);

    void onError();
}
