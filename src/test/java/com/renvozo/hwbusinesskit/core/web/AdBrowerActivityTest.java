package com.renvozo.hwbusinesskit.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvozo.hwbusinesskit.core.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad browser of a full-screen s2s ad: closing it tells the ad's slot that it was closed.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBrowerActivityTest {

    private final List<String> closedSlots = new ArrayList<>();

    public class Collector {
        @Subscribe
        public void onClosed(AdBrowerActivity.AdBrowerActivityDestroyedEvent event) {
            closedSlots.add(event.getAdSlotId());
        }
    }

    private final Collector collector = new Collector();

    @Before
    public void setUp() {
        EventBus.getDefault().register(collector);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(collector);
    }

    @Test
    public void cancelClosesAndTellsTheSlot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdBrowerActivity.class);
        intent.putExtra(AdBrowerActivity.EXTRA_AD_SLOT_ID, "slot-9");
        intent.putExtra(AdBrowerActivity.EXTRA_URL, "https://ads.example/landing");
        AdBrowerActivity activity = Robolectric.buildActivity(AdBrowerActivity.class, intent).setup().get();

        activity.findViewById(R.id.rl_cancel).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("slot-9", closedSlots.get(0));
    }
}
