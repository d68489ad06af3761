/*
 * Declares the two view callbacks: a boolean outcome for report loading and one for deletion.
 */
package com.renvozo.makeupassistant.skindetector.report;

public class ReportHistoryContract {
    public interface ReportHistoryView {
        void showReportResult(boolean result);

        void showDeleteResult(boolean result);
    }
}
