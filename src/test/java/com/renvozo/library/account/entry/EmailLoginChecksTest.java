package com.renvozo.library.account.entry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenEmailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The half-screen email login checks its fields in order before any request is sent. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginChecksTest {
    private AccountSdkLoginScreenEmailActivity screen;

    @Before
    public void setUp() {
        Activity host = Robolectric.setupActivity(Activity.class);
        AccountSdkLoginScreenEmailActivity.start(host, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(AccountSdkLoginScreenEmailActivity.class, intent).setup().get();
    }

    private String submit(String email, String password) {
        ((EditText) screen.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) screen.findViewById(R.id.et_login_pwd)).setText(password);
        screen.submitLogin();
        ShadowLooper.idleMainLooper();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyEmailIsAskedForFirst() {
        assertEquals(screen.getString(R.string.accountsdk_login_email), submit("", ""));
    }

    @Test
    public void emptyPasswordIsAskedForNext() {
        assertEquals(screen.getString(R.string.accountsdk_login_password), submit("user@mail.example", ""));
    }

    @Test
    public void malformedEmailIsRefused() {
        assertEquals(screen.getString(R.string.accountsdk_login_email_prompt), submit("user-at-mail", "secret12"));
    }

    @Test
    public void addressWithAHyphenInItsDomainIsTakenAsAnEmail() {
        assertEquals(screen.getString(R.string.accountsdk_login_password_prompt), submit("user@my-mail.example", "abc"));
    }

    @Test
    public void passwordOutsideSixToSixteenCharactersIsRefused() {
        assertEquals(screen.getString(R.string.accountsdk_login_password_prompt), submit("user@mail.example", "abc"));
    }
}
