package com.renvozo.library.account.activity.base;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

/**
 * Base of the login and register screens.
 */
public class BaseAccountLoginRegisterActivity extends BaseAccountSdkActivity {

    /**
     * A tap on the empty area above a half-screen sheet hides the keyboard.
     */
    protected void onTopAreaClick() {
        hideSoftKeyboard();
    }
}
