package com.renvozo.library.analytics.sdk.collection;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.analytics.sdk.contract.EventConfig;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.utils.StringUtil;
import com.renvozo.library.analytics.sdk.storage.Storage;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * Config provider of event collectors
 */
public class EventConfigProvider implements EventConfig {
    private final Storage store;
    private String cachedConfigString;
    private JsonUtil.JsonIgnoreErrorWrapper config;

    public EventConfigProvider(Storage store) {
        this.store = store;
        this.config = JsonUtil.with("");
    }

    @NonNull
    private JsonUtil.JsonIgnoreErrorWrapper getConfig() {
        String newConfig = this.store.get(StorageKeys.EVENT_CONFIG);
        if (!StringUtil.equal(newConfig, this.cachedConfigString)) {
            this.cachedConfigString = newConfig;
            this.config = JsonUtil.with(new String(Base64.decode(newConfig, Base64.DEFAULT)));
        }

        return this.config;
    }

    @Override
    public int getUploadCount(int defaultCount) {
        return getConfig().getInt("up_number", defaultCount);
    }

    @Override
    public int getSessionTime(int sessionPeriodMs) {
        // Config values are in seconds and the default is converted from milliseconds. Example: a
        // default of 1500 ms truncates to 1 s and returns 1000 ms, while "session_time": 30
        // returns 30000.
        return getConfig().getInt("session_time", (int) (sessionPeriodMs / 1000.0F)) * 1000;
    }

    @Override
    public int getUploadTime(int saveEventPeriodMs) {
        return getConfig().getInt("up_time", (int) (saveEventPeriodMs / 1000.0F)) * 1000;
    }

    @Override
    public boolean isDebugEventAllowed(String eventId) {
        // This is a text search for the quoted id in the raw value, not a JSON parse. A missing or
        // empty value allows no debug events.
        String configStrings = getConfig().getString("sdk_debug_event", null);
        return !TextUtils.isEmpty(configStrings) &&
                configStrings.contains(String.format("\"%s\"", eventId));
    }

    @Override
    public String[] getAppList() {
        Set<String> packages = new HashSet<>();
        try {
            JSONArray publicApps = new JSONArray(getConfig().getString("applist_public", "[]"));
            for (int i = 0, size = publicApps.length(); i < size; i++) {
                packages.add(publicApps.getString(i));
            }
            JSONArray privateApps = new JSONArray(getConfig().getString("applist_private", "[]"));
            for (int i = 0, size = privateApps.length(); i < size; i++) {
                packages.add(privateApps.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packages.toArray(new String[packages.size()]);
    }
}
