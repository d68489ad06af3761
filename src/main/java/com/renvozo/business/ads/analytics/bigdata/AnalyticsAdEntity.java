package com.renvozo.business.ads.analytics.bigdata;

import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;

/**
 * An event built from a whole AllReportInfoBean; its kind is the bean's ad_action.
 */
public class AnalyticsAdEntity extends BigDataEntity {

    private static final long serialVersionUID = 6015329430418624301L;

    public AnalyticsAdEntity() {
        super(null);
    }
}
