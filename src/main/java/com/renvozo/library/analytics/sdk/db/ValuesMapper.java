/*
 * Keeps app-wide parameters as an in-memory string map, with keys and values cut to 100
 * characters. A cached JSON copy of at most 10 entries is rebuilt whenever an entry is put or
 * removed. toString returns that cached JSON, which the provider pushes into device info.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.renvozo.library.analytics.sdk.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.logging.Logger;

/**
 * 全局数据库参数存储.
 */
public class ValuesMapper {

    /**
     * Limits the entries written into the JSON, not the map itself; putAll only logs once the map
     * reaches this size.
     */
    private static final int MAX_GLOBAL_PARAM_COUNT = 10;
    private static final int MAX_GLOBAL_PARAM_STRING_LENGTH = 100;

    private HashMap<String, String> params = new HashMap<>(10);
    /**
     * Stays "{}" until the first change.
     */
    private String paramsJson = "{}";

    ValuesMapper() {
    }

    private void saveParamsJson() {
        // HashMap iteration order is unspecified, so with more than 10 entries, which ones reach
        // the JSON is not fixed.
        JsonUtil.JsonIgnoreErrorWrapper w = JsonUtil.with(new JSONObject());
        int count = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            w.put(entry.getKey(), entry.getValue());
            ++count;
            if (count >= MAX_GLOBAL_PARAM_COUNT) {
                break;
            }
        }
        paramsJson = w.get().toString();
    }

    /**
     * A null value becomes "", and an empty value removes the key. For example, {"a":"1","b":null}
     * stores a=1, removes b and returns 2, since every entry is counted, even removals of absent
     * keys. Keys are cut before use, so two long keys with the same first 100 characters share one
     * entry.
     */
    int putAll(ContentValues values) {
        int count = 0;
        for (Map.Entry<String, Object> objectEntry : values.valueSet()) {
            String key = objectEntry.getKey();
            String value = objectEntry.getValue() == null ? "" : objectEntry.getValue().toString();
            if (key.length() > MAX_GLOBAL_PARAM_STRING_LENGTH) {
                Logger.info("AppGlobalParams",
                        "Key length exceeded %d", MAX_GLOBAL_PARAM_STRING_LENGTH);
                key = key.substring(0, MAX_GLOBAL_PARAM_STRING_LENGTH);
            }
            if (value.length() > MAX_GLOBAL_PARAM_STRING_LENGTH) {
                Logger.info("AppGlobalParams",
                        "value length exceeded %d", MAX_GLOBAL_PARAM_STRING_LENGTH);
                value = value.substring(0, MAX_GLOBAL_PARAM_STRING_LENGTH);
            }
            if (value.length() == 0) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
            ++count;
        }

        if (params.size() >= MAX_GLOBAL_PARAM_COUNT) {
            Logger.info("AppGlobalParams",
                    "Global params' count exceeded %d", MAX_GLOBAL_PARAM_COUNT);
        }

        if (count > 0) {
            saveParamsJson();
        }

        return count;
    }

    /**
     * Counts only keys that were present, and rebuilds the JSON only if at least one was. A null
     * or empty array returns 0. Keys are not shortened here, so a long key must be passed in its
     * stored, 100-character form.
     */
    int removeAll(String[] keys) {
        int count = 0;
        if (keys != null && keys.length != 0) {
            for (String key : keys) {
                if (params.remove(key) != null) {
                    ++count;
                }
            }
            if (count > 0) {
                saveParamsJson();
            }
        }
        return count;
    }

    @Override
    public String toString() {
        return paramsJson;
    }
}
