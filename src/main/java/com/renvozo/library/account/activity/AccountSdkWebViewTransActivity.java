/*
 * Transparent variant of the account web view activity that can reveal its fragment's view on
 * demand. It announces its creation with a WebViewTransCreatedEvent on the default EventBus.
 * showContentViewOnUiThread makes the web fragment's root view visible when called from any
 * thread.
 */
package com.renvozo.library.account.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.renvozo.library.account.event.WebViewTransCreatedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 透明页以处理协议展示跳转
 */
public class AccountSdkWebViewTransActivity extends BaseAccountSdkWebViewActivity {
    private void setContentViewVisible() {
        // Does nothing if the inherited webFragment or its view does not exist yet.
        if (webFragment != null) {
            View contentView = webFragment.getView();

            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showContentViewOnUiThread() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            setContentViewVisible();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setContentViewVisible();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The event is posted before super.onCreate, so subscribers hear of the activity before
        // the inherited creation steps run.
        EventBus.getDefault().post(new WebViewTransCreatedEvent());
        super.onCreate(savedInstanceState);
    }
}
