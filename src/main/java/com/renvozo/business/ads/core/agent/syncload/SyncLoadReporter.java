package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.analytics.AnalyticsManager;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AnyBigDataEntity;

/**
 * Reports that an ad of the app's own came back for a position and is being rendered.
 */
public class SyncLoadReporter {

    public static void report(String adPositionId, String adId, String ideaId) {
        AnyBigDataEntity entity = new AnyBigDataEntity("sync_load");
        entity.ad_position_id = adPositionId;
        entity.ad_id = adId;
        entity.ad_idea_id = ideaId;
        AnalyticsManager.track(entity);
    }
}
