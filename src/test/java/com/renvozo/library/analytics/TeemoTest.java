package com.renvozo.library.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.module.event.Event;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK as the Application classes start it, and an event recorded through the facade.
 */
@RunWith(RobolectricTestRunner.class)
public class TeemoTest {

    @Test
    public void recordsEventsAfterStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Teemo.isInitialized());

        Teemo.logEvent("try_click", new Event.Param("color", "red"));
        AnalyticsAgent.logEvent("save_click");

        JSONObject params = null;
        boolean sawAgentEvent = false;
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline && (params == null || !sawAgentEvent)) {
            Cursor c = EventStoreManager.queryEvents(app, null, null, null, "_id ASC");
            while (c != null && c.moveToNext()) {
                String id = c.getString(c.getColumnIndexOrThrow("event_id"));
                if ("try_click".equals(id)) {
                    params = new JSONObject(c.getString(c.getColumnIndexOrThrow("params")));
                    assertTrue(c.getString(c.getColumnIndexOrThrow("device_info")).length() > 2);
                } else if ("save_click".equals(id)) {
                    sawAgentEvent = true;
                }
            }
            if (c != null) {
                c.close();
            }
            Thread.sleep(50);
        }
        assertEquals("red", params.getString("color"));
        assertTrue(sawAgentEvent);
        assertTrue(Teemo.getTeemoId().length() > 0);
    }
}
