package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extras of the camera screens: why the camera opens (mWhat) and what it hands on.
 */
public class CameraExtra implements Parcelable {

    public int mWhat;
    public String mStatisticFrom;
    public boolean mIsFrontOpen = true;
    public boolean mForbidCameraAnim;
    public BeautyMakeupExtra mBeautyMakeupExtra = new BeautyMakeupExtra();
    public ThemeMakeupExtra mThemeMakeupExtra = new ThemeMakeupExtra();
    public TryMakeupProductExtra mTryMakeupProductExtra = new TryMakeupProductExtra();
    /** The calling app, when another app opened this screen. */
    public FromOtherAppExtra mFromOtherAppExtra = new FromOtherAppExtra();

    public CameraExtra() {
    }

    protected CameraExtra(Parcel in) {
        mWhat = in.readInt();
        mStatisticFrom = in.readString();
        mIsFrontOpen = in.readByte() != 0;
        mForbidCameraAnim = in.readByte() != 0;
        mBeautyMakeupExtra = in.readParcelable(BeautyMakeupExtra.class.getClassLoader());
        if (mBeautyMakeupExtra == null) {
            mBeautyMakeupExtra = new BeautyMakeupExtra();
        }
        mThemeMakeupExtra = in.readParcelable(ThemeMakeupExtra.class.getClassLoader());
        if (mThemeMakeupExtra == null) {
            mThemeMakeupExtra = new ThemeMakeupExtra();
        }
        mTryMakeupProductExtra = in.readParcelable(TryMakeupProductExtra.class.getClassLoader());
        if (mTryMakeupProductExtra == null) {
            mTryMakeupProductExtra = new TryMakeupProductExtra();
        }
        mFromOtherAppExtra = in.readParcelable(FromOtherAppExtra.class.getClassLoader());
        if (mFromOtherAppExtra == null) {
            mFromOtherAppExtra = new FromOtherAppExtra();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mWhat);
        dest.writeString(mStatisticFrom);
        dest.writeByte(mIsFrontOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(mForbidCameraAnim ? (byte) 1 : (byte) 0);
        dest.writeParcelable(mBeautyMakeupExtra, flags);
        dest.writeParcelable(mThemeMakeupExtra, flags);
        dest.writeParcelable(mTryMakeupProductExtra, flags);
        dest.writeParcelable(mFromOtherAppExtra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CameraExtra> CREATOR = new Creator<CameraExtra>() {
        @Override
        public CameraExtra createFromParcel(Parcel in) {
            return new CameraExtra(in);
        }

        @Override
        public CameraExtra[] newArray(int size) {
            return new CameraExtra[size];
        }
    };
}
