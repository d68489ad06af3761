package com.renvozo.business.ads.core.dsp;

import com.renvozo.business.ads.utils.LogUtils;

/**
 * One DSP an ad position may use: its request, and the DSP class that serves it.
 */
public class DspInfo {

    private final DspRequest request;

    public DspInfo(DspRequest request) {
        this.request = request;
    }

    public DspRequest getRequest() {
        return request;
    }

    public String getDspName() {
        return request == null ? null : request.getDspName();
    }

    /**
     * @return a new instance of the request's DSP class, or null when there is none or it cannot be made
     */
    public DspBaseAdapter createDsp() {
        if (request == null || request.getClassPathName() == null) {
            return null;
        }
        try {
            Object dsp = Class.forName(request.getClassPathName()).newInstance();
            return dsp instanceof DspBaseAdapter ? (DspBaseAdapter) dsp : null;
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }
}
