/*
 * Builds the parameter map for two analytics events and sends it through EventTracker as an ACTION
 * event. One event is for a product click and the other for a product shown in the list. Both
 * methods fill the same keys: the position passed in, the product id, the makeup id and, for known
 * categories, a category label chosen from the category id.
 */
package com.renvozo.makeupsenior.saveshare.ecommerce;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;

import java.util.HashMap;
import java.util.Map;

public class ProductAnalytics {

    public static void reportProductClick(int position, String productId, String makeupId, String categoryId) {
        Map<String, String> map = new HashMap<>(4);
        map.put("位置", position + "");
        map.put("产品ID", productId);
        map.put("妆容ID", makeupId);
        // Only ids 4, 5, 6, 2 and 1 get a label. Any other id, including null, leaves the category
        // key out of the map.
        if ("4".equals(categoryId)) {
            map.put("产品类别", "眉毛");
        }
        else if ("5".equals(categoryId)) {
            map.put("产品类别", "眼影");
        }
        else if ("6".equals(categoryId)) {
            map.put("产品类别", "眼线");
        }
        else if ("2".equals(categoryId)) {
            map.put("产品类别", "腮红");
        }
        else if ("1".equals(categoryId)) {
            map.put("产品类别", "唇彩");
        }
        // Position is sent as given; the callers in this package pass a 1-based value, so list
        // index 0 is sent as 1.
        EventTracker.logEvent("editor_share_commodity_click", EventType.ACTION, map);
    }

    public static void reportProductShow(int position, String productId, String makeupId, String categoryId) {
        Map<String, String> map = new HashMap<>(4);
        map.put("位置", position + "");
        map.put("产品ID", productId);
        map.put("妆容ID", makeupId);
        if ("4".equals(categoryId)) {
            map.put("产品类别", "眉毛");
        }
        else if ("5".equals(categoryId)) {
            map.put("产品类别", "眼影");
        }
        else if ("6".equals(categoryId)) {
            map.put("产品类别", "眼线");
        }
        else if ("2".equals(categoryId)) {
            map.put("产品类别", "腮红");
        }
        else if ("1".equals(categoryId)) {
            map.put("产品类别", "唇彩");
        }
        EventTracker.logEvent("editor_share_productsshow", EventType.ACTION, map);
    }
}
