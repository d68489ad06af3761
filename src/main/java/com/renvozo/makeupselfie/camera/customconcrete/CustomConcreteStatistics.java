/*
 * Static helpers that send action events to EventTracker for the collect limit, the name popup and
 * deletion. Each call with parameters sends one key, and its value is picked by the boolean
 * argument.
 */
package com.renvozo.makeupselfie.camera.customconcrete;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;

import java.util.HashMap;
import java.util.Map;

public class CustomConcreteStatistics {

    public static void logCollectLimited() {
        EventTracker.logEvent("selselfie_makeup_collect_limited", EventType.ACTION);
    }

    /**
     * isSure picks between the confirm and the cancel value for the single button-click parameter.
     */
    public static void logNamePopup(boolean isSure) {
        Map<String, String> params = new HashMap<>(1);
        params.put("按键点击", isSure ? "确定" : "取消");
        EventTracker.logEvent("selselfie_name_popup", EventType.ACTION, params);
    }

    /**
     * fromGallery picks which of the two module values is reported as the module the item was
     * deleted from.
     */
    public static void logCollectDelete(boolean fromGallery) {
        Map<String, String> params = new HashMap<>(1);
        params.put("删除的模块", fromGallery ? "主题模式" : "定制模式");
        EventTracker.logEvent("selselfie_makeup_collect_delete", EventType.ACTION, params);
    }
}
