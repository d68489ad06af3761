/*
 * Exposes a local analytics store through a ContentProvider. A UriMatcher on a package-derived
 * authority routes each URI either to SQLite tables (events, sessions) or to in-memory state
 * (global params, geo location, device-info keys). onCreate must run before anything else: it
 * opens the database, registers the URI patterns, fills the column maps passed to ProjectionUtils
 * and adds an empty session row. Each inserted event is stamped with the newest session id, an
 * elapsed-time log id and the current location JSON. Queries join events to sessions and are
 * capped by a limit parameter, and call() is handed to ContentDispatcher.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Set;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.content.ContentHolder;
import com.renvozo.library.analytics.sdk.db.util.ProjectionUtils;
import com.renvozo.library.analytics.sdk.logging.Logger;

public class EventContentProvider extends ContentProvider {
    /**
     * Assigned at the start of onCreate; volatile so another thread reading it after that sees the
     * assigned provider.
     */
    public volatile static EventContentProvider instance;

    /**
     * Match codes for the patterns registered in onCreate. A URI matching none of them gives
     * UriMatcher.NO_MATCH, which delete, insert and update all route to the events table.
     */
    private static final int EVENTS = 1;
    private static final int EVENT_ID = 2;
    private static final int EVENT_PARAMS = 3;
    private static final int APP_GLOBAL_PARAMS = 4;
    private static final int SESSIONS = 5;
    private static final int GEO_LOCATION = 6;

    /**
     * Holds the "_id=" prefix used to narrow events to one row. query inlines the parsed id after
     * it, while delete and update bind the id through "?".
     */
    private static class ProjectionMap {
        // Events table
        private static final String EVENTS_ID_EQUALS = "_id=";
    }

    /**
     * Patterns are added in onCreate, so until then every URI matches as NO_MATCH.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Set once in onCreate through createEventDatabase.
     */
    private EventDatabase eventDatabase;
    /**
     * Identity column maps filled in onCreate. Incoming ContentValues for the events table are
     * passed through ProjectionUtils.applyProjection with this map before each insert or update.
     */
    private final HashMap<String, String> eventProjectionMap = new HashMap<>();
    private final HashMap<String, String> sessionProjectionMap = new HashMap<>();
    /**
     * After each update or delete on APP_GLOBAL_PARAMS, its JSON is copied into
     * DeviceInfoCollector under "global_params".
     */
    private ValuesMapper globalParams = new ValuesMapper();
    /**
     * Written only by update on GEO_LOCATION; insert reads its JSON into every new event's
     * geo_location_info.
     */
    private LocationInfo geoLocationStore = new LocationInfo();

    public volatile ContentHolder contentHolder;

    /**
     * DEFAULT_LIMIT读取默认数据量.LIMIT_PARAM_KEY客户端查询数据时可通过这值指定数据量大小.
     */
    private static final int DEFAULT_LIMIT = 64;

    /**
     * Clients append "?limit=N" to the events URI; a value that is not an integer makes query
     * throw IllegalArgumentException.
     */
    private static final String LIMIT_PARAM_KEY = "limit";


    //*******************************QUERY METHODS********************************//
    private int getIntQueryParam(Uri uri, String key, int def) {
        // Returns def only when the key is absent. A present but non-numeric value such as "abc"
        // is rethrown as IllegalArgumentException instead of falling back. "0" or a negative
        // number is returned unchanged, and queryEvents then adds no LIMIT clause.
        String value = uri.getQueryParameter(key);
        int retValue = def;
        if (value != null) {
            try {
                retValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Integer required for " + key
                        + " parameter but value '" + value + "' was found instead.", e);
            }
        }
        return retValue;
    }

    /**
     * Reads the second path segment, so "events/42" yields 42. A digit string too long for a long
     * still fails Long.parseLong and surfaces as IllegalArgumentException.
     */
    private long parseCallId(Uri uri) {
        try {
            return Long.parseLong(uri.getPathSegments()
                    .get(1));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid call id in uri: " + uri, e);
        }
    }

    /**
     * 构造查询语句并进行查询.
     */
    private Cursor queryEvents(@Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sort, int limit) {
        // The LEFT JOIN keeps every event row even when no session has its session_id; the session
        // columns are then null. Selection and sort are appended as given, and selectionArgs are
        // bound by rawQuery. For example, sort "time ASC" with limit 64 ends the statement with "
        // ORDER BY time ASC LIMIT 64;".
        SQLiteDatabase db = eventDatabase.readableDatabase();

        StringBuilder statementBuilder = new StringBuilder();
        statementBuilder
                .append("SELECT * FROM ").append("events")
                .append(" LEFT JOIN ").append("sessions")
                .append(" ON ")
                .append("events").append('.').append("session_id")
                .append('=')
                .append("sessions").append('.').append("session_id");
        if (selection != null && selection.length() > 0) {
            statementBuilder.append(" WHERE ").append(selection);
        }
        if (sort != null && sort.length() > 0) {
            statementBuilder.append(" ORDER BY ").append(sort);
        }
        if (limit > 0) {
            statementBuilder.append(" LIMIT ").append(limit);
        }
        statementBuilder.append(";");
        return db.rawQuery(statementBuilder.toString(), selectionArgs);
    }

    /**
     * Builds the device info string afresh on each call and logs at debug level how many
     * milliseconds the build took.
     */
    private String getEventDeviceInfo() {
        long now = System.currentTimeMillis();
        String deviceInfo = DeviceInfoCollector.buildDeviceInfo(getContext());
        Logger.debug("EventContentProvider",
                        "TimeElapsed(%s):%sms", "getEventDeviceInfo", (System.currentTimeMillis() - now));
        return deviceInfo;
    }

    /**
     * onCreate calls this once, so overriding it in a subclass changes which EventDatabase the
     * provider uses.
     */
    protected EventDatabase createEventDatabase(Context context) {
        return EventDatabase.getInstance(context);
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Returns null when ContentDispatcher has no instance; otherwise the dispatcher handles
        // the method by name and receives itself as the first argument.
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        return dispatcher == null ? null : dispatcher.dispatchCall(dispatcher, method, arg, extras);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String where, @Nullable String[] selectionArgs) {
        final int matchedId = uriMatcher.match(uri);
        // Rows in sessions are removed only by the pruning step below, and geo location has no
        // delete, so these two URIs are refused.
        if (matchedId == SESSIONS || matchedId == GEO_LOCATION) {
            throw new UnsupportedOperationException("Teemo does not support delete for " + uri);
        }

        int count;
        if (matchedId == APP_GLOBAL_PARAMS) {
            // For APP_GLOBAL_PARAMS, selectionArgs holds the keys to drop, and count is how many
            // of them were present. The JSON is pushed to DeviceInfoCollector even when count is
            // 0.
            count = globalParams.removeAll(selectionArgs);
            DeviceInfoCollector.putValue("global_params", globalParams.toString());
        } else {
            SQLiteDatabase db = eventDatabase.writableDatabase();
            // For events/<id>, "_id=?" is ANDed onto the caller's where and the id is appended as
            // its argument. For example, where "event_type=?" with ["1"] on events/7 becomes
            // "(event_type=?) AND (_id=?)" with ["1","7"].
            if (matchedId == EVENT_ID) {
                where = DatabaseUtils.concatenateWhere(where, ProjectionMap.EVENTS_ID_EQUALS + "?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{String.valueOf(parseCallId(uri))});
            }
            count = db.delete("events", where, selectionArgs);
            // Removes sessions that no event refers to, except the newest such one: ORDER BY
            // session_id DESC with offset 1 skips it, and limit -1 means no limit. With sessions
            // 1, 2 and 3 and events only in 2, this deletes 1 and keeps 3. A non-empty sessions
            // table therefore never empties, which keeps insert's latest-session lookup supplied.
            // This runs even when no event was deleted.
            db.execSQL("delete FROM sessions"
                    + " WHERE session_id IN "
                    + " (SELECT session_id FROM sessions"
                    + " WHERE session_id NOT IN"
                    + " (SELECT distinct session_id FROM events"
                    + " WHERE session_id NOT NULL )"
                    + " ORDER BY session_id DESC limit -1 offset 1 );");
        }
        return count;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // EVENT_PARAMS shares the single-event type with EVENT_ID. An unmatched URI throws rather
        // than returning null.
        switch (uriMatcher.match(uri)) {
            case EVENTS:
                return "vnd.android.cursor.dir/events";
            case EVENT_ID:
            case EVENT_PARAMS:
                return "vnd.android.cursor.item/events";
            case APP_GLOBAL_PARAMS:
                return "vnd.android.cursor.item/appglobalparam";
            case GEO_LOCATION:
                return "vnd.android.cursor.item/geolocationinfo";
            case SESSIONS:
                return "vnd.android.cursor.item/sessions";
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // A null values argument returns null without opening the database.
        if (values == null) {
            return null;
        }
        final int matchedId = uriMatcher.match(uri);
        // The new row id is appended to the given URI, for example ".../sessions/5". A failed
        // insert returns -1, which gives null here.
        if (matchedId == SESSIONS) {
            SQLiteDatabase db = eventDatabase.writableDatabase();
            ProjectionUtils.applyProjection(sessionProjectionMap, values);
            long id = db.insert("sessions", null, values);
            if (id > 0) {
                return ContentUris.withAppendedId(uri, id);
            }
            return null;
        }

        // These two keep their state in memory and are changed only through update.
        if (matchedId == APP_GLOBAL_PARAMS) {
            throw new UnsupportedOperationException("Teemo does not support insert for " + uri);
        } else if (matchedId == GEO_LOCATION) {
            throw new UnsupportedOperationException("Teemo does not support insert for " + uri);
        }

        SQLiteDatabase db;
        // A missing event_type counts as 0, as do negative types, so such events get no
        // device_info filled in.
        Integer eventType = values.getAsInteger("event_type");
        int eventId = eventType == null ? 0 : eventType;
        // Fill device info for events with a positive type
        if (eventId > 0 && !values.keySet().contains("device_info")) {
            values.put("device_info", getEventDeviceInfo());
        }
        db = eventDatabase.writableDatabase();
        ProjectionUtils.applyProjection(eventProjectionMap, values);
        // Picks the highest session id. The session row added in onCreate gives this query a row
        // to read; on an empty sessions table longForQuery would throw SQLiteDoneException.
        long sessionId = DatabaseUtils.longForQuery(
                db,
                "select session_id from sessions"
                        + " order by session_id desc limit 1",
                null);
        // These three puts come after applyProjection and overwrite any value the caller passed
        // for session_id, event_log_id or geo_location_info.
        values.put("session_id", sessionId);
        values.put("event_log_id", EventStoreManager.currentElapsedTime());
        values.put("geo_location_info", geoLocationStore.getLocationJson());

        // On success, returns the given URI with the row id appended; insert returns -1 on
        // failure, which yields null.
        long rowId = db.insert("events", null, values);
        if (rowId > 0) {
            return ContentUris.withAppendedId(uri, rowId);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Published before the database is opened and the URI patterns are added.
        instance = this;
        eventDatabase = createEventDatabase(getContext());

        // Derived from the host package, so "com.example.app" gives
        // "com.example.app.analytics.EventDbProvider". URIs with any other authority match
        // nothing.
        String authority = getContext().getPackageName() + ".analytics.EventDbProvider";
        uriMatcher.addURI(authority, "events", EVENTS);
        // "#" matches a numeric segment, and parseCallId reads that segment back.
        uriMatcher.addURI(authority, "events/#", EVENT_ID);
        uriMatcher.addURI(authority, "eventsparams", EVENT_PARAMS);
        uriMatcher.addURI(authority, "appglobalparams", APP_GLOBAL_PARAMS);
        uriMatcher.addURI(authority, "geolocationinfo", GEO_LOCATION);
        uriMatcher.addURI(authority, "sessions", SESSIONS);

        // Keys here mirror the columns created by EventDatabase.createEventsTable.
        eventProjectionMap.put("_id", "_id");
        eventProjectionMap.put("event_id", "event_id");
        eventProjectionMap.put("event_type", "event_type");
        eventProjectionMap.put("event_source", "event_source");
        eventProjectionMap.put("time", "time");
        eventProjectionMap.put("duration", "duration");
        eventProjectionMap.put("params", "params");
        eventProjectionMap.put("device_info", "device_info");
        eventProjectionMap.put("session_id", "session_id");
        eventProjectionMap.put("event_persistent", "event_persistent");
        eventProjectionMap.put("event_log_id", "event_log_id");
        eventProjectionMap.put("switch_state", "switch_state");
        eventProjectionMap.put("permission_state", "permission_state");
        eventProjectionMap.put("bssid", "bssid");
        eventProjectionMap.put("geo_location_info", "geo_location_info");

        sessionProjectionMap.put("session_id", "session_id");
        sessionProjectionMap.put("session_value", "session_value");

        // 插入一个空的session作为保底
        ContentValues empty = new ContentValues();
        empty.put("session_value", "");
        SQLiteDatabase db = eventDatabase.writableDatabase();
        // Runs on every provider start, so each start adds a new, highest-numbered session. Events
        // inserted afterwards carry its id until another session row is inserted.
        db.insert("sessions", null, empty);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The projection is not used: both cases return every joined column from SELECT *. EVENTS
        // applies the caller's selection, arguments, sort and limit, with a default of 64 rows.
        // Any other URI throws.
        Cursor c;
        switch (uriMatcher.match(uri)) {
            case EVENTS: {
                int limitWindow = getIntQueryParam(uri, LIMIT_PARAM_KEY, DEFAULT_LIMIT);
                c = queryEvents(selection, selectionArgs, sortOrder, limitWindow);
                break;
            }
            case EVENT_ID:
                // parseCallId returns a long, so inlining it gives plain text such as "_id=42",
                // and no argument array is needed.
                String selArgs = ProjectionMap.EVENTS_ID_EQUALS + parseCallId(uri);
                c = queryEvents(selArgs, null, null, -1);
                break;
            default:
                throw new IllegalArgumentException("Teemo does not support URL " + uri);
        }
        return c;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count;
        final int matchedId = uriMatcher.match(uri);
        if (matchedId == SESSIONS) {
            SQLiteDatabase db = eventDatabase.writableDatabase();
            // Session updates use the caller's selection unchanged.
            ProjectionUtils.applyProjection(sessionProjectionMap, values);
            count = db.update("sessions", values, selection, selectionArgs);
        } else if (matchedId == EVENT_PARAMS) {
            //用于支持app动态改变deviceinfo里的key-value信息
            Set<String> set = values.keySet();
            // For EVENT_PARAMS, every key is forwarded to DeviceInfoCollector and counted, so
            // count equals the number of keys in values.
            count = 0;
            if (set != null) {
                for (String key : set) {
                    ++count;
                    DeviceInfoCollector.putValue(key, values.getAsString(key));
                }
            }
        } else if (matchedId == APP_GLOBAL_PARAMS) {
            // count covers every entry processed, including ones removed because their value was
            // empty.
            count = globalParams.putAll(values);
            DeviceInfoCollector.putValue("global_params", globalParams.toString());
        } else if (matchedId == GEO_LOCATION) {
            // Always reports one changed item, whatever values contained.
            geoLocationStore.loadFromValues(values);
            count = 1;
        } else {
            SQLiteDatabase db = eventDatabase.writableDatabase();
            ProjectionUtils.applyProjection(eventProjectionMap, values);
            // An events/<id> uri updates that event only; any other match, including no match,
            // updates events with the caller's selection.
            if (matchedId == EVENT_ID) {
                selection = DatabaseUtils.concatenateWhere(selection, ProjectionMap.EVENTS_ID_EQUALS + "?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{String.valueOf(parseCallId(uri))});
            }
            count = db.update("events", values, selection, selectionArgs);
        }
        return count;
    }
}
