/*
 * Reports the four beauty-setting toggles as one action event, turning each flag into an on/off
 * text value under its own key.
 */
package com.renvozo.usercenter.setting.analytics;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;

import java.util.HashMap;

public class BeautyAnalytics {
    /**
     * 事件：美颜开关设置
     **/
    public static void reportBeautySettings(boolean isOpenFreckle, boolean isOpenSmooth,
                                            boolean isOpenBlackEyes, boolean isOpenTeeth) {
        final String eventId = "beautysetting";
        // Capacity 4 matches the four keys put below; each value is "开" when its flag is true,
        // else "关".
        HashMap<String, String> map = new HashMap<String, String>(4);
        map.put("祛斑祛痘", isOpenFreckle ? "开" : "关");
        map.put("亮眼", isOpenSmooth ? "开" : "关");
        map.put("淡化黑眼圈", isOpenBlackEyes ? "开" : "关");
        map.put("美白牙齿", isOpenTeeth ? "开" : "关");
        EventTracker.logEvent(eventId, EventType.ACTION, map);
    }
}
