package com.renvozo.library.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.renvozo.library.account.event.ActivityLifecycleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAccountSdkActivityTest {
    private final List<Integer> states = new ArrayList<>();
    private BaseAccountSdkActivity seenActivity;

    public class Collector {
        @Subscribe
        public void onEvent(ActivityLifecycleEvent event) {
            states.add(event.state);
            seenActivity = (BaseAccountSdkActivity) event.activity;
        }
    }

    private final Collector collector = new Collector();

    @Before
    public void register() {
        EventBus.getDefault().register(collector);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(collector);
    }

    @Test
    public void screenPostsEachLifecycleStepOfItsOwn() {
        ActivityController<BaseAccountSdkActivity> controller = Robolectric.buildActivity(BaseAccountSdkActivity.class);
        BaseAccountSdkActivity activity = controller.setup().get();
        assertEquals(Arrays.asList(1, 3, 4), states);
        assertSame(activity, seenActivity);

        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList(1, 3, 4, 5, 6, 2, 3, 4, 5, 6, 7), states);
    }

    @Test
    public void actionsWithinTheWindowAreThrottled() {
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 10_000);
        assertFalse(BaseAccountSdkActivity.isThrottled(300));
        assertTrue(BaseAccountSdkActivity.isThrottled(300));
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 299);
        assertTrue(BaseAccountSdkActivity.isThrottled(300));
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 1);
        assertFalse(BaseAccountSdkActivity.isThrottled(300));
    }
}
