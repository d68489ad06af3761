/*
 * Handles a successful account login. It posts an AccountLoginEvent on the default EventBus, and
 * if a target page was set beforehand, it posts a task through ThreadUtil. That task refreshes the
 * member list and opens the device screen for the page. setTargetPage must be called before login
 * completes for the navigation to happen, and the target is used only once.
 */
package com.renvozo.mtmfgjhomepage;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeupaccount.login.AccountLoginCallback;
import com.renvozo.makeupaccount.login.AccountLoginEvent;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.skindetector.connect.SkinDetectorConnectActivity;
import com.renvozo.makeupassistant.skindetector.util.MultiUserManager;
import com.renvozo.makeupskininstrument.InstrumentManagerActivity;
import com.renvozo.mobile.emma.ConnectingActivity;
import com.renvozo.mobile.emma.utils.Logger;
import com.renvozo.mobile.emma.utils.ThreadUtil;

import org.greenrobot.eventbus.EventBus;

class LoginCallback extends AccountLoginCallback {
    Activity activity;
    /**
     * Expected values are "seine", "emma" or "nemo"; any other value opens nothing. Null means no
     * navigation after login.
     */
    String targetPage;

    public LoginCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess() {
        //发送监听事件
        EventBus.getDefault().post(new AccountLoginEvent(AccountUtils.getAccountUser()));
        // The event above is posted on every success, whether or not a target page is set.
        if (targetPage != null)
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfo("login success");
                    MultiUserManager.getInstance().fetchMembers();
                    // "seine" opens the skin detector connect screen, "emma" the connecting screen
                    // and "nemo" the instrument manager.
                    if (targetPage.equals("seine")) {
                        Intent i = new Intent(activity, SkinDetectorConnectActivity.class);
                        activity.startActivity(i);
                    } else if (targetPage.equals("emma")) {
                        Intent i = new Intent(activity, ConnectingActivity.class);
                        activity.startActivity(i);
                    } else if (targetPage.equals("nemo")) {
                        Intent i = new Intent(activity, InstrumentManagerActivity.class);
                        activity.startActivity(i);
                    }
                    // Cleared inside the task, so a later login does not repeat the navigation
                    // unless a new target is set.
                    targetPage = null;
                }
            });
    }

    public void setTargetPage(String targetPage) {
        this.targetPage = targetPage;
    }
}
