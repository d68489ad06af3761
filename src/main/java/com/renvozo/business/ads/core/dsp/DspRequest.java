package com.renvozo.business.ads.core.dsp;

import com.renvozo.business.ads.core.callback.AdLoadCallback;

/**
 * A request for an ad from one DSP (demand source): for which ad position and page, through which
 * DSP class, of which sale type (1 own ad, 2 native page, "cpm" third party), and how its data came
 * (data type 1 network, 2 cache).
 */
public abstract class DspRequest {

    private String adPositionId;
    private String pageId;
    private String dspName;
    private String dspType;
    private String dspClassName;
    private String saleType;
    private String adNetworkId;
    private String from;
    private String requestId;
    private int dataType;

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getDspName() {
        return dspName;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    public String getDspType() {
        return dspType;
    }

    public void setDspType(String dspType) {
        this.dspType = dspType;
    }

    /**
     * @return the class name of the DSP that serves this request
     */
    public String getClassPathName() {
        return dspClassName;
    }

    public void setDspClassName(String dspClassName) {
        this.dspClassName = dspClassName;
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public String getAdNetworkId() {
        return adNetworkId;
    }

    public void setAdNetworkId(String adNetworkId) {
        this.adNetworkId = adNetworkId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * @return who hears whether the request's page content loaded; none by default
     */
    public AdLoadCallback getAdLoadCallback() {
        return null;
    }

    /**
     * Drops what the request holds once the ad is gone.
     */
    public void release() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{adPositionId='" + adPositionId + "', pageId='" + pageId + "', dspName='"
                + dspName + "', dspClassName='" + dspClassName + "', saleType='" + saleType + "', dataType=" + dataType + '}';
    }
}
