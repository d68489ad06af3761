package com.renvozo.business.ads.analytics;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AnyBigDataEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how third-party ad networks (DSPs) and their materials answered: which network or page,
 * which ad position, when the request started, how long it took, the sale type and the result
 * code (200 success, -100 cancelled, 9000 + the network's error code otherwise).
 */
public class AnalyticsReporter {

    private static void track(String action, String dspOrPage, String adPositionId, long startTime, long cost,
                              String saleType, Map<String, String> extra, int code) {
        AnyBigDataEntity entity = new AnyBigDataEntity(action);
        entity.ad_position_id = adPositionId;
        entity.page_id = dspOrPage;
        entity.sale_type = saleType;
        entity.create_time = startTime;
        entity.duration = cost;
        Map<String, String> params = extra == null ? new HashMap<String, String>() : new HashMap<>(extra);
        params.put("code", String.valueOf(code));
        if (dspOrPage != null) {
            params.put("dsp", dspOrPage);
        }
        entity.event_params = params;
        AnalyticsManager.track(entity);
    }

    /**
     * A material (image) load of a DSP ad: pageOrDsp the page or network, started at startTime;
     * endOrCost is the end time, or the time taken when it is smaller than the start.
     */
    public static void report(String pageOrDsp, String adPositionId, long startTime, long endOrCost, String saleType,
                              Map<String, String> extra, int code) {
        long cost = endOrCost >= startTime ? endOrCost - startTime : endOrCost;
        track(MtbAnalyticConstants.MtbReportAdActionEnum.LOADMATERIAL.getAdActionName(), pageOrDsp, adPositionId,
                startTime, cost, saleType, extra, code);
    }

    /**
     * The material load of one DSP request (requestId) for the position.
     */
    public static void reportMaterialResult(String adPositionId, String requestId, long startTime, long endTime,
                                            String saleType, Map<String, String> extra, int code) {
        Map<String, String> params = extra == null ? new HashMap<String, String>() : new HashMap<>(extra);
        params.put("request_id", String.valueOf(requestId));
        report(null, adPositionId, startTime, endTime, saleType, params, code);
    }

    /**
     * A DSP request result; the time is when the request started, the cost is taken until now.
     */
    public static void report(MtbAnalyticConstants.MtbReportAdActionEnum action, String dsp, long startTime,
                              String adPositionId, int code, Map<String, String> extra) {
        track(action.getAdActionName(), dsp, adPositionId, startTime, System.currentTimeMillis() - startTime,
                "cpm", extra, code);
    }

    public static void reportAction(MtbAnalyticConstants.MtbReportAdActionEnum action, String dsp, long startTime,
                                    String adPositionId, int code, Map<String, String> extra) {
        report(action, dsp, startTime, adPositionId, code, extra);
    }

    public static void reportDspAction(MtbAnalyticConstants.MtbReportAdActionEnum action, String dsp, long startTime,
                                       String adPositionId, int code, Map<String, String> extra) {
        report(action, dsp, startTime, adPositionId, code, extra);
    }

    public static void reportDspResult(MtbAnalyticConstants.MtbReportAdActionEnum action, String dsp, long startTime,
                                       String adPositionId, int code, Map<String, String> extra) {
        report(action, dsp, startTime, adPositionId, code, extra);
    }

    public static void reportMaterialLoad(String dsp, String adPositionId, long startTime, long cost, String saleType,
                                          Map<String, String> extra, int code) {
        report(dsp, adPositionId, startTime, cost, saleType, extra, code);
    }
}
