package com.renvozo.library.analytics.consumer;

import android.database.Cursor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Reads the events stored before the upload started, oldest first, in batches of the event
 * provider's default size. A batch is the UTF-8 JSON text
 * {"app_key":..,"events":[{"id","event_id","event_type","event_source","time","duration",
 * "session_id","session","params","device_info","switch_state","permission_state","bssid",
 * "geo"}, ...]}; params and device_info are JSON objects when they parse.
 */
class EventCursor implements PendingDataSource {
    private static final String TAG = "EventCursor";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final long mLowerBound;
    private final ContentDispatcher mHost;
    private long mLastId = 0;

    EventCursor(long recordLowerBound, ContentDispatcher host) {
        mLowerBound = recordLowerBound;
        mHost = host;
    }

    @Nullable
    @Override
    public byte[] next() {
        discardCurrent();
        Cursor cursor = EventStoreManager.queryEvents(mHost.getContext(), null,
                "time <= ?", new String[]{String.valueOf(mLowerBound)}, "_id ASC");
        if (cursor == null) {
            return null;
        }
        JSONArray events = new JSONArray();
        long lastId = 0;
        try {
            while (cursor.moveToNext()) {
                JSONObject event = new JSONObject();
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                event.put("id", id);
                event.put("event_id", string(cursor, "event_id"));
                event.put("event_type", cursor.getInt(cursor.getColumnIndexOrThrow("event_type")));
                event.put("event_source", string(cursor, "event_source"));
                event.put("time", cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                event.put("duration", cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
                event.put("session_id", cursor.getLong(cursor.getColumnIndexOrThrow("session_id")));
                event.put("session", string(cursor, "session_value"));
                event.put("params", json(string(cursor, "params")));
                event.put("device_info", json(string(cursor, "device_info")));
                event.put("switch_state", json(string(cursor, "switch_state")));
                event.put("permission_state", json(string(cursor, "permission_state")));
                event.put("bssid", string(cursor, "bssid"));
                event.put("geo", json(string(cursor, "geo_location_info")));
                events.put(event);
                lastId = Math.max(lastId, id);
            }
            if (events.length() == 0) {
                return null;
            }
            mLastId = lastId;
            JSONObject batch = new JSONObject();
            batch.put("app_key", mHost.getAppKey());
            batch.put("events", events);
            return batch.toString().getBytes(UTF_8);
        } catch (JSONException | IllegalArgumentException e) {
            Logger.error(TAG, "Failed to read events: " + e);
            return null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void discardCurrent() {
        if (mLastId > 0) {
            EventStoreManager.deleteEvents(mHost.getContext(), "_id <= ? AND time <= ?",
                    new String[]{String.valueOf(mLastId), String.valueOf(mLowerBound)});
            mLastId = 0;
        }
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? "" : cursor.getString(index);
    }

    private static Object json(String text) {
        if (TextUtils.isEmpty(text)) {
            return JSONObject.NULL;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return text;
        }
    }
}
