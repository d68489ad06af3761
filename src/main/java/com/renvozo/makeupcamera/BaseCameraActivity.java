/*
 * Base for camera screens. On create it sets the window brightness, keeps the screen on and
 * registers a private EventBus subscriber, which closes the screen when a ClassFilter event is
 * null or excludes its class. Page analytics are reported on resume and pause. onPageReady fires
 * after the first onPostResume.
 */
package com.renvozo.makeupcamera;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基类Activity
 */
public abstract class BaseCameraActivity extends MTBaseActivity {
    /**
     * A separate object is registered with EventBus instead of the activity itself. It is
     * registered in onCreate and removed in onDestroy.
     */
    private EventSubscriber eventSubscriber = new EventSubscriber();
    /**
     * Set on the first onPostResume and never cleared, so onPageReady runs once per instance and
     * not on later resumes.
     */
    private boolean pageReady;

    /**
     * 设置屏幕亮度
     */
    private void applyScreenBrightness() {
        try {
            final Window window = this.getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            // screenBrightness is a fraction from 0 to 1, so this asks for three quarters of full
            // brightness for this window only. Any failure is printed and ignored.
            lp.screenBrightness = 0.75f;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyScreenBrightness();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟页面统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!pageReady) {
            pageReady = true;
            onPageReady();
        }
    }

    /**
     * Called once, when the screen is first shown.
     */
    protected void onPageReady() {
    }

    /**
     * Called by {@link BaseCameraFragment} each time the camera preview has started.
     */
    protected void onCameraStarted() {
    }

    /**
     * EventBus 事件接收器
     */
    private class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassFilter filter) {
            // MAIN delivery means finish() runs on the UI thread. A null event closes every screen
            // registered at that moment.
            if (filter == null) {
                finish();
                return ;
            }

            // The check uses the runtime class, so a subclass must itself be in the filter or it
            // finishes.
            if (!filter.containsType(BaseCameraActivity.this.getClass())) {
                finish();
            }
        }
    }
}
