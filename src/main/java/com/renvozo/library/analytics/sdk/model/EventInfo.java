package com.renvozo.library.analytics.sdk.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.util.Map;

import org.json.JSONObject;

/**
 * Immutable record of one tracked event, created only through Builder. Params hold a JSON object
 * string, or null when no parameter was ever put.
 */
public class EventInfo {
    private final String eventId;
    private final int eventType;
    private final int eventSource;
    private final long time;
    private final long duration;
    private final String params;
    private final String deviceInfo;

    private EventInfo(String eventId, int eventType, int eventSource, long time, long duration, String params, String deviceInfo) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.eventSource = eventSource;
        this.time = time;
        this.duration = duration;
        this.params = params;
        this.deviceInfo = deviceInfo;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public int getEventSource() {
        return eventSource;
    }

    public long getTime() {
        return time;
    }

    public long getDuration() {
        return duration;
    }

    public String getParams() {
        return params;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public String toString() {
        return "EventInfo ["
                + "eventId=" + eventId
                + ", eventType=" + eventType
                + ", eventSource=" + eventSource
                + ", time=" + time
                + ", duration=" + duration
                + ", params=" + params
                + ", deviceInfo=" + deviceInfo
                + "]";
    }

    public static final class Builder {
        private String eventId;
        private int eventType;
        private int eventSource;
        private long time;
        private long duration;
        private String params;
        private String deviceInfo;
        private JsonUtil.JsonIgnoreErrorWrapper paramJson;

        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setEventSource(int eventSource) {
            this.eventSource = eventSource;
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Copies each entry as a string parameter. Entries with an empty key, or a null or empty
         * value, are dropped. A null or empty set leaves the builder unchanged.
         */
        public Builder putContentValues(ContentValues values) {
            if (values != null && values.size() != 0) {
                for (Map.Entry<String, Object> entry : values.valueSet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    String valueStr = value == null ? null : value.toString();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(valueStr)) {
                        this.putParam(key, valueStr);
                    }
                }
            }

            return this;
        }

        /**
         * The JSON holder is created lazily, so a builder with no parameters builds with null
         * params. Unlike the bulk methods, this does not filter empty names or values.
         */
        public Builder putParam(String name, String value) {
            if (this.paramJson == null) {
                this.paramJson = JsonUtil.with(new JSONObject());
            }

            this.paramJson.put(name, value);
            return this;
        }

        /**
         * Null entries and entries with an empty name or value are skipped, the same rule as
         * putContentValues.
         */
        public Builder putParams(EventParam.Param[] params) {
            if (params != null && params.length != 0) {
                for (EventParam.Param param : params) {
                    if (param != null && !TextUtils.isEmpty(param.name) && !TextUtils.isEmpty(param.value)) {
                        this.putParam(param.name, param.value);
                    }
                }
            }

            return this;
        }

        public EventInfo build() {
            // The serialised JSON is stored in params the first time build runs. A later build on
            // the same builder keeps that string even if more parameters were put in between.
            if (TextUtils.isEmpty(this.params) && this.paramJson != null) {
                this.params = this.paramJson.get().toString();
            }

            return new EventInfo(this.eventId, this.eventType, this.eventSource, this.time, this.duration, this.params, this.deviceInfo);
        }
    }
}
