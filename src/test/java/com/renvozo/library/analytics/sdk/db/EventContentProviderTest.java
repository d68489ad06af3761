package com.renvozo.library.analytics.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Constructor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The event store as the SDK reaches it: through the content resolver, at the authority built
 * from the package name.
 */
@RunWith(RobolectricTestRunner.class)
public class EventContentProviderTest {
    private static final String AUTHORITY = "com.renvozo.mtmfgj.analytics.EventDbProvider";
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    private static ContentValues event(String id, long time) {
        ContentValues values = new ContentValues();
        values.put("event_id", id);
        values.put("event_type", 1);
        values.put("event_source", 1);
        values.put("time", time);
        values.put("params", "{\"k\":\"v\"}");
        values.put("device_info", "{}");
        values.put("not_a_column", "dropped");
        return values;
    }

    @Test
    public void storesAnEventInTheCurrentSessionAndReadsItBack() {
        Uri session = resolver.insert(uri("sessions"), sessionValue("s-1"));
        assertNotNull(session);
        Uri row = resolver.insert(uri("events"), event("home_click", 1000L));
        assertNotNull(row);

        Cursor c = resolver.query(row, null, null, null, null);
        assertNotNull(c);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("home_click", c.getString(c.getColumnIndexOrThrow("event_id")));
            assertEquals("{\"k\":\"v\"}", c.getString(c.getColumnIndexOrThrow("params")));
            assertEquals("s-1", c.getString(c.getColumnIndexOrThrow("session_value")));
        } finally {
            c.close();
        }
    }

    @Test
    public void listQueryHonoursLimitAndDeleteRemovesRows() {
        for (int i = 0; i < 3; i++) {
            resolver.insert(uri("events"), event("lim" + i, i));
        }
        String mine = "event_id LIKE 'lim%'";
        Cursor limited = resolver.query(uri("events").buildUpon().appendQueryParameter("limit", "2").build(),
                null, mine, null, "_id ASC");
        assertEquals(2, limited.getCount());
        limited.close();

        assertEquals(1, resolver.delete(uri("events"), "event_id=?", new String[]{"lim1"}));
        Cursor rest = resolver.query(uri("events"), null, mine, null, null);
        assertEquals(2, rest.getCount());
        rest.close();
    }

    @Test
    public void deleteThroughAnEventUriRemovesOnlyThatEvent() {
        Uri first = resolver.insert(uri("events"), event("one0", 1L));
        resolver.insert(uri("events"), event("one1", 2L));

        assertEquals(1, resolver.delete(first, null, null));
        Cursor rest = resolver.query(uri("events"), null, "event_id LIKE 'one%'", null, null);
        assertEquals(1, rest.getCount());
        rest.close();
    }

    @Test
    public void aVersionOneStoreIsUpgradedWithItsSessionsAndEvents() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("teemo-v1.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT NOT NULL DEFAULT '', "
                + "event_type INTEGER NOT NULL DEFAULT 0, event_source TEXT NOT NULL DEFAULT 0, "
                + "time INTEGER NOT NULL DEFAULT 0, duration INTEGER NOT NULL DEFAULT 0, "
                + "params TEXT NOT NULL DEFAULT '', device_info TEXT NOT NULL DEFAULT '');");
        old.execSQL("INSERT INTO events (event_id, event_type) VALUES ('s-old', -101);");
        old.execSQL("INSERT INTO events (event_id, event_type, time) VALUES ('old_click', 1, 5);");
        old.setVersion(1);
        old.close();

        Constructor<EventDatabase> open = EventDatabase.class.getDeclaredConstructor(Context.class, String.class);
        open.setAccessible(true);
        SQLiteDatabase db = open.newInstance(context, "teemo-v1.db").writableDatabase();
        Cursor c = db.rawQuery("SELECT event_id, session_value, geo_location_info FROM events"
                + " JOIN sessions ON events.session_id = sessions.session_id", null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("old_click", c.getString(0));
            assertEquals("s-old", c.getString(1));
            assertEquals("", c.getString(2));
        } finally {
            c.close();
            db.close();
        }
    }

    @Test
    public void refusesWhatTheStoreDoesNotKeep() {
        assertNull(resolver.insert(uri("events"), null));
        try {
            resolver.insert(uri("geolocationinfo"), new ContentValues());
            fail("location is not inserted");
        } catch (UnsupportedOperationException expected) {
            // location is only updated
        }
        try {
            resolver.query(uri("sessions"), null, null, null, null);
            fail("sessions are not queried");
        } catch (IllegalArgumentException expected) {
            // only events are queried
        }
    }

    private static ContentValues sessionValue(String value) {
        ContentValues values = new ContentValues();
        values.put("session_value", value);
        return values;
    }
}
