/*
 * Sends analytics events for the theme makeup panel: a plain recent action, and an impression
 * carrying the makeup id.
 */
package com.renvozo.makeupeditor.material.thememakeup;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

import java.util.HashMap;

public class ThemeMakeupStats {
    public static void trackRecent() {
        EventTracker.logEvent("editor_recent", EventType.ACTION);
    }

    public static void trackImpress(ThemeMakeupConcrete concrete) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("妆容ID", getStatsMakeupId(concrete));
        EventTracker.logEvent("editor_thememakeup_impress", EventType.ACTION, params);
    }


    //妆容 ID 为 -1 时上报文字
    private static String getStatsMakeupId(ThemeMakeupConcrete concrete) {
        // Example: id "42" is sent as "42", while "-1" is sent as "原图".
        return !"-1".equals(concrete.getMakeupId()) ? concrete.getMakeupId() : "原图";
    }
}
