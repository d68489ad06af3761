package com.renvozo.makeupaccount.event;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.renvozo.library.account.event.AccountLogoutEvent;
import com.renvozo.library.account.event.LoginEvent;
import com.renvozo.library.account.event.RegisterEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountLoginCallbackTest {

    @Test
    public void accountSdkEventsReachTheModulesCallbacks() {
        final List<String> calls = new ArrayList<>();
        com.renvozo.makeupaccount.login.AccountLoginCallback callback =
                new com.renvozo.makeupaccount.login.AccountLoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        calls.add("login");
                    }

                    @Override
                    public void onAccountChanged() {
                        calls.add("changed");
                    }
                };
        EventBus.getDefault().register(callback);
        try {
            EventBus.getDefault().post(new LoginEvent(null, "phone", "{}"));
            EventBus.getDefault().post(new RegisterEvent(null, "email", "{}"));
            EventBus.getDefault().post(new AccountLogoutEvent());
            ShadowLooper.idleMainLooper();
        } finally {
            EventBus.getDefault().unregister(callback);
        }
        assertEquals(Arrays.asList("login", "changed", "login", "changed", "changed"), calls);
    }
}
