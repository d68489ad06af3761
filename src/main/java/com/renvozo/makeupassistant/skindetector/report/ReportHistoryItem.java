/*
 * Holds one report's creation time and id; toString returns the id.
 */
package com.renvozo.makeupassistant.skindetector.report;

import java.util.Date;

class ReportHistoryItem {
    Date createTime;
    @Override
    public String toString() {
        return reportId;
    }

    String reportId;



}
