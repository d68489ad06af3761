package com.renvozo.business.ads.analytics.bigdata;

import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;

/**
 * An event (event_id / event_type) about the ad a ReportInfoBean describes.
 */
public class AnalyticsReportEntity extends BigDataEntity {

    private static final long serialVersionUID = -6630712640953370151L;

    public AnalyticsReportEntity() {
        super("event");
    }
}
