/*
 * Groups report callbacks; EmptyStateListener signals whether report data is present.
 */
package com.renvozo.makeupassistant.report;

public interface ReportListeners {

    interface EmptyStateListener {
        void onEmptyStateChanged(boolean hasData);
    }
}
