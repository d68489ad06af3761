/*
 * Holds one prefetched ad result: the load parameters used, the returned ad data and the DSP name,
 * stamped with the time of construction. The id, idea id and ad index getters read through to the
 * held objects and return null when the relevant object is absent. The setters replace the params
 * or data but leave the timestamp and DSP name unchanged.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.utils.LogUtils;

import java.io.Serializable;

/**
 * 预拉取信息
 */
public class PrefetchInfo implements Serializable {

    private static final    String  TAG                 = "PrefetchInfo";
    private static final    Boolean DEBUG               = LogUtils.isEnabled;
    /**
     * A fixed serialVersionUID keeps stored instances readable across compatible class changes.
     * Serializing a non-null mAdDataBean also requires AdDataBean to be Serializable.
     */
    private static final long serialVersionUID = 6453049135409927513L;
    private String mDspName;
    private long   mLastTime;
    private SyncLoadParams mAdLoadParams;
    private AdDataBean     mAdDataBean;

    public PrefetchInfo(SyncLoadParams adLoadParams, AdDataBean adDataBean, String dsp) {
        if (DEBUG) {
            LogUtils.d(TAG, "PrefetchInfo() adLoadParams = " + adLoadParams + " adDataBean = " + adDataBean + " dsp = " + dsp);
        }
        this.mAdLoadParams = adLoadParams;
        this.mAdDataBean = adDataBean;
        this.mDspName = dsp;

        // Wall-clock milliseconds taken once here. Later setAdDataBean or setAdLoadParams calls do
        // not refresh it.
        mLastTime = System.currentTimeMillis();
    }

    public AdDataBean getAdDataBean() {
        return mAdDataBean;
    }

    public String getAdId() {
        // Null-safe: returns null when no ad data is held, instead of throwing.
        return mAdDataBean != null ? mAdDataBean.ad_id : null;
    }

    public String getAdIdeaId() {
        return mAdDataBean != null ? mAdDataBean.idea_id : null;
    }

    public AdIdxBean getAdIdxBean() {
        return mAdLoadParams != null ? mAdLoadParams.getAdIdxBean() : null;
    }

    public SyncLoadParams getAdLoadParams() {
        return mAdLoadParams;
    }

    public String getDspName() {
        return mDspName;
    }

    public long getLastTime() {
        return mLastTime;
    }

    public void setAdDataBean(AdDataBean adDataBean) {
        mAdDataBean = adDataBean;
    }

    public void setAdLoadParams(SyncLoadParams adLoadParams) {
        mAdLoadParams = adLoadParams;
    }

    @Override
    public String toString() {
        return "PrefetchInfo{" + "mDspName='" + mDspName + '\'' + ", mLastTime=" + mLastTime + ", mAdLoadParams=" + mAdLoadParams + ", mAdDataBean=" + mAdDataBean + '}';
    }
}
