/*
 * Sends try-on analytics. ProductClickStats keeps a static click tally per makeup part, keyed by
 * PartPosition value, and reports all nine counts as one event. TryOnEvents and PhotoSaveEvents
 * log events that carry no parameters or carry the brand, product, color id, category label and
 * style. The three methods that build parameters share the same steps. Each sends nothing unless
 * product and color are both non-null, and adds only non-empty ids. Each then maps the category id
 * to a label, and adds the style only for categories other than foundation, bronzers and eye
 * shadow.
 */
package com.renvozo.makeuptry.mirror.tryon;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.makeupeditor.configuration.PartPosition;

import java.util.HashMap;
import java.util.Map;

/**
 * TryOn相关统计
 */
public class TryOnAnalytics {

    public static class ProductClickStats {
        /**
         * The tally is static, so it spans every caller in the process until clear() is called.
         */
        private static SparseIntArray counts = new SparseIntArray();

        public static void clear() {
            counts.clear();
        }

        public static void increment(int position) {
            // A missing key reads as 0, so the first click at a position stores 1 and a second
            // stores 2.
            int count = counts.get(position, 0);
            counts.put(position, count + 1);
        }

        public static void report() {
            // The capacity of 9 matches the nine part entries put below.
            HashMap<String, String> params = new HashMap<>(9);
            // Each count is sent as a string, and parts never clicked are sent as "0" rather than
            // left out. For example, three lipstick clicks give "口红" → "3".
            params.put("口红", "" + counts.get(PartPosition.MOUTH.getValue(), 0));
            params.put("腮红", "" + counts.get(PartPosition.BLUSHER.getValue(), 0));
            params.put("睫毛", "" + counts.get(PartPosition.EYE_LASH.getValue(), 0));
            params.put("眉笔", "" + counts.get(PartPosition.EYE_BROW.getValue(), 0));
            params.put("眼线", "" + counts.get(PartPosition.EYE_LINER.getValue(), 0));
            params.put("五官立体", "" + counts.get(PartPosition.BRONZERS.getValue(), 0));
            params.put("粉底", "" + counts.get(PartPosition.FOUNDATION.getValue(), 0));
            params.put("美瞳", "" + counts.get(PartPosition.EYE_PUPIL.getValue(), 0));
            params.put("眼影", "" + counts.get(PartPosition.EYE_SHADOW.getValue(), 0));
            // Reporting does not reset the counts; call clear() to start a new tally.
            EventTracker.logEvent("tryon_products_clicknum", EventType.ACTION, params);
        }
    }

    /**
     * The methods without arguments log only an event name through AnalyticsAgent. The methods
     * that take product data log ACTION events with a parameter map through EventTracker.
     */
    public static class TryOnEvents {
        /**
         * 上报样式点击事件
         */
        public static void reportStyleClick() {
            AnalyticsAgent.logEvent("tryon_yangshi_clk");
        }

        /**
         * 上报产品试用事件
         *
         * @param product 正在试用的产品
         * @param color   正在试用的颜色
         * @param shape   正在试用的样式
         */
        public static void reportProductUse(@Nullable Product product, @Nullable ProductColor color, @Nullable ProductShape shape) {
            // Returns without logging when product or color is null. A null shape only leaves out
            // the style.
            if (product != null && color != null) {
                //试用，参数：品牌、产品、色号、品类、样式
                Map<String, String> param = new HashMap<>(5);
                String brandId = product.getBrand_id();
                // Null or empty ids are skipped, so the map may hold any subset of its five keys.
                if (!TextUtils.isEmpty(brandId)) {
                    param.put("品牌", brandId);
                }
                String productId = product.getProduct_id();
                if (!TextUtils.isEmpty(productId)) {
                    param.put("产品", productId);
                }
                String colorId = color.getColor_id();
                if (!TextUtils.isEmpty(colorId)) {
                    param.put("色号", colorId);
                }
                // The category id string is converted with -1 as the fallback. An id that matches
                // none of the nine PartPosition values leaves "品类" unset.
                int categoryId = ChecksumUtil.toInt(product.getCategory_id(), -1);
                if (categoryId == PartPosition.FOUNDATION.getValue()) {
                    param.put("品类", "粉底");
                } else if (categoryId == PartPosition.EYE_BROW.getValue()) {
                    param.put("品类", "眉笔");
                } else if (categoryId == PartPosition.MOUTH.getValue()) {
                    param.put("品类", "口红");
                } else if (categoryId == PartPosition.EYE_PUPIL.getValue()) {
                    param.put("品类", "美瞳");
                } else if (categoryId == PartPosition.EYE_SHADOW.getValue()) {
                    param.put("品类", "眼影");
                } else if (categoryId == PartPosition.EYE_LASH.getValue()) {
                    param.put("品类", "睫毛");
                } else if (categoryId == PartPosition.EYE_LINER.getValue()) {
                    param.put("品类", "眼线");
                } else if (categoryId == PartPosition.BRONZERS.getValue()) {
                    param.put("品类", "五官立体");
                } else if (categoryId == PartPosition.BLUSHER.getValue()) {
                    param.put("品类", "腮红");
                }
                long shapeId;
                // The style is left out for foundation, bronzers and eye shadow even when a shape
                // is passed.
                if (shape != null && categoryId != PartPosition.FOUNDATION.getValue() && categoryId != PartPosition.BRONZERS.getValue() && categoryId != PartPosition.EYE_SHADOW.getValue()) {
                    shapeId = shape.getId();
                    // ShapeFactory gives thick shapes id -3 and thin shapes id -2. Any other id is
                    // sent as its number, so a shape with id 42 gives "样式" → "42".
                    if (-3L == shapeId) {
                        param.put("样式", "厚涂");
                    } else if (-2L == shapeId) {
                        param.put("样式", "薄涂");
                    } else {
                        param.put("样式", "" + shapeId);
                    }
                }
                EventTracker.logEvent("tryon_products_use", EventType.ACTION, param);
            }
        }

        /**
         * 上报翻转镜头事件
         */
        public static void reportFlip() {
            AnalyticsAgent.logEvent("tryon_sxtfanzhuan");
        }

        /**
         * 上报品牌试妆曝光事件
         */
        public static void reportBrandImpression() {
            AnalyticsAgent.logEvent("tryon_pinpaitryon_imp");
        }

        /**
         * 上报拍照事件
         */
        public static void reportPhotoTaken(@Nullable Product product, @Nullable ProductColor color, @Nullable ProductShape shape) {
            // Builds the same parameters by the same rules as reportProductUse, but logs them
            // under the photo-taken event.
            if (product != null && color != null) {
                //参数：品牌、产品、色号、品类、样式
                Map<String, String> param = new HashMap<>(5);
                String brandId = product.getBrand_id();
                if (!TextUtils.isEmpty(brandId)) {
                    param.put("品牌", brandId);
                }
                String productId = product.getProduct_id();
                if (!TextUtils.isEmpty(productId)) {
                    param.put("产品", productId);
                }
                String colorId = color.getColor_id();
                if (!TextUtils.isEmpty(colorId)) {
                    param.put("色号", colorId);
                }
                // Same category conversion and mapping as above; an unmatched id leaves "品类"
                // unset.
                int categoryId = ChecksumUtil.toInt(product.getCategory_id(), -1);
                if (categoryId == PartPosition.FOUNDATION.getValue()) {
                    param.put("品类", "粉底");
                } else if (categoryId == PartPosition.EYE_BROW.getValue()) {
                    param.put("品类", "眉笔");
                } else if (categoryId == PartPosition.MOUTH.getValue()) {
                    param.put("品类", "口红");
                } else if (categoryId == PartPosition.EYE_PUPIL.getValue()) {
                    param.put("品类", "美瞳");
                } else if (categoryId == PartPosition.EYE_SHADOW.getValue()) {
                    param.put("品类", "眼影");
                } else if (categoryId == PartPosition.EYE_LASH.getValue()) {
                    param.put("品类", "睫毛");
                } else if (categoryId == PartPosition.EYE_LINER.getValue()) {
                    param.put("品类", "眼线");
                } else if (categoryId == PartPosition.BRONZERS.getValue()) {
                    param.put("品类", "五官立体");
                } else if (categoryId == PartPosition.BLUSHER.getValue()) {
                    param.put("品类", "腮红");
                }
                long shapeId;
                // As above, the style is added only for categories other than foundation, bronzers
                // and eye shadow.
                if (shape != null && categoryId != PartPosition.FOUNDATION.getValue() && categoryId != PartPosition.BRONZERS.getValue() && categoryId != PartPosition.EYE_SHADOW.getValue()) {
                    shapeId = shape.getId();
                    if (-3L == shapeId) {
                        param.put("样式", "厚涂");
                    } else if (-2L == shapeId) {
                        param.put("样式", "薄涂");
                    } else {
                        param.put("样式", "" + shapeId);
                    }
                }
                EventTracker.logEvent("tryon_photoataken", EventType.ACTION, param);
            }
        }
    }

    public static class PhotoSaveEvents {
        public static void reportPhotoSaved(@Nullable Product product, @Nullable ProductColor color, @Nullable ProductShape shape) {
            // Uses the same null guard and parameter rules as the reporters in TryOnEvents, for
            // the photo-save event.
            if (product != null && color != null) {
                HashMap<String, String> params = new HashMap<>(5);
                String brandId = product.getBrand_id();
                if (!TextUtils.isEmpty(brandId)) {
                    params.put("品牌", brandId);
                }
                String productId = product.getProduct_id();
                if (!TextUtils.isEmpty(productId)) {
                    params.put("产品", productId);
                }
                String colorId = color.getColor_id();
                if (!TextUtils.isEmpty(colorId)) {
                    params.put("色号", colorId);
                }
                // shapeId is declared here but only set inside the style branch below.
                int categoryId = ChecksumUtil.toInt(product.getCategory_id(), -1);
                long shapeId;
                if (categoryId == PartPosition.FOUNDATION.getValue()) {
                    params.put("品类", "粉底");
                } else if (categoryId == PartPosition.EYE_BROW.getValue()) {
                    params.put("品类", "眉笔");
                } else if (categoryId == PartPosition.MOUTH.getValue()) {
                    params.put("品类", "口红");
                } else if (categoryId == PartPosition.EYE_PUPIL.getValue()) {
                    params.put("品类", "美瞳");
                } else if (categoryId == PartPosition.EYE_SHADOW.getValue()) {
                    params.put("品类", "眼影");
                } else if (categoryId == PartPosition.EYE_LASH.getValue()) {
                    params.put("品类", "睫毛");
                } else if (categoryId == PartPosition.EYE_LINER.getValue()) {
                    params.put("品类", "眼线");
                } else if (categoryId == PartPosition.BRONZERS.getValue()) {
                    params.put("品类", "五官立体");
                } else if (categoryId == PartPosition.BLUSHER.getValue()) {
                    params.put("品类", "腮红");
                }

                // The shape is ignored for foundation, bronzers and eye shadow. For other
                // categories, -3 and -2 become the thick and thin labels.
                if (shape != null && categoryId != PartPosition.FOUNDATION.getValue() && categoryId != PartPosition.BRONZERS.getValue() && categoryId != PartPosition.EYE_SHADOW.getValue()) {
                    shapeId = shape.getId();
                    if (-3L == shapeId) {
                        params.put("样式", "厚涂");
                    } else if (-2L == shapeId) {
                        params.put("样式", "薄涂");
                    } else {
                        params.put("样式", "" + shapeId);
                    }
                }
                // Logged only when product and color were both present; otherwise no save event is
                // recorded.
                EventTracker.logEvent("tryon_photosave", EventType.ACTION, params);
            }
        }

    }
}
