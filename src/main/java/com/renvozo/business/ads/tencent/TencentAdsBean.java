/*
 * A serializable holder for one GDT native ad reference plus a fetch timestamp. getNativeAdState
 * and toString read through the reference and guard against it being null.
 */
package com.renvozo.business.ads.tencent;

import com.renvozo.business.ads.core.bean.BaseBean;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.io.Serializable;

public class TencentAdsBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 747474282457035813L;

    /**
     * Public and never written in this class; whoever fills the bean sets it.
     */
    public long mTimeStamp;//广告获取时间戳

    private NativeADDataRef mNativeADDataRef;

    public NativeADDataRef getNativeADDataRef() {
        return mNativeADDataRef;
    }

    /**
     * 获取广告的应用状态
     *
     * @return 广告对象为空时返回 -1，否则返回广告的 APP 状态
     */
    public int getNativeAdState() {
        if (mNativeADDataRef == null) {
            return -1;
        }
        return mNativeADDataRef.getAPPStatus();
    }

    public void setNativeADDataRef(NativeADDataRef mNativeADDataRef) {
        this.mNativeADDataRef = mNativeADDataRef;
    }

    @Override
    public String toString() {
        // When there is no ad reference, buildNativeADDataRef returns null, so the text ends in
        // "NativeADDataRef=null".
        return "mTimeStamp=" + mTimeStamp + ";NativeADDataRef=" + buildNativeADDataRef();
    }

    private String buildNativeADDataRef() {
        String dataIfo = null;
        if (mNativeADDataRef != null) {
            // The APPStatus and DownloadCount labels have no colon, unlike the other fields.
            dataIfo = "desc:" + mNativeADDataRef.getDesc() +
                    "|IconUrl:" + mNativeADDataRef.getIconUrl() +
                    "|ImgUrl:" + mNativeADDataRef.getImgUrl() +
                    "|Title:" + mNativeADDataRef.getTitle() +
                    "|APPPrice:" + mNativeADDataRef.getAPPPrice() +
                    "|APPScore:" + mNativeADDataRef.getAPPScore() +
                    "|APPStatus" + mNativeADDataRef.getAPPStatus() +
                    "|DownloadCount" + mNativeADDataRef.getDownloadCount() +
                    "|Progress:" + mNativeADDataRef.getProgress();
        }
        return dataIfo;
    }
}
