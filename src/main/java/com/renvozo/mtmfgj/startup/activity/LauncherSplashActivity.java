/*
 * Launch screen that either lingers after the push SDK handles the launch intent or forwards at
 * once to the startup screen. onCreate lets the push SDK inspect the intent, then finishes
 * immediately if another activity is already the task root, otherwise registers for FinishEvent.
 * onResume either schedules a finish two seconds later in the push case or starts the startup
 * screen with a fade and finishes. onDestroy unregisters the subscriber and drops any pending
 * delayed finish.
 */
package com.renvozo.mtmfgj.startup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.pushkit.sdk.MeituPush;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TeemoPage(pageId = "startuppage")
public class LauncherSplashActivity extends MTBaseActivity {

    private ExitSubscriber exitSubscriber = new ExitSubscriber();
    private boolean pushHandled = false;
    /**
     * Created on the main thread, so the delayed finish runs there; onDestroy removes it so it
     * cannot fire after the screen is gone.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remember whether a push SDK consumed the launch intent; onResume then stays on this
        // screen instead of forwarding to the startup screen.
        boolean handled = MeituPush.handleIntent(getApplicationContext(), getIntent());
        if (handled) {
            pushHandled = true;
        }

        //如果当前Activity不是Task的根Activity，则finish
        if (!isTaskRoot()) {
            finish();
        } else {
            EventBus.getDefault().register(exitSubscriber);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(exitSubscriber);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pushHandled) {
            // In the push case nothing is forwarded; the screen simply closes after 2000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000L);
        } else {
            startActivity(new Intent(this, MakeupStartupActivity.class));
            ActivityTransitions.transitionFadeIn(this);
            finish();
        }
    }

    //收到finish事件时，同步finish当前页面
    private class ExitSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FinishEvent finishEvent) {
            finish();
        }
    }
}
