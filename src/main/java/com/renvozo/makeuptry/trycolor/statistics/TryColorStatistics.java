/*
 * Sends try-color analytics events, grouped into static nested classes by screen area. Events
 * without parameters go through AnalyticsAgent; events with parameters go through EventTracker
 * with a string map whose keys are the Chinese labels written here. The photo and SKU loggers send
 * one event per product, each with brand, product, color and texture.
 */
package com.renvozo.makeuptry.trycolor.statistics;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventTracker;
import com.renvozo.makeupcore.bean.TryColorMaterialProduct;
import com.renvozo.makeupeditor.configuration.MouthType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TryColorStatistics {

    public static class TryOnStatistics {

        public static void logTypeButtonClick() {
            AnalyticsAgent.logEvent("trycolor_typebuttonclk");
        }

        public static void logZdysChoose(MouthType mouthType) {
            Map<String, String> param = new HashMap<>(1);
            // The texture is logged by the MouthType's statistics name rather than its enum name.
            param.put("质地", mouthType.getStaticsName());
            EventTracker.logEvent("trycolor_zdyschoose", param);
        }

        public static void logTryImdClick(String clickPosition, String protocolSource) {
            Map<String, String> param = new HashMap<>(2);
            param.put("入口", clickPosition);
            // The protocol position is added only when the entry equals the protocol-jump value,
            // so other entries send a map with one key.
            if ("协议跳转".equals(clickPosition)) {
                param.put("协议位置", protocolSource);
            }
            EventTracker.logEvent("trycolor_tryimdclk", param);
        }

        public static void logTakePhoto() {
            AnalyticsAgent.logEvent("trycolor_takephoto");
        }
    }

    public static class ColorStatistics {

        public static void logAllColorTry(String colorId) {
            Map<String, String> param = new HashMap<>(1);
            param.put("色号", colorId);
            EventTracker.logEvent("trycolor_allcolortry", param);
        }

        public static void logLost(String colorId) {
            Map<String, String> param = new HashMap<>(1);
            param.put("色号", colorId);
            EventTracker.logEvent("trycolor_lost", param);
        }

    }

    public static class PhotoStatistics {

        public static void logContinueTry() {
            AnalyticsAgent.logEvent("trycolor_continuetry");
        }

        public static void logGoBackHome() {
            AnalyticsAgent.logEvent("trycolor_gobackhome");
        }

        public static void logPhotoCheck() {
            AnalyticsAgent.logEvent("trycolor_photocheck");
        }

        public static void logTakePhotoInfo(List<TryColorMaterialProduct> products) {
            // A null or empty list logs nothing; e.g. three products produce three separate
            // trycolor_takephotoinf events, not one combined event.
            if (products == null || products.size() == 0) {
                return;
            }

            for (TryColorMaterialProduct product : products) {
                Map<String, String> param = new HashMap<>(4);
                param.put("品牌", product.getBrand_id());
                param.put("产品", product.getProduct_id());
                param.put("色号", product.getColor_id());
                // The product's texture string is first mapped to a MouthType with
                // getByServiceName, then logged by that type's statistics name, as in
                // logZdysChoose.
                param.put("质地", MouthType.getByServiceName(product.getTexture()).getStaticsName());
                EventTracker.logEvent("trycolor_takephotoinf", param);
            }
        }

        public static void logPhotoShare() {
            AnalyticsAgent.logEvent("trycolor_photoshare");
        }
    }

    public static class SkuStatistics {

        public static void logSkuOpen() {
            AnalyticsAgent.logEvent("trycolor_skuopen");
        }

        public static void logSkuShow(List<TryColorMaterialProduct> products) {
            // Same guard as logTakePhotoInfo: a null or empty list sends no event.
            if (products == null || products.size() == 0) {
                return;
            }

            for (TryColorMaterialProduct product : products) {
                Map<String, String> param = new HashMap<>(4);
                param.put("品牌", product.getBrand_id());
                param.put("产品", product.getProduct_id());
                param.put("色号", product.getColor_id());
                // Same four keys and texture mapping as logTakePhotoInfo; the two methods differ
                // only in the event id.
                param.put("质地", MouthType.getByServiceName(product.getTexture()).getStaticsName());
                EventTracker.logEvent("trycolor_skushow", param);
            }

        }

    }
}
