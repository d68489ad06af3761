package com.renvozo.makeupcore.util;

import org.json.JSONObject;

import java.util.Map;

/** Turns request parameters into a JSON object. */
public class JsonUtils {

    public static JSONObject toJson(Map<String, String> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }

    public static JSONObject toJSONObject(Map<String, String> map) {
        return toJson(map);
    }

    public static JSONObject toJsonObject(Map<String, String> map) {
        return toJson(map);
    }
}
