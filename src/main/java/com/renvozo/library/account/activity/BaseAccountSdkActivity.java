/*
 * Base activity for the account screens. It wraps its context with the language from
 * AccountLanauageUtil and posts an ActivityLifecycleEvent to the default EventBus from each
 * lifecycle callback. It also hides the soft keyboard when the content area is tapped and offers
 * toast helpers that move to the UI thread when needed. A static, synchronized throttle lets
 * callers drop actions that come too soon after the last allowed one, with one window shared by
 * every instance.
 */
package com.renvozo.library.account.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.renvozo.library.account.event.ActivityLifecycleEvent;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.util.ui.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class BaseAccountSdkActivity extends FragmentActivity {
    // -1 未初始化, 0 created, 1 started, 2 resumed, 3 paused, 4 stopped, 5 destroyed
    private int lifecycleState = -1;
    private boolean contentClickListenerSet;
    private static long lastThrottleTime;
    /**
     * Returns lastTime while the clock is still before it; otherwise returns a new deadline
     * interval milliseconds from now. It uses elapsedRealtime, so wall-clock changes do not move
     * the window.
     */
    public static synchronized long nextAllowedTime(long interval,
                                                    long lastTime) {
        return (SystemClock.elapsedRealtime() < lastTime) ? lastTime
                : SystemClock.elapsedRealtime() + interval;
    }
    public static synchronized boolean isThrottled(long interval) {
        long nextAllowedActionTime = nextAllowedTime(interval, lastThrottleTime);
        // An unchanged deadline means the call fell inside the window. With interval 300 and a
        // stored deadline of 1300, a call at 1100 is throttled, while one at 1400 passes and moves
        // the deadline to 1700.
        if (nextAllowedActionTime == lastThrottleTime) {
            return true;
        } else {
            lastThrottleTime = nextAllowedActionTime;
            return false;
        }
    }
    public static synchronized boolean isThrottledDefault() {
        return isThrottled(300);
    }

    public void showToastRes(int textResId) {
        showToastResWithDuration(textResId, Toast.LENGTH_SHORT);
    }

    public void showToastResWithDuration(int textResId, int duration) {
        String string = getResources().getString(textResId);
        showToastText(string, duration);
    }

    public void showToast(String text) {
        showToastText(text, Toast.LENGTH_SHORT);
    }

    protected void setupContentClickListener() {
        // onStart runs again each time the activity returns to the foreground, so the flag keeps
        // the listener from being set more than once.
        if (!contentClickListenerSet) {
            contentClickListenerSet = true;
            findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftKeyboard();
                }
            });
        }
    }

    public void showToastText(final String text, final int duration) {
        // Toasts are shown directly on the main thread and posted through runOnUiThread from any
        // other thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ToastUtils.show(text, duration);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(text, duration);
                }
            });
        }
    }

    public void showAppToast(final String text) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // Uses the application context rather than the activity for this toast.
            ToastUtils.showWithContext(getApplicationContext(), text);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showWithContext(getApplicationContext(), text);
                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens in attachBaseContext, so the wrapped context is the activity's base
        // from the start.
        super.attachBaseContext(AccountSdkContextWrapper.wrap(newBase, AccountLanauageUtil.getLanguage()));
    }

    public void hideSoftKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            KeyboardUtils.hideKeyboardForView(this, currentFocus);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lifecycleState = 0;
        // Each callback posts a fixed code after calling super: 1 create, 2 restart, 3 start, 4
        // resume, 5 pause, 6 stop, 7 destroy.
        EventBus.getDefault().post(new ActivityLifecycleEvent(this, 1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        lifecycleState = 5;
        EventBus.getDefault().post(new ActivityLifecycleEvent(this, 7));
    }

    @Override
    protected void onPause() {
        super.onPause();

        lifecycleState = 3;
        EventBus.getDefault().post(new ActivityLifecycleEvent(this, 5));
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        EventBus.getDefault().post(new ActivityLifecycleEvent(this, 2));
    }

    @Override
    protected void onResume() {
        super.onResume();

        lifecycleState = 2;
        EventBus.getDefault().post(new ActivityLifecycleEvent(this, 4));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 点击内容区域时隐藏软键盘
        setupContentClickListener();

        lifecycleState = 1;
        EventBus.getDefault().post(new ActivityLifecycleEvent(this, 3));
    }

    @Override
    protected void onStop() {
        super.onStop();

        lifecycleState = 4;
        EventBus.getDefault().post(new ActivityLifecycleEvent(this, 6));
    }
}
