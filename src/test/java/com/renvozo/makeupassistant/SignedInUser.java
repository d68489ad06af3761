package com.renvozo.makeupassistant;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.TokenStore;

import org.robolectric.RuntimeEnvironment;

/** A user signed in to the account SDK, as its sign-in leaves the token and the user behind. */
public final class SignedInUser {

    private SignedInUser() {
    }

    /**
     * The app start's account work loads the stored (empty) token into the SDK's shared bean on another thread;
     * a token kept at that moment is overwritten before it is stored, so it is kept again until it reads back
     * (a user signs in long after the start).
     */
    public static void signIn() {
        do {
            AccountSdkLoginConnectBean token = new AccountSdkLoginConnectBean();
            token.setAccess_token("token");
            token.setExpires_at(System.currentTimeMillis() / 1000 + 3600);
            TokenStore.keepAccessToken(token, AccountSdk.getClientIdForHost());
        } while (!AccountSdk.isLoggedIn());
        RuntimeEnvironment.getApplication().getSharedPreferences("ACCOUNT_TABLE", 0).edit()
                .putString("PREFERENCES_KEY_USER", "{\"id\":\"1001\",\"screen_name\":\"Ann\"}").commit();
    }
}
