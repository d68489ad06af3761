package com.renvozo.business.ads.analytics;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.bigdata.AnalyticsReportEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AnyBigDataEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.SuccessfulJumpEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ViewImpressionEntity;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.ReportInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad framework's events: each call builds one event from what the load params know about the
 * ad (position, ad, idea, report info) and hands it to {@link AnalyticsManager}.
 */
public class AdAnalytics {

    private static final String OS_TYPE = "android";

    private static void fill(BigDataEntity entity, SyncLoadParams params) {
        if (params == null) {
            return;
        }
        entity.ad_position_id = params.getAdPositionId();
        entity.ad_id = params.getAdId();
        entity.ad_idea_id = params.getAdIdeaId();
        entity.ad_load_type = params.getAdLoadType();
        entity.is_prefetch = params.isPrefetch() ? 1 : 0;
        entity.ad_supply_times = params.getSupplyQuantityTimes();
        entity.wake_type = String.valueOf(params.getWakeType());
        entity.sale_type = params.getUploadSaleType();
        ReportInfoBean info = params.getReportInfoBean();
        if (info != null) {
            entity.ad_join_id = info.ad_join_id;
            entity.ad_owner_id = info.ad_owner_id;
            entity.ad_score = info.ad_score;
            entity.ad_cost = info.ad_cost;
            entity.ad_type = info.ad_type;
            entity.ad_entity_type = info.ad_entity_type;
            entity.ad_position_type = info.ad_position_type;
            entity.ad_position_sub_id = info.ad_position_sub_id;
            entity.ad_algo_id = info.ad_algo_id;
            entity.charge_type = info.charge_type;
            entity.ad_network_id = info.ad_network_id;
        }
    }

    /**
     * A startup: type 1 cold, 2 back from background after the given seconds (-1 when not known).
     */
    public static void logStartup(int launchType, double backgroundDuration) {
        AnyBigDataEntity entity = new AnyBigDataEntity("startup");
        entity.launch_type = launchType;
        entity.duration = backgroundDuration;
        AnalyticsManager.track(entity);
    }

    public static void logViewImpression(SyncLoadParams params, String pageId) {
        ViewImpressionEntity entity = new ViewImpressionEntity();
        fill(entity, params);
        entity.page_id = pageId;
        AnalyticsManager.track(entity);
    }

    public static void reportViewImpression(SyncLoadParams params) {
        logViewImpression(params, null);
    }

    /**
     * The ad was rendered (shown) for the given load.
     */
    public static void report(SyncLoadParams params) {
        AnyBigDataEntity entity = new AnyBigDataEntity("impression");
        fill(entity, params);
        AnalyticsManager.track(entity);
    }

    /**
     * A step of the ad's download (e.g. "download_start", "install_complete").
     */
    public static void report(SyncLoadParams params, String eventId) {
        report(params, eventId, null, null, null);
    }

    public static void reportEvent(SyncLoadParams params, String eventId) {
        report(params, eventId);
    }

    /**
     * A click or other event on the ad; params are the event's parameters, type the kind of
     * target.
     */
    public static void report(SyncLoadParams params, String eventId, String eventType, Map<String, String> eventParams, String type) {
        AnalyticsReportEntity entity = new AnalyticsReportEntity();
        fill(entity, params);
        entity.event_id = eventId;
        entity.event_type = eventType;
        entity.event_params = eventParams;
        entity.os_type = OS_TYPE;
        entity.page_type = type;
        AnalyticsManager.track(entity);
    }

    /**
     * An event a page reports on its own (e.g. "30001" exposure) about the ad in reportData.
     */
    public static void report(String eventId, String eventType, ReportData reportData) {
        AnalyticsReportEntity entity = new AnalyticsReportEntity();
        entity.event_id = eventId;
        entity.event_type = eventType;
        if (reportData != null) {
            entity.ad_position_id = reportData.adPositionId;
            entity.ad_id = reportData.adId;
            entity.ad_idea_id = reportData.ideaId;
            entity.page_id = reportData.pageId;
            entity.event_params = reportData.params;
        }
        AnalyticsManager.track(entity);
    }

    /**
     * The user got to the ad's landing page.
     */
    public static void reportAdJump(SyncLoadParams params, String eventId, String eventType, Map<String, String> jumpParams, String type) {
        SuccessfulJumpEntity entity = new SuccessfulJumpEntity();
        fill(entity, params);
        entity.event_id = eventId;
        entity.event_type = eventType;
        entity.event_params = jumpParams;
        if (!TextUtils.isEmpty(type)) {
            try {
                entity.jump_type = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                entity.jump_type = -1;
            }
        }
        AnalyticsManager.track(entity);
    }

    /**
     * An ad request was sent for the position.
     */
    public static void reportAdRequest(String adPositionId, String pageId, boolean isPrefetch, int supplyTimes,
                                       int wakeType, String saleType, SyncLoadParams params) {
        AnyBigDataEntity entity = new AnyBigDataEntity("ad_request");
        fill(entity, params);
        entity.ad_position_id = adPositionId;
        entity.page_id = pageId;
        entity.is_prefetch = isPrefetch ? 1 : 0;
        entity.ad_supply_times = supplyTimes;
        entity.wake_type = String.valueOf(wakeType);
        entity.sale_type = saleType;
        Map<String, String> extra = new HashMap<>();
        extra.put("request_time", String.valueOf(System.currentTimeMillis()));
        entity.event_params = extra;
        AnalyticsManager.track(entity);
    }
}
