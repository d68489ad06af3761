package com.renvozo.business.ads.meitu.ui.generator;

import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.meitu.AdRequest2;

/**
 * The ad id a click is reported with: the ad's join id from its report info, else "".
 */
public class ClickDataGenerator {

    public static String generate(AdRequest2 request) {
        if (request == null) {
            return "";
        }
        ReportInfoBean info = request.getReportInfo();
        return info == null || info.ad_join_id == null ? "" : info.ad_join_id;
    }
}
