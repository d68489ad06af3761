/*
 * Sends fixed-name tracking events through EventTracker for the share-page banner, the
 * before-after compare and the share-page buttons.
 */
package com.renvozo.makeupsenior.saveshare.analytics;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;

import java.util.HashMap;
import java.util.Map;

public class ShareAnalytics {

    public static void reportAdShown(String id) {
        // The banner reports put the given id under one fixed key, while the compare report sends
        // a fixed key and value with EventType.ACTION.
        Map<String, String> map = new HashMap<>(1);
        map.put("Banner\u5c55\u793a\u91cf", id);
        EventTracker.logEvent("ad_share_bottom_show", map);
    }

    public static void reportAdClicked(String id) {
        Map<String, String> map = new HashMap<>(1);
        map.put("Banner\u70b9\u51fb\u91cf", id);
        EventTracker.logEvent("ad_share_bottom_click", map);
    }

    // 高级美妆前后对比Event
    public static void reportCompareShow() {
        Map<String, String> map = new HashMap<>(1);
        map.put("\u4f4d\u7f6e", "\u9ad8\u7ea7\u7f8e\u5986\u4fdd\u5b58\u5206\u4eab\u9875");
        EventTracker.logEvent("universal_picture_compare", EventType.ACTION, map);
    }

    /**
     * These button events carry no parameters, only a name and EventType.ACTION.
     */
    public static void sendEditorShareNext() {
        EventTracker.logEvent("editor_share_next", EventType.ACTION);
    }

    public static void sendXiuxiuShare() {
        EventTracker.logEvent("editor_share_xiuxiu", EventType.ACTION);
    }

    public static void sendGomeiyanClick() {
        EventTracker.logEvent("editor_share_gomeiyan", EventType.ACTION);
    }

    public static void sendEditorShareHome() {
        EventTracker.logEvent("editor_share_home", EventType.ACTION);
    }

}
