/*
 * Holds one ad position's DSP setup: the position id and an ordered list of DspNode entries, which
 * are serialized, plus page id, animator, main-ad and wait-load values that are transient and
 * exist only in memory. After Java deserialization, the transient strings are null and both
 * booleans are false, because field initializers do not run for a Serializable class. equals and
 * hashCode cover all six fields, so a deserialized copy can compare unequal to its source.
 */
package com.renvozo.business.ads.core.dsp.adconfig;

import java.io.Serializable;
import java.util.ArrayList;

import com.renvozo.business.ads.utils.ArrayUtils;

/**
 * DSP广告配置节点
 */
public final class DspConfigNode implements Serializable, Cloneable {

    /**
     * Changing this number makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -2070803545566104596L;

    public String mAdPositionId = "-1";

    /*
     * 以下变量不参与序列化
     */
    public transient String mPageId;
    public transient String mAnimator;
    public transient boolean mIsMainAd;
    public transient boolean mWaitload = true;

    public ArrayList<DspNode> mNodes = new ArrayList<>();

    @Override
    public String toString() {
        return "DspConfigNode{" +
                "adPositionId=" + mAdPositionId +
                ", mPageId='" + mPageId + '\'' +
                ", mAnimator='" + mAnimator + '\'' +
                ", mIsMainAd=" + mIsMainAd +
                ", mWaitload=" + mWaitload +
                ", mNodes=" + ArrayUtils.listToString(mNodes) +
                '}';
    }

    @Override
    public DspConfigNode clone() throws CloneNotSupportedException {
        DspConfigNode clone = (DspConfigNode) super.clone();
        clone.mAdPositionId = this.mAdPositionId;
        clone.mPageId = this.mPageId;
        clone.mAnimator = this.mAnimator;
        clone.mIsMainAd = this.mIsMainAd;
        clone.mWaitload = this.mWaitload;
        // The list is copied, so adding or removing nodes on the clone leaves this object's list
        // intact, but the DspNode objects themselves are shared.
        clone.mNodes = (ArrayList<DspNode>) this.mNodes.clone();
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DspConfigNode that = (DspConfigNode) o;

        if (mAdPositionId != null ? !mAdPositionId.equals(that.mAdPositionId) : that.mAdPositionId != null) {
            return false;
        }
        if (mIsMainAd != that.mIsMainAd) {
            return false;
        }
        if (mWaitload != that.mWaitload) {
            return false;
        }
        if (mPageId != null ? !mPageId.equals(that.mPageId) : that.mPageId != null) {
            return false;
        }
        if (mAnimator != null ? !mAnimator.equals(that.mAnimator) : that.mAnimator != null) {
            return false;
        }
        // List equality depends on order, and DspNode does not override equals, so elements match
        // only when they are the same instances.
        return mNodes != null ? mNodes.equals(that.mNodes) : that.mNodes == null;
    }

    @Override
    public int hashCode() {
        int result = mAdPositionId != null ? mAdPositionId.hashCode() : 0;
        result = 31 * result + (mPageId != null ? mPageId.hashCode() : 0);
        result = 31 * result + (mAnimator != null ? mAnimator.hashCode() : 0);
        result = 31 * result + (mIsMainAd ? 1 : 0);
        result = 31 * result + (mWaitload ? 1 : 0);
        result = 31 * result + (mNodes != null ? mNodes.hashCode() : 0);
        return result;
    }
}
