/*
 * Keeps one process-wide handle on a fixed-name SQLite database at schema version 3 and hands out
 * its readable and writable connections. The inner SQLiteOpenHelper creates the events and
 * sessions tables on first open and upgrades one version step at a time. On downgrade it drops
 * every user table and rebuilds the current schema. Upgrading from version 1 rewrites the newest
 * 500 events, turning session start and end markers into sessions rows.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import com.renvozo.library.analytics.sdk.logging.Logger;

class EventDatabase {
    /**
     * Guarded by the synchronized getInstance.
     */
    private static EventDatabase instance;

    private final DatabaseHelper2 helper;

    private EventDatabase(Context context, String name) {
        // Version 3: opening a file with a lower version runs onUpgrade, and a higher version runs
        // onDowngrade.
        this.helper = new DatabaseHelper2(context, name, null, 3);
    }

    /**
     * The first caller's context builds the helper; contexts passed on later calls are ignored.
     */
    static synchronized EventDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new EventDatabase(context, "teemo.db");
        }
        return instance;
    }

    SQLiteDatabase readableDatabase() {
        // SQLiteOpenHelper opens the database on first use, and that first open is when onCreate,
        // onUpgrade or onDowngrade run.
        return helper.getReadableDatabase();
    }

    SQLiteDatabase writableDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * A simple data object to catch the old 'events' table cursor.
     * By hiding attributes as private, the inner class need a constructor to get data from Cursor.
     */
    private static class CachedEvent {
        private long id;
        private String eventId;
        private int eventType;
        private String eventSource;
        private long time;
        private int duration;
        private String params;
        private String deviceInfo;

        /**
         * Reads the eight version-1 columns from the cursor's current row. A missing column makes
         * getColumnIndexOrThrow throw, and onUpgrade's catch then rebuilds the events table.
         */
        public CachedEvent(Cursor c) {
            id = c.getLong(c.getColumnIndexOrThrow("_id"));
            eventId = c.getString(c.getColumnIndexOrThrow("event_id"));
            eventType = c.getInt(c.getColumnIndexOrThrow("event_type"));
            eventSource = c.getString(c.getColumnIndexOrThrow("event_source"));
            time = c.getLong(c.getColumnIndexOrThrow("time"));
            duration = c.getInt(c.getColumnIndexOrThrow("duration"));
            params = c.getString(c.getColumnIndexOrThrow("params"));
            deviceInfo = c.getString(c.getColumnIndexOrThrow("device_info"));
        }
    }

    private class DatabaseHelper2 extends SQLiteOpenHelper {

        DatabaseHelper2(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * The version-3 layout. A fresh install gets geo_location_info here directly, without
         * running any upgrade step.
         */
        private void createEventsTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE events ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "event_id TEXT NOT NULL DEFAULT '', "
                    + "event_type INTEGER NOT NULL DEFAULT 0, "
                    + "event_source TEXT NOT NULL DEFAULT 0, "
                    + "time INTEGER NOT NULL DEFAULT 0, "
                    + "duration INTEGER NOT NULL DEFAULT 0, "
                    + "params TEXT NOT NULL DEFAULT '', "
                    + "device_info TEXT NOT NULL DEFAULT '', "
                    + "session_id INTEGER NOT NULL DEFAULT 0, "
                    + "event_persistent BOOL NOT NULL DEFAULT 0, "
                    + "event_log_id INTEGER NOT NULL DEFAULT 0, "
                    + "switch_state TEXT NOT NULL DEFAULT '', "
                    + "permission_state TEXT NOT NULL DEFAULT '', "
                    + "bssid TEXT NOT NULL DEFAULT 'no_wifi', "
                    + "geo_location_info TEXT NOT NULL DEFAULT '' "
                    + ");");
        }

        /**
         * AUTOINCREMENT never reuses ids, so the newest session always has the highest session_id,
         * which the provider's "order by session_id desc limit 1" relies on.
         */
        private void createSessionsTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE sessions("
                    + "session_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "session_value TEXT NOT NULL DEFAULT '');");
        }

        /**
         * The old events tables need to be upgraded to V2 format.
         * This will delete all 'events' table rows and re-insert the last 500 events,
         * turning session start/end events into 'sessions' rows.
         */
        private void migrateEventsToV2(SQLiteDatabase db) {
            // Add new fields to events table.
            db.execSQL("ALTER TABLE events ADD COLUMN session_id INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE events ADD COLUMN event_persistent BOOL NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE events ADD COLUMN event_log_id INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE events ADD COLUMN switch_state TEXT NOT NULL DEFAULT '';");
            db.execSQL("ALTER TABLE events ADD COLUMN permission_state TEXT NOT NULL DEFAULT '';");
            db.execSQL("ALTER TABLE events ADD COLUMN bssid TEXT NOT NULL DEFAULT 'no_wifi';");

            // Save limited count of events to list
            Cursor cursor = db.rawQuery(
                    "SELECT * from events" +
                            " ORDER BY _id ASC" +
                            " LIMIT 500"
                            + " offset (SELECT count(_id)" +
                            " from events)-500",
                    null);
            // The whole window is read into memory and the cursor closed before the table is
            // cleared and refilled.
            ArrayList<CachedEvent> cacheList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                cacheList.add(new CachedEvent(cursor));
            }
            cursor.close();

            // clear old events
            db.execSQL("DELETE from events");

            // 0 means no open session: events before the first start or after an end get
            // session_id 0.
            long currentSessionId = 0;

            for (int i = 0, size = cacheList.size(); i < size; ++i) {
                CachedEvent e = cacheList.get(i);
                // Rows are replayed in ascending _id order, so each event joins the session opened
                // by the latest start marker before it, and the re-inserted events keep their
                // relative order.
                if (e.eventType == -101) {
                    // Session start: its event id becomes the session value
                    String sessionValue = e.eventId;
                    ContentValues sessionCv = new ContentValues();
                    sessionCv.put("session_value", sessionValue);
                    // insert returns the new session row id, or -1 if the insert failed.
                    currentSessionId = db.insert("sessions", null,
                            sessionCv);
                } else if (e.eventType == -102) {
                    // Session end
                    ContentValues sessionCv = new ContentValues();
                    sessionCv.put("session_value", "");
                    // An end marker still adds a session row, with an empty value whose id is not
                    // kept.
                    db.insert("sessions", null, sessionCv);
                    currentSessionId = 0;
                } else {
                    // Insert the other events
                    ContentValues v = new ContentValues();
                    v.put("event_id", e.eventId);
                    v.put("event_type", e.eventType);
                    v.put("event_source", e.eventSource);
                    v.put("time", e.time);
                    v.put("duration", e.duration);
                    v.put("params", e.params);
                    v.put("device_info", e.deviceInfo);
                    v.put("session_id", currentSessionId);
                    // event_log_id is set from the current elapsed time at migration, not taken
                    // from the old row.
                    v.put("event_log_id", EventStoreManager.currentElapsedTime());
                    db.insert("events", null, v);
                }
            }
        }

        /**
         * The version 2 to 3 step.
         */
        private void addGeoLocationColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE events ADD COLUMN " +
                    "geo_location_info TEXT NOT NULL DEFAULT '';");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createEventsTable(db);
            createSessionsTable(db);
        }

        /**
         * Clear all tables' data
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Lists every table from sqlite_master. The loop below skips names starting with
            // "sqlite_" or "android_" so internal tables are not dropped.
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            List<String> tables = new ArrayList<>();
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            cursor.close();

            for (String table : tables) {
                if (!table.startsWith("sqlite_") && !table.startsWith("android_")) {
                    db.execSQL("DROP TABLE IF EXISTS " + table);
                    Logger.debug("EventDatabaseHelper", "Clear database with:" + table);
                }
            }
            // Rebuilds empty events and sessions tables; all stored data is gone after a
            // downgrade.
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Applies one step per version. Upgrading from 1 to 3 runs the version-1 step
            // (sessions table plus migration), then the version-2 step (geo column).
            for (int version = oldVersion; version < newVersion; ++version) {
                Logger.debug("EventDatabaseHelper", "====== upgrade_from_%d_to_%d ======", version, newVersion);
                if (version == 1) {
                    createSessionsTable(db);
                    try {
                        migrateEventsToV2(db);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the migration throws, events is dropped and recreated in the
                        // version-3 layout, and the return skips later steps. The new table
                        // already has geo_location_info, while the sessions table made above
                        // stays.
                        db.execSQL("DROP TABLE IF EXISTS events");
                        createEventsTable(db);
                        return;
                    }
                } else if (version == 2) {
                    addGeoLocationColumn(db);
                }
                Logger.debug("EventDatabaseHelper", "====== end of upgrade_from_%d_to_%d ======", version, newVersion);
            }
        }
    }
}
