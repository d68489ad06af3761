/*
 * Static helpers for an events database reached through a ContentProvider. Its authority is the
 * app package name plus ".analytics.EventDbProvider", with paths for events, sessions, event
 * params and app global params. Events go in through insertEvent and updateEvent, both built by
 * buildEventValues. That method also stamps the switch state, permission state and BSSID last set
 * through the static setters, so those setters must run before an insert for their values to
 * appear. Provider calls catch exceptions and report -1, 0, null or nothing instead of throwing.
 * countEvents differs: it opens the database directly and lets errors propagate.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.model.EventInfo;

public final class EventStoreManager {
    private static final String TAG = "EventStoreManager";
    /**
     * Null or empty means the column is left out of newly built rows.
     */
    private static String switchState = null;
    private static String permissionState = null;
    /**
     * Starts as "no_wifi", and setBssid keeps it non-empty, so every built row carries a bssid.
     */
    private static String bssid = "no_wifi";

    public static int trimOldEvents(@NonNull Context context) {
        ContentDispatcher serviceManager = ContentDispatcher.getInstance();
        // Row count that must be exceeded before any trimming; lowered to 30 in the test
        // environment.
        int trimEventCount = 1000;
        if ((serviceManager != null) && (serviceManager.isTestEnvironment())) {
            trimEventCount = 30;
        }
        // Deletes the newest non-persistent events beyond the first 4/5 once the table exceeds the limit
        String whereClause = trimEventCount + " < (" +
                "   SELECT COUNT(_id) FROM events" +
                ") AND _id IN (" +
                "SELECT _id FROM events WHERE event_persistent=0 ORDER BY _id DESC " +
                " LIMIT -1 OFFSET ((SELECT COUNT(_id) FROM events) * 4 / 5)" +
                ")";
        Logger.debug(TAG, whereClause);
        // Worked case: with 1201 rows the first condition holds, and the offset is 1201*4/5 = 960
        // by integer division. The subquery lists non-persistent ids newest first and skips 960 of
        // them, so only the older ones past that point are deleted. With 960 or fewer
        // non-persistent rows, nothing is removed. Persistent rows are never deleted here.
        return deleteEvents(context, whereClause, null);
    }

    /**
     * Matches by session_id rather than _id; returns the number of rows changed, or 0 when the
     * call throws.
     */
    public static int updateSessionValue(@NonNull Context context, long sessionId, String value) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("session_value", value);
        int count = 0;
        try {
            count = contentResolver.update(getSessionsUri(context), contentValues, "session_id=?", new String[]{String.valueOf(sessionId)});
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            e.printStackTrace();
        }
        return count;
    }

    public static int deleteEvents(@NonNull Context context, String whereClause, String[] whereArgs) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Returns the provider's deleted-row count, or 0 when the call throws.
            return contentResolver.delete(getEventsUri(context), whereClause, whereArgs);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            e.printStackTrace();
        }
        return 0;
    }

    public static long currentElapsedTime() {
        // On API 17 and later this is nanoseconds, below it milliseconds, so values from devices
        // on either side are not on the same scale.
        if (Build.VERSION.SDK_INT >= 17) {
            return SystemClock.elapsedRealtimeNanos();
        }
        return SystemClock.elapsedRealtime();
    }

    public static long insertEvent(@NonNull Context context, EventInfo eventInfo) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            ContentValues contentValues = buildEventValues(eventInfo);
            // event_log_id is added only on insert. updateEvent rebuilds values without it, so an
            // update keeps the original.
            putLong(contentValues, "event_log_id", currentElapsedTime());
            Uri uri = contentResolver.insert(getEventsUri(context), contentValues);
            if (uri == null) {
                return -1;
            } else {
                String idStr = uri.getPathSegments().get(1);
                if (TextUtils.isEmpty(idStr)) {
                    return -1;
                }
                return Long.parseLong(idStr);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            e.printStackTrace();
        }
        return -1;
    }


    public static long insertSession(@NonNull Context context, String value) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("session_value", value);
            // Same id parsing as insertEvent, against the sessions path.
            Uri uri = contentResolver.insert(getSessionsUri(context), contentValues);
            if (uri == null) {
                return -1;
            } else {
                String idStr = uri.getPathSegments().get(1);
                if (TextUtils.isEmpty(idStr)) {
                    return -1;
                }
                return Long.parseLong(idStr);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Empty strings are skipped rather than stored, so such columns are not written: an insert
     * leaves them to the table, and an update leaves their old values.
     */
    private static ContentValues buildEventValues(EventInfo eventInfo) {
        ContentValues contentValues = new ContentValues();
        putNonEmptyString(contentValues, "event_id", eventInfo.getEventId());
        putInt(contentValues, "event_type", eventInfo.getEventType());
        putInt(contentValues, "event_source", eventInfo.getEventSource());
        putLong(contentValues, "time", eventInfo.getTime());
        putLong(contentValues, "duration", eventInfo.getDuration());
        putNonEmptyString(contentValues, "params", eventInfo.getParams());
        putNonEmptyString(contentValues, "device_info", eventInfo.getDeviceInfo());
        if (switchState != null) {
            putNonEmptyString(contentValues, "switch_state", switchState);
        }
        if (permissionState != null) {
            putNonEmptyString(contentValues, "permission_state", permissionState);
        }
        if (bssid != null && bssid.length() > 0) {
            putNonEmptyString(contentValues, "bssid", bssid);
        }

        return contentValues;
    }

    /**
     * Returns null when the query throws; callers must check for null and close any returned
     * cursor.
     */
    public static Cursor queryEvents(@NonNull Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor;
        try {
            cursor = contentResolver.query(getEventsUri(context), projection, selection, selectionArgs, sortOrder);
            return cursor;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            cursor = null;
        }
        return cursor;
    }

    private static void putInt(ContentValues contentValues, String key, int value) {
        contentValues.put(key, Integer.valueOf(value));
    }

    private static void putLong(ContentValues contentValues, String key, long value) {
        contentValues.put(key, Long.valueOf(value));
    }

    private static void putNonEmptyString(ContentValues contentValues, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            contentValues.put(key, value);
        }
    }

    public static void updateAppGlobalParams(@NonNull Context context, ContentValues contentValues) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Passes no selection, so which rows change is decided by the provider for this path.
            contentResolver.update(getAppGlobalParamsUri(context), contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets one global param; a null value is stored as an empty string.
     */
    public static void addGlobalParams(@NonNull Context context, String key, String value) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(key, value == null ? "" : value);
        updateAppGlobalParams(context, contentValues);
    }

    /**
     * Rewrites the stored event with the given row id; returns the number of rows changed, 0 on
     * failure.
     */
    public static int updateEvent(@NonNull Context context, long id, EventInfo eventInfo) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Matches on the row _id; exceptions are logged and give 0.
            return contentResolver.update(getEventsUri(context), buildEventValues(eventInfo), "_id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return 0;
    }

    public static void updateEventParams(@NonNull Context context, String key, String value) {
        // An empty key is ignored, and a null value below is written as an empty string.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        final ContentValues contentValues = new ContentValues(1);
        contentValues.put(key, value == null ? "" : value);

        final ContentResolver contentResolver = context.getContentResolver();
        try {
            contentResolver.update(getEventsParamsUri(context), contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setBssid(String bssid) {
        // Null or empty resets the field to the "no_wifi" marker.
        if (TextUtils.isEmpty(bssid)) {
            EventStoreManager.bssid = "no_wifi";
        } else {
            EventStoreManager.bssid = bssid;
        }
    }

    public static void setDeviceStates(String switchState, String permissionState) {
        // Both values apply to every event built afterwards until changed; null or empty leaves
        // that column out.
        EventStoreManager.switchState = switchState;
        EventStoreManager.permissionState = permissionState;
    }

    public static long countEvents(@NonNull Context context, String where, String[] args) {
        // Bypasses the provider and uses the database helper directly. The database is closed in
        // finally even when the count throws, and the exception still reaches the caller.
        EventDatabase dbHelper = EventDatabase.getInstance(context);
        SQLiteDatabase db = dbHelper.readableDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, "events", where, args);
        } finally {
            db.close();
        }
    }

    private static Uri getEventsUri(@NonNull Context context) {
        // Every URI here uses this same authority, so the provider must be registered under the
        // app's package name plus this suffix.
        String authority = context.getPackageName() + ".analytics.EventDbProvider";
        return Uri.parse("content://" + authority + "/events");
    }

    private static Uri getSessionsUri(@NonNull Context context) {
        String authority = context.getPackageName() + ".analytics.EventDbProvider";
        return Uri.parse("content://" + authority + "/sessions");
    }

    private static Uri getEventsParamsUri(@NonNull Context context) {
        String authority = context.getPackageName() + ".analytics.EventDbProvider";
        return Uri.parse("content://" + authority + "/eventsparams");
    }

    private static Uri getAppGlobalParamsUri(@NonNull Context context) {
        String authority = context.getPackageName() + ".analytics.EventDbProvider";
        return Uri.parse("content://" + authority + "/appglobalparams");
    }

}
