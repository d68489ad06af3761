/*
 * Builds the facial report synchronously from the shared AssistantAnalysisManager singleton and
 * hands it to the attached view callback. When no callback is attached, the built report is simply
 * dropped.
 */
package com.renvozo.makeupassistant.report;

import com.renvozo.makeupassistant.bean.result.FacialReportBean;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupcore.mvp.BasePresenter;

public class FacialReportPresenter extends BasePresenter<FacialReportCallbacks.FacialReportCallback> {

    FacialReportPresenter(FacialReportCallbacks.FacialReportCallback mvpCallback) {
        super(mvpCallback);
    }

    public void loadReport() {
        FacialReportBean report = AssistantAnalysisManager.getInstance().buildFacialReportBean();
        FacialReportCallbacks.FacialReportCallback callback = getMvpView();
        if (callback != null) {
            callback.onResult(report);
        }
    }
}
