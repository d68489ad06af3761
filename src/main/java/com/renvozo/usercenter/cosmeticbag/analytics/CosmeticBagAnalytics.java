/*
 * Static helpers that log the cosmetic bag page view and banner show and click events through
 * EventTracker. Banner events carry the banner ID under a single map key, and nothing is logged
 * when the ID is null or empty.
 */
package com.renvozo.usercenter.cosmeticbag.analytics;

import android.text.TextUtils;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;

import java.util.HashMap;
import java.util.Map;

public class CosmeticBagAnalytics {

    public static void trackPageShow() {
        EventTracker.logPageEvent("mybag_pageshow");
    }

    public static void trackBannerShow(String bannerId) {
        if (TextUtils.isEmpty(bannerId)) {
            return;
        }

        // The map holds one entry, so its initial capacity is 1.
        Map<String, String> dic = new HashMap<>(1);
        dic.put("广告ID", bannerId);

        EventTracker.logEvent("mybag_banner_show", EventType.ACTION, dic);
    }

    public static void trackBannerClick(String bannerId) {
        if (TextUtils.isEmpty(bannerId)) {
            return;
        }

        Map<String, String> dic = new HashMap<>(1);
        dic.put("广告ID", bannerId);

        EventTracker.logEvent("mybag_banner_click", EventType.ACTION, dic);
    }
}
