package com.renvozo.library.analytics.sdk.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.util.Base64;

import com.renvozo.library.analytics.ClientContainer;
import com.renvozo.library.analytics.gid.GidManager;
import com.renvozo.library.analytics.gid.GidTrigger;
import com.renvozo.library.analytics.sdk.collection.EventCollector;
import com.renvozo.library.analytics.sdk.collection.PageCollector;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.module.event.Event;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the dispatcher applies to what it records: page pairs, debug events, switches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentDispatcherTest {
    private Application app;
    private ContentDispatcher dispatcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dispatcher = new ContentDispatcher.Builder(app, new ClientContainer.SimpleClientContainer())
                .setStartedFlag(true)
                .setAutoStart(false)
                .setGid(GidManager.getInstance())
                .setSwitchCollector(new EventCollector())
                .setPageCollector(new PageCollector())
                .build();
    }

    /**
     * The stored row of the event, waiting for the worker thread; null if none came within 5 s.
     */
    public static JSONObject awaitRow(String eventId, String pageId) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        do {
            Cursor c = EventStoreManager.queryEvents(RuntimeEnvironment.getApplication(), null, "event_id=?", new String[]{eventId}, "_id ASC");
            try {
                while (c != null && c.moveToNext()) {
                    String text = c.getString(c.getColumnIndexOrThrow("params"));
                    JSONObject params = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                    if (pageId == null || pageId.equals(params.optString("page_id"))) {
                        params.put("duration", c.getLong(c.getColumnIndexOrThrow("duration")));
                        return params;
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < deadline);
        return null;
    }

    @Test
    public void pageEndNeedsAStartAndCarriesTheDuration() throws Exception {
        dispatcher.getPageSink().onEvent("makeup_page");
        assertNotNull(awaitRow("page_start", "makeup_page"));
        Thread.sleep(20);
        dispatcher.getPageSink().onTimedEvent("makeup_page", new Event.Param("from", "home"));
        JSONObject end = awaitRow("page_end", "makeup_page");
        assertNotNull(end);
        assertEquals("home", end.getString("from"));
        assertTrue(end.getLong("duration") > 0);

        dispatcher.getPageSink().onTimedEvent("never_started");
        dispatcher.getPageSink().onEvent("marker_page");
        assertNotNull(awaitRow("page_start", "marker_page"));
        assertNull(awaitRow("page_end", "never_started"));
    }

    @Test
    public void debugEventsAreStoredOnlyWhenTheConfigAllowsThem() throws Exception {
        String config = "{\"sdk_debug_event\":\"[\\\"dbg_allowed\\\"]\"}";
        dispatcher.getStorage().put(StorageKeys.EVENT_CONFIG, Base64.encodeToString(config.getBytes(), Base64.NO_WRAP));

        dispatcher.getEventDispatch().onEvent(new Event(2, 0, "dbg_blocked", 0, 0));
        dispatcher.getEventDispatch().onEvent(new Event(2, 0, "dbg_allowed", 0, 0));
        assertNotNull(awaitRow("dbg_allowed", null));
        assertNull(awaitRow("dbg_blocked", null));
    }

    @Test
    public void networkIsOnAndTheOtherSwitchesOffUntilTurnedOn() {
        assertTrue(dispatcher.isSwitchOn(Switcher.NETWORK));
        assertFalse(dispatcher.isSwitchOn(Switcher.WIFI));
        dispatcher.switchOn(Switcher.WIFI);
        dispatcher.switchOff(Switcher.NETWORK);
        assertTrue(dispatcher.isSwitchOn(Switcher.WIFI));
        assertFalse(dispatcher.isSwitchOn(Switcher.NETWORK));
        assertTrue(dispatcher.isRequestForbidden());
    }

    @Test
    public void gidTriggerHandsTheStoredGidToItsCallback() {
        dispatcher.getStorage().putString(StorageKeys.GID, "gid-1");
        dispatcher.switchOff(Switcher.NETWORK);
        final String[] got = new String[1];
        new GidTrigger().trigger(result -> got[0] = result);
        assertEquals("gid-1", got[0]);
    }
}
