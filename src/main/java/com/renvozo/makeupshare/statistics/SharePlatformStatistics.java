package com.renvozo.makeupshare.statistics;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.makeupshare.platform.SharePlatform;

import java.util.HashMap;
import java.util.Map;

/** share_platform_click: which platform was picked, from which module. */
public final class SharePlatformStatistics {

    /** The module a share starts from, with its value in the statistics. */
    public enum Module {
        UNDEFINE(""),
        SENIOR("senior"),
        TRY("try"),
        TRY_PRODUCT("try_product"),
        TRY_TOPIC("try_topic"),
        TRYCOLOR("trycolor"),
        CAMERA_SELF_PHOTO("camera_selfie"),
        CAMERA_AR_VIDEO("camera_ar_video"),
        FACIAL_ANALYSIS_SHARE("facial_analysis");

        private final String value;

        Module(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private SharePlatformStatistics() {
    }

    public static void report(Module module, SharePlatform platform) {
        if (module == null || platform == null) {
            return;
        }
        Map<String, String> map = new HashMap<>(2);
        map.put("module", module.getValue());
        map.put("platform", platform.getStatisticsName());
        EventTracker.logEvent("share_platform_click", map);
    }
}
