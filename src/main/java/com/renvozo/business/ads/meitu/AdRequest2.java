package com.renvozo.business.ads.meitu;

import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.dsp.DspRequest;

/**
 * A request for the app's own ads (served by {@link Meitu}): the page's position and index, the
 * ui type (0 normal, 1 interstitial, 2 full-screen interstitial, 3 background), and who hears
 * whether the page content loaded.
 */
public class AdRequest2 extends DspRequest {

    private AdLoadCallback adLoadCallback;
    private ReportInfoBean reportInfo;
    private int idx;
    private int uiType;

    private AdRequest2() {
        setDspClassName(Meitu.class.getName());
        setDspName("meitu");
    }

    @Override
    public AdLoadCallback getAdLoadCallback() {
        return adLoadCallback;
    }

    public ReportInfoBean getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(ReportInfoBean reportInfo) {
        this.reportInfo = reportInfo;
    }

    public int getIdx() {
        return idx;
    }

    public int getUiType() {
        return uiType;
    }

    public void destroy() {
        adLoadCallback = null;
    }

    @Override
    public void release() {
        destroy();
    }

    public static class Builder {
        private final AdRequest2 request = new AdRequest2();

        public Builder setAdLoadCallback(AdLoadCallback callback) {
            request.adLoadCallback = callback;
            return this;
        }

        public Builder setAdPositionId(String adPositionId) {
            request.setAdPositionId(adPositionId);
            return this;
        }

        public Builder setPageId(String pageId) {
            request.setPageId(pageId);
            return this;
        }

        public Builder setIdx(int idx) {
            request.idx = idx;
            return this;
        }

        public Builder setSaleType(String saleType) {
            request.setSaleType(saleType);
            return this;
        }

        public Builder setUiType(int uiType) {
            request.uiType = uiType;
            return this;
        }

        public AdRequest2 build() {
            return request;
        }
    }
}
