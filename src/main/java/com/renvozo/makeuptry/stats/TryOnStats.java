/*
 * Wraps each try-on analytics event in its own static nested class, whose track method builds a
 * HashMap of parameters and sends it to EventTracker.logEvent under a fixed event name;
 * ContinueEvent alone sends a parameterless event through AnalyticsAgent. The classes share no
 * state beyond TAG, so they can be called in any order. Four of the methods first require
 * non-empty arguments and pass a numeric string id through a switch that accepts only "0" to "7"
 * and "9", returning without logging on anything else. TryMakeupUriHandler calls ProductClickEvent
 * and the three-argument TryNowEvent track.
 */
package com.renvozo.makeuptry.stats;

import android.text.TextUtils;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.util.Debug.Debug;

import java.util.HashMap;
import java.util.Map;

public class TryOnStats {
    /**
     * Used only by the debug line in TryNowEvent's three-argument track.
     */
    private static final String TAG = "Debug_" + TryOnStats.class.getSimpleName();

    /** tryon_enter */
    public static class EnterEvent {

        /**
         * Sends the entrance as the only parameter without checking it, so a null or empty
         * entrance is still passed to EventTracker.
         */
        public static void track(String entrance) {
            Map<String, String> map = new HashMap<String, String>(1);
            map.put("", entrance);
            EventTracker.logEvent("tryon_enter", map);
        }
    }

    /** tryon_home_jumpto */
    public static class HomeJumpEvent {

        /**
         * Same shape as EnterEvent: one unchecked parameter, always sent.
         */
        public static void track(String eventCode) {
            Map<String, String> map = new HashMap<String, String>(1);
            map.put("", eventCode);
            EventTracker.logEvent("tryon_home_jumpto", map);
        }
    }

    /**
     * Records product impressions under tryon_product_impression, with the same id switch as
     * ProductClickEvent but no optional column.
     */
    public static class ProductImpressionEvent{

        public static void track(String eventId,String moduleId,String productId){
            // A null or empty product, module or event id drops the call before anything is put in
            // the map.
            if(!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(moduleId)&& !TextUtils.isEmpty(eventId)){
                Map<String, String> map = new HashMap<String, String>(3);
                // Only "0" to "7" and "9" get past this switch; for example "3" continues, while
                // "12" or "x" returns without logging.
                switch (eventId){
                    case "0":
                        map.put("","");
                        break;
                    case "1":
                        map.put("","");
                        break;
                    case "2":
                        map.put("","");
                        break;
                    case "3":
                        map.put("","");
                        break;
                    case "4":
                        map.put("","");
                        break;
                    case "5":
                        map.put("","");
                        break;
                    case "6":
                        map.put("","");
                        break;
                    case "7":
                        map.put("","");
                        break;
                    case "9":
                        map.put("","");
                        break;
                    default:
                        return;
                }
                // Module and product ids are added only after the event id has been accepted.
                map.put("",moduleId);
                map.put("",productId);
                EventTracker.logEvent("tryon_product_impression", map);
                // The debug print runs after the event is sent and shows the map as it was sent.
                Debug.d("","tryon_product_impression  "+ map);
            }
        }
    }

    /** tryon_product_click */
    public static class ProductClickEvent {

        /**
         * Uses the same non-empty checks and id switch as ProductImpressionEvent, plus an optional
         * columnId; TryMakeupUriHandler passes the link's category id as eventId.
         */
        public static void track(String eventId, String moduleId, String productId,String columnId) {
            Map<String, String> map = new HashMap<String, String>(3);
            if(!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(moduleId)&& !TextUtils.isEmpty(productId)){
                switch (eventId){
                    case "0":
                        map.put("","");
                        break;
                    case "1":
                        map.put("","");
                        break;
                    case "2":
                        map.put("","");
                        break;
                    case "3":
                        map.put("","");
                        break;
                    case "4":
                        map.put("","");
                        break;
                    case "5":
                        map.put("","");
                        break;
                    case "6":
                        map.put("","");
                        break;
                    case "7":
                        map.put("","");
                        break;
                    case "9":
                        map.put("","");
                        break;
                    default:
                        return;
                } map.put("",moduleId);
                map.put("",productId);
                // An empty or null columnId is left out instead of being sent.
                if(!TextUtils.isEmpty(columnId)) {
                    map.put("", columnId);
                }
                EventTracker.logEvent("tryon_product_click", map);
            }
        }
    }

    /** tryon_topics_click */
    public static class TopicsClickEvent {

        /**
         * Both ids go in unchecked, so nulls are passed through to EventTracker.
         */
        public static void track(String topicID, String contentID) {
            Map<String, String> map = new HashMap<String, String>(2);
            map.put("", topicID);
            map.put("", contentID);
            EventTracker.logEvent("tryon_topics_click", map);
        }
    }

    /** tryon_continue */
    public static class ContinueEvent {

        /**
         * Goes straight to AnalyticsAgent with no parameter map, unlike every other event here.
         */
        public static void track() {
            AnalyticsAgent.logEvent("tryon_continue");
        }
    }

    /** tryon_choosebrand */
    public static class BrandChooseEvent {

        /**
         * Category and brand class ids are sent without any emptiness check.
         */
        public static void track(String categoryId, String barndClassId) {
            Map<String, String> map = new HashMap<String, String>(2);
            map.put("", categoryId);
            map.put("", barndClassId);
            EventTracker.logEvent("tryon_choosebrand", map);
        }
    }

    /** tryon_banner_im, tryon_banner */
    public static class BannerEvent {

        /**
         * Impressions use the fixed key bannerID, while trackClick puts its id under a different
         * key.
         */
        public static void trackImpression(String bannerID) {
            Map<String, String> map = new HashMap<String, String>(1);
            map.put("bannerID", bannerID);
            EventTracker.logEvent("tryon_banner_im", map);
        }

        public static void trackClick(String bannerId) {
            Map<String, String> map = new HashMap<String, String>(1);
            map.put("", bannerId);
            EventTracker.logEvent("tryon_banner", map);
        }
    }

    /** tryon_productshareto */
    public static class ProductShareEvent {

        /**
         * Needs both ids non-empty and passes id through the same switch as the product events, so
         * an id outside "0" to "7" and "9" logs nothing.
         */
        public static void track(String id,String productId){
            Map<String,String> map = new HashMap<String, String>(2);
            if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(productId)){
                switch (id){
                    case "0":
                        map.put("","");
                        break;
                    case "1":
                        map.put("","");
                        break;
                    case "2":
                        map.put("","");
                        break;
                    case "3":
                        map.put("","");
                        break;
                    case "4":
                        map.put("","");
                        break;
                    case "5":
                        map.put("","");
                        break;
                    case "6":
                        map.put("","");
                        break;
                    case "7":
                        map.put("","");
                        break;
                    case "9":
                        map.put("","");
                        break;
                    default:
                        return;
                }
                // Only the product id is added after the switch; shares carry no module id.
                map.put("",productId);
                EventTracker.logEvent("tryon_productshareto", map);
            }

        }
    }

    /**tryon_productshareclick, tryon_topicsshareclick*/
    public static class ShareEvent{
        /**
         * Sends the product id unchecked; shareTopic does the same for a topic id under its own
         * event.
         */
        public static void shareProduct(String productId){
            Map<String,String> map = new HashMap<String, String>(1);
            map.put("",productId);
            EventTracker.logEvent("tryon_productshareclick", map);
        }

        public static void shareTopic(String topicId){
            Map<String,String> map = new HashMap<String, String>(1);
            map.put("",topicId);
            EventTracker.logEvent("tryon_topicsshareclick", map);
        }
    }

    public static class TabSwitchEvent {

        /**
         * An empty or null tab logs nothing; any non-empty tab is logged.
         */
        public static void track(String tab) {
            if (!TextUtils.isEmpty(tab)) {
                Map<String, String> map = new HashMap<String, String>(1);
                // This switch has no default, so an unlisted tab such as "12" still sends the
                // event, only without a tab entry.
                switch (tab) {
                    case "0":
                        map.put("tab", "");
                        break;
                    case "1":
                        map.put("tab", "");
                        break;
                    case "2":
                        map.put("tab", "");
                        break;
                    case "3":
                        map.put("tab", "");
                        break;
                    case "4":
                        map.put("tab", "");
                        break;
                    case "5":
                        map.put("tab", "");
                        break;
                    case "6":
                        map.put("tab", "");
                        break;
                    case "7":
                        map.put("tab", "");
                        break;
                    case "9":
                        map.put("tab", "");
                        break;
                }
                EventTracker.logEvent("tryon_switchtab", map);
            }
        }
    }
    public static class TryNowEvent{
        /**
         * Logs the try-now click with just a category id, skipping the call when it is empty; no
         * id switch applies here.
         */
        public static void track(String cateId){
            Map<String,String> map = new HashMap<String, String>(1);
            if(!TextUtils.isEmpty(cateId)) {
                map.put("", cateId);
                EventTracker.logEvent("tryon_tryonnow_click", map);
            }
        }

        /**
         * Needs category, column and product ids all non-empty and the category id to be one of
         * the switch values; openProduct calls it with the stored product's category, the link's
         * from code and the product's product id.
         */
        public static void track(String cateId,String columnId,String productId){
            Map<String,String> map = new HashMap<String, String>(3);
            if(!TextUtils.isEmpty(cateId)&&!TextUtils.isEmpty(productId)&&!TextUtils.isEmpty(columnId)){
                switch (cateId){
                    case "0":
                        map.put("","");
                        break;
                    case "1":
                        map.put("","");
                        break;
                    case "2":
                        map.put("","");
                        break;
                    case "3":
                        map.put("","");
                        break;
                    case "4":
                        map.put("","");
                        break;
                    case "5":
                        map.put("","");
                        break;
                    case "6":
                        map.put("","");
                        break;
                    case "7":
                        map.put("","");
                        break;
                    case "9":
                        map.put("","");
                        break;
                    default:
                        return;
                }
                // Column and product ids are added only once the category id is accepted.
                map.put("", columnId);
                map.put("",productId);
                EventTracker.logEvent("tryon_tryonnow_click", map);
                // Unlike the impression event, this debug line is tagged with TAG.
                Debug.d(TAG,"tryon_tryonnow_click  "+ map);
            }

        }
    }
}
