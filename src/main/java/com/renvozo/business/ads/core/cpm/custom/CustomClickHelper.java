package com.renvozo.business.ads.core.cpm.custom;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a tap on a host-laid-out ad.
 */
final class CustomClickHelper {

    private CustomClickHelper() {
    }

    static void click(CustomRequest request, SyncLoadParams params) {
        Map<String, String> eventParams = new HashMap<>();
        if (request != null) {
            eventParams.put("ad_id", String.valueOf(request.getAdId()));
            eventParams.put("idea_id", String.valueOf(request.getAdIdeaId()));
            eventParams.put("type", String.valueOf(request.getType()));
        }
        AdAnalytics.report(params, "click", "1", eventParams, "custom");
    }
}
