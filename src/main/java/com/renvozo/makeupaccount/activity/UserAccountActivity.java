package com.renvozo.makeupaccount.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupcore.activity.MTBaseActivity;

/**
 * The account entry: a signed-in user gets the profile screen, anyone else the account SDK's
 * sign-in. It shows nothing itself and closes at once.
 */
public class UserAccountActivity extends MTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccountUtils.isLoggedIn()) {
            startActivity(new Intent(this, UserInformationActivity.class));
        } else {
            AccountUtils.launchAccountSdk(this);
        }
        finish();
    }
}
