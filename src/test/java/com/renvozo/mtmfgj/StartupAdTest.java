package com.renvozo.mtmfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.library.analytics.sdk.lifecycle.NothingLifecycle;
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

import java.time.Duration;
import java.util.ArrayList;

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

    private final ArrayList<View> adTexts = new ArrayList<>();
    private long adShownAt = -1;
    private long homeAt = -1;

    @Before
    public void watchTheScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new NothingLifecycle() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof AdActivity) {
                    adShownAt = SystemClock.uptimeMillis();
                    activity.getWindow().getDecorView().findViewsWithText(adTexts, "New spring looks",
                            View.FIND_VIEWS_WITH_TEXT);
                } else if (activity instanceof MakeupMainActivity) {
                    homeAt = SystemClock.uptimeMillis();
                }
            }
        });
    }

    /**
     * Starts the app as a user who has started it before, following its screens; on a busy machine
     * the startup's background work may outlast one follow, so what it opens later is followed too.
     */
    static Activity startAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("software_info", Context.MODE_PRIVATE).edit()
                .putInt("last_version_code", AppVersionUtil.getVersionCode()).commit();
        Activity screen = StartApp.follow(new Intent(app, LauncherSplashActivity.class));
        for (int i = 0; i < 500 && !(screen instanceof MakeupMainActivity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen = StartApp.follow(next);
            } else {
                Thread.sleep(20);
            }
        }
        return screen;
    }

    @Test
    public void heldStartupAdShowsUntilItsCountDownThenTheHome() throws Exception {
        Activity screen = startAgain();

        assertEquals(MakeupMainActivity.class, screen.getClass());
        assertEquals(1, adTexts.size());
        assertTrue("shown for " + (homeAt - adShownAt) + " ms", homeAt - adShownAt >= 5000);
    }
}
