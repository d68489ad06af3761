package com.renvozo.makeupshare.share;

import com.renvozo.library.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

/** share_result: whether a share through a platform SDK went through. */
public final class ShareStatistics {
    private ShareStatistics() {
    }

    public static void report(boolean success) {
        if (success) {
            ShareRecord.markShared();
        }
        Map<String, String> map = new HashMap<>(1);
        map.put("result", success ? "success" : "failure");
        EventTracker.logEvent("share_result", map);
    }
}
