/*
 * Static helpers that send named analytics events through EventTracker, grouped by report area
 * into nested classes that are implicitly public and static because they sit inside an interface.
 * Helpers without input send a plain ACTION event. Helpers that take a position string send it as
 * the only entry of a one-element map under a fixed key, and send nothing when it is null or
 * empty.
 */
package com.renvozo.makeupassistant.report;

import android.text.TextUtils;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;
import com.renvozo.makeupassistant.share.AssistantAnalysisShareActivity;

import java.util.HashMap;

public interface ReportStatistics {

    class MenuStatistics {

        public static void logResultBack() {
            EventTracker.logEvent("ai_resultback", EventType.ACTION);
        }

        /**
         * No event at all is logged for a null or empty position; this map call passes no
         * EventType, unlike the share helper.
         */
        public static void logMenuMakeup(String position) {
            if (!TextUtils.isEmpty(position)) {
                HashMap<String, String> map = new HashMap<>(1);
                map.put("部位", position);
                EventTracker.logEvent("ai_menu_makeup", map);
            }
        }

        public static void logCkyt() {
            EventTracker.logEvent("ai_ckyt", EventType.ACTION);
        }

        public static void logMenuSkin(String position) {
            if (!TextUtils.isEmpty(position)) {
                HashMap<String, String> map = new HashMap<>(1);
                map.put("部位", position);
                EventTracker.logEvent("ai_menu_skin", map);
            }
        }

        public static void logNounExplain() {
            EventTracker.logEvent("ai_noun_explain", EventType.ACTION);
        }

        public static void logMakeupResultClick() {
            EventTracker.logEvent("ai_makeupresult_clk", EventType.ACTION);
        }

        public static void logSkinResultClick() {
            EventTracker.logEvent("ai_skinresult_clk", EventType.ACTION);
        }

        public static void logSkuTabClick() {
            EventTracker.logEvent("ai_skutab_clk", EventType.ACTION);
        }
    }

    class PartClickStatistics {

        /**
         * Same empty-input rule as the menu helpers, under its own event name.
         */
        public static void logPartClick(String position) {
            if (!TextUtils.isEmpty(position)) {
                HashMap<String, String> map = new HashMap<>(1);
                map.put("部位", position);
                EventTracker.logEvent("ai_ckyt2", map);
            }
        }
    }

    class ShareEntranceStatistics {

        /**
         * Always logs, with the entrance's statistics key as the single map value, so entrance
         * must not be null.
         */
        public static void logShareEntrance(AssistantAnalysisShareActivity.EntranceEnum entrance) {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("位置", entrance.getStatisticsKey());
            EventTracker.logEvent("ai_share", EventType.ACTION, map);
        }
    }
}
