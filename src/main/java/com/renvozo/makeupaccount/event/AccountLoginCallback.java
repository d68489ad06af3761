package com.renvozo.makeupaccount.event;

import com.renvozo.library.account.event.AccountLogoutEvent;
import com.renvozo.library.account.event.LoginEvent;
import com.renvozo.library.account.event.RegisterEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on the default EventBus; turns the account SDK's sign-in, register and sign-out
 * events into onLoginSuccess / onLogout, and any of them into onAccountChanged.
 */
public abstract class AccountLoginCallback {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        onLoginSuccess();
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RegisterEvent event) {
        onLoginSuccess();
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountLogoutEvent event) {
        onLogout();
        onAccountChanged();
    }

    public void onLoginSuccess() {
    }

    public void onLogout() {
    }

    public void onAccountChanged() {
    }
}
