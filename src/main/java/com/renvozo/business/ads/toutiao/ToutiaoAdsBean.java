/*
 * Holds one loaded Toutiao native ad together with a public timestamp. Toutiao caches this bean
 * and passes it to the view generators.
 */
package com.renvozo.business.ads.toutiao;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.renvozo.business.ads.core.bean.BaseBean;

import java.io.Serializable;

/**
 * Toutiao 数据
 */
public class ToutiaoAdsBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 747474282457035813L;

    public long mTimeStamp;
    private TTNativeAd mNativeADDataRef;

    public ToutiaoAdsBean() {
        super();
    }

    /**
     * Summarises the ad's description, icon, image list, title and interaction type, or returns
     * null when no ad is set.
     */
    private String buildNativeADDataRef() {
        return mNativeADDataRef == null ? null
                : "desc:" + mNativeADDataRef.getDescription() +
                "|Icon:" + mNativeADDataRef.getIcon() +
                "|Img:" + mNativeADDataRef.getImageList() +
                "|Title:" + mNativeADDataRef.getTitle() +
                "|InteractionType:" + mNativeADDataRef.getInteractionType();
    }

    public TTNativeAd getNativeADDataRef() {
        return mNativeADDataRef;
    }

    public void setNativeADDataRef(TTNativeAd pTTNativeAd) {
        mNativeADDataRef = pTTNativeAd;
    }

    @Override
    public String toString() {
        return "mTimeStamp=" + mTimeStamp + ";"
                + "TTNativeAd=" + buildNativeADDataRef();
    }
}
