package com.renvozo.library.account.activity.base;

import android.os.Bundle;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.event.LoginEvent;
import com.renvozo.library.account.event.RegisterEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the login and register screens. They close once the SDK reports a login or register.
 */
public class BaseAccountLoginRegisterActivity extends BaseAccountSdkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RegisterEvent event) {
        finish();
    }

    /**
     * A tap on the empty area above a half-screen sheet hides the keyboard.
     */
    protected void onTopAreaClick() {
        hideSoftKeyboard();
    }
}
