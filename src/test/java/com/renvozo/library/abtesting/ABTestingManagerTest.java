package com.renvozo.library.abtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ABTestingManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Before
    public void storeGroup() {
        context.getSharedPreferences("sp_sessional_ab", Context.MODE_PRIVATE).edit()
                .putString("sessional_data", "{\"ab_codes\":[{\"code\":7,\"count\":0,\"status\":1,\"lr\":0}],"
                        + "\"timeout\":0}")
                .commit();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                events.add(intent.getStringExtra("KEY_LOG_EVENT_ID"));
            }
        }, new IntentFilter("com.renvozo.library.analytics.ACTION_EVENT_POST"));
    }

    @Test
    public void firstHitOfAStoredCodePostsTheEnterEventsOnce() {
        assertTrue(ABTestingManager.isInABTesting(context, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[abcode_enter_test, abcode_enter_test_2]", events.toString());

        assertTrue(ABTestingManager.isInABTesting(context, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        assertTrue(ABTestingManager.getABTestingCode(context).contains("\"count\":2"));
    }

    @Test
    public void codesOutsideTheGroupAreNotInTheTest() {
        assertFalse(ABTestingManager.isInABTesting(context, 8));
        assertFalse(ABTestingManager.isInABTesting(context, 0));
        assertTrue(ABTestingManager.isInABTestingDryRun(context, 7, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }
}
