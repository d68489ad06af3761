package com.renvozo.mtmfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.mtmfgj.home.MakeupMainActivity;
import com.renvozo.mtmfgj.startup.activity.LauncherSplashActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A start after the first one (the first goes straight to the home): the startup loads the ad
 * settings and the startup ad position from the ad server; a held ad shows until its count-down
 * ends, then the home opens (with no ad see StartupWithoutAdTest).
 */
@RunWith(RobolectricTestRunner.class)
public class StartupAdTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    private final List<String> adTexts = new ArrayList<>();
    private long adShownAt = -1;
    private long homeAt = -1;

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Before
    public void returningUser() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("software_info", Context.MODE_PRIVATE).edit()
                .putInt("last_version_code", AppVersionUtil.getVersionCode()).commit();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof AdActivity) {
                    adShownAt = SystemClock.uptimeMillis();
                    texts(activity.getWindow().getDecorView(), adTexts);
                } else if (activity instanceof MakeupMainActivity) {
                    homeAt = SystemClock.uptimeMillis();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Test
    public void heldStartupAdShowsUntilItsCountDownThenTheHome() throws Exception {
        Activity screen = StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), LauncherSplashActivity.class));

        assertEquals(MakeupMainActivity.class, screen.getClass());
        assertTrue(adTexts.toString(), adTexts.contains("New spring looks"));
        assertTrue("shown for " + (homeAt - adShownAt) + " ms", homeAt - adShownAt >= 5000);
    }
}
