/*
 * Builds a one-entry map and sends it to EventTracker as an ACTION event: reportLoginEntrance
 * under the event name login_show, and reportLoginMethod under login_method. Each method sends
 * nothing when any of its inputs is null or empty.
 */
package com.renvozo.makeupaccount.analytics;

import android.text.TextUtils;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;

import java.util.HashMap;
import java.util.Map;

public class LoginAnalytics {

    private static final String LOGIN_ENTRANCE_KEY = "login_entrance";

    /**
     * 登录入口统计
     *
     * @param entrance 登录来源
     */
    public static void reportLoginEntrance(String entrance) {
        Map<String, String> eventMap = new HashMap<>(8);

        if (!TextUtils.isEmpty(entrance)) {
            eventMap.put(LOGIN_ENTRANCE_KEY, entrance);
            EventTracker.logEvent("login_show", EventType.ACTION, eventMap);
        }
    }

    /**
     * 登录方式统计
     *
     * @param key   登录方式
     * @param value 登录类型
     */
    public static void reportLoginMethod(String key, String value) {
        Map<String, String> eventMap = new HashMap<>(8);

        // The caller's key becomes the map key itself, so the event carries exactly one
        // caller-chosen pair.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            eventMap.put(key, value);
            EventTracker.logEvent("login_method", EventType.ACTION, eventMap);
        }
    }
}
