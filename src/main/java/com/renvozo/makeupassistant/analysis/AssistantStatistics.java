package com.renvozo.makeupassistant.analysis;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupassistant.bean.AnalysisMaterialProduct;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.makeupeditor.configuration.PartPosition;

import java.util.HashMap;
import java.util.Map;

/**
 * Static analytics reporters. The two product maps are static and shared by every caller, so their
 * state outlives any single screen until it is committed or cleared.
 */
public class AssistantStatistics {

    private static HashMap<String, AnalysisMaterialProduct> shownProducts = new HashMap<>(8);
    private static HashMap<String, AnalysisMaterialProduct> pendingProducts = new HashMap<>(8);

    /**
     * Reports the entrance, and the agreement position when it is not negative.
     */
    public static void reportMzgjEntrance(String source, int positionIndex) {
        Map<String, String> args = new HashMap<>(2);
        args.put("入口", source);
        // A negative index means there is no position, and only the entrance is sent.
        if (positionIndex >= 0)
            args.put("协议位置", String.valueOf(positionIndex));
        EventTracker.logEvent("ai_mzgj", args);
    }

    /**
     * Reports whether the face result was opened from the dialog tab or from inside the dialog.
     */
    public static void reportFaceResultEntry(boolean entryFromTab) {
        HashMap<String, String> args = new HashMap<>(1);
        if (entryFromTab) {
            args.put("入口", "对话框tab");
        } else {
            args.put("入口", "对话框内");
        }
        EventTracker.logEvent("ai_faceresult",args);
    }

    /**
     * Reports that the login was shown from the given entrance.
     */
    public static void reportLoginShow(String source) {
        HashMap<String, String> args = new HashMap<>(1);
        args.put("login_entrance", source);
        EventTracker.logEvent("login_show",args);
    }

    /**
     * Reports a failure caused by the system.
     */
    public static void reportAiFairSystemFailure() {
        Debug.log("AssistantHomeStatisticsUtils", "ai_fair");
        HashMap<String, String> map = new HashMap<>(1);
        map.put("失败原因", "系统原因");
        EventTracker.logEvent("ai_fair", map);
    }

    /**
     * Reports a failure caused by the user quitting.
     */
    public static void reportAiFairUserExit() {
        Debug.log("AssistantHomeStatisticsUtils", "ai_fair");
        HashMap<String, String> map = new HashMap<>(1);
        map.put("失败原因", "用户主动退出");
        EventTracker.logEvent("ai_fair", map);
    }

    /**
     * Reports a face analysis click and whether it is the first one.
     */
    public static void reportFaceAnalysisClick(boolean isFirst) {
        Map<String, String> args = new HashMap<>(1);
        args.put("是否首次", isFirst ? "是" : "否");
        EventTracker.logEvent("ai_faceanal_clk", EventType.ACTION, args);
    }

    /**
     * Reports an instrument analysis click and whether it is the first one.
     */
    public static void reportInstrumentAnalysisClick(boolean isFirst) {
        Map<String, String> args = new HashMap<>(1);
        args.put("是否首次", isFirst ? "是" : "否");
        EventTracker.logEvent("ai_instrumentanal_clk", EventType.ACTION, args);
    }

    /**
     * Reports the product impression unless this product is already among the shown or pending products.
     */
    public static void reportSkuShow(AnalysisMaterialProduct product) {
        // Products are keyed by getPro_uuid(). A uuid in the last committed shown set or already
        // pending is skipped, so a product is reported at most once per batch. A null product is ignored.
        if (product == null || shownProducts.containsKey(product.getPro_uuid())
                || pendingProducts.containsKey(product.getPro_uuid()))
            return;

        Map<String, String> args = new HashMap<>(1);
        // Only these four parts add an argument. For any other category the map stays empty, so
        // nothing is tracked and the product is not queued.
        PartPosition part = PartPosition.get(ChecksumUtil.toInt(product.getCategory_id()));
        if (part == PartPosition.MOUTH) {
            args.put("口红", product.getProduct_id());
        } else if (part == PartPosition.EYE_BROW) {
            args.put("眉毛", product.getProduct_id());
        } else if (part == PartPosition.BLUSHER) {
            args.put("腮红", product.getProduct_id());
        } else if (part == PartPosition.EYE_SHADOW) {
            args.put("眼影", product.getProduct_id());
        }

        if (!args.isEmpty()) {
            EventTracker.logEvent("ai_skushow", args);
            // counted as shown once commitPendingProducts() is called
            pendingProducts.put(product.getPro_uuid(), product);
        }
    }

    /**
     * Reports a product click keyed by its part. Unlike reportSkuShow there is no deduplication,
     * and categories outside the four parts send nothing.
     */
    public static void reportSkuClick(AnalysisMaterialProduct product) {
        if (product == null)
            return;

        Map<String, String> args = new HashMap<>(1);
        PartPosition part = PartPosition.get(ChecksumUtil.toInt(product.getCategory_id()));
        if (part == PartPosition.MOUTH) {
            args.put("口红", product.getProduct_id());
        } else if (part == PartPosition.EYE_BROW) {
            args.put("眉毛", product.getProduct_id());
        } else if (part == PartPosition.BLUSHER) {
            args.put("腮红", product.getProduct_id());
        } else if (part == PartPosition.EYE_SHADOW) {
            args.put("眼影", product.getProduct_id());
        }

        if (!args.isEmpty())
            EventTracker.logEvent("ai_skuclick", args);
    }

    public static void reportTryOnClick(AnalysisMaterialProduct product) {
        if (product == null)
            return;

        // Unlike the other product reports, this event is always sent for a non-null product. If
        // the category matches none of the four parts, the category argument is simply absent.
        Map<String, String> args = new HashMap<>(3);
        PartPosition part = PartPosition.get(ChecksumUtil.toInt(product.getCategory_id()));
        if (part == PartPosition.MOUTH) {
            args.put("品类", "口红");
        } else if (part == PartPosition.EYE_BROW) {
            args.put("品类", "眉笔");
        } else if (part == PartPosition.BLUSHER) {
            args.put("品类", "腮红");
        } else if (part == PartPosition.EYE_SHADOW) {
            args.put("品类", "眼影");
        }

        args.put("点击来源", "AI美妆管家");
        args.put("产品ID", product.getProduct_id());

        EventTracker.logEvent("tryon_tryonnow_click", args);
    }

    /**
     * Replaces the shown set with the pending one rather than merging them. For example, shown {A}
     * and pending {B} gives shown {B}, so A can be reported again. Pending is emptied afterwards.
     */
    public static void commitPendingProducts() {
        shownProducts.clear();
        shownProducts.putAll(pendingProducts);
        pendingProducts.clear();
    }

    /**
     * Forgets both sets, so every product can be reported again.
     */
    public static void clearProducts() {
        shownProducts.clear();
        pendingProducts.clear();
    }
}
