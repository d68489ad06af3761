package com.renvozo.business.ads.analytics;

import java.util.Map;

/**
 * What a page tells about an ad view it reports on: the ad position, the ad and its idea, the page,
 * and any further parameters.
 */
public class ReportData {

    public String adPositionId;
    public String adId;
    public String ideaId;
    public String pageId;
    public Map<String, String> params;

    @Override
    public String toString() {
        return "ReportData{adPositionId='" + adPositionId + "', adId='" + adId + "', ideaId='" + ideaId
                + "', pageId='" + pageId + "', params=" + params + '}';
    }
}
