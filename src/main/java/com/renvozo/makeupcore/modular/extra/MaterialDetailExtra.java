package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extras of a material package page.
 */
public class MaterialDetailExtra implements Parcelable {

    public long mPackageId;
    public int mFromTabId;
    public boolean mGridStyle;
    public boolean mStartWithFutureResult;
    public boolean mOnlySupportReal;

    public MaterialDetailExtra() {
    }

    protected MaterialDetailExtra(Parcel in) {
        mPackageId = in.readLong();
        mFromTabId = in.readInt();
        mGridStyle = in.readByte() != 0;
        mStartWithFutureResult = in.readByte() != 0;
        mOnlySupportReal = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mPackageId);
        dest.writeInt(mFromTabId);
        dest.writeByte(mGridStyle ? (byte) 1 : (byte) 0);
        dest.writeByte(mStartWithFutureResult ? (byte) 1 : (byte) 0);
        dest.writeByte(mOnlySupportReal ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaterialDetailExtra> CREATOR = new Creator<MaterialDetailExtra>() {
        @Override
        public MaterialDetailExtra createFromParcel(Parcel in) {
            return new MaterialDetailExtra(in);
        }

        @Override
        public MaterialDetailExtra[] newArray(int size) {
            return new MaterialDetailExtra[size];
        }
    };
}
