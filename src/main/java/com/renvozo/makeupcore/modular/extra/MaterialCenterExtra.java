package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extras of the material center.
 */
public class MaterialCenterExtra implements Parcelable {

    public int mFrom;
    public boolean mOnlySupportReal;
    public MaterialManageExtra mMaterialManageExtra = new MaterialManageExtra();

    public MaterialCenterExtra() {
    }

    protected MaterialCenterExtra(Parcel in) {
        mFrom = in.readInt();
        mOnlySupportReal = in.readByte() != 0;
        mMaterialManageExtra = in.readParcelable(MaterialManageExtra.class.getClassLoader());
        if (mMaterialManageExtra == null) {
            mMaterialManageExtra = new MaterialManageExtra();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFrom);
        dest.writeByte(mOnlySupportReal ? (byte) 1 : (byte) 0);
        dest.writeParcelable(mMaterialManageExtra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaterialCenterExtra> CREATOR = new Creator<MaterialCenterExtra>() {
        @Override
        public MaterialCenterExtra createFromParcel(Parcel in) {
            return new MaterialCenterExtra(in);
        }

        @Override
        public MaterialCenterExtra[] newArray(int size) {
            return new MaterialCenterExtra[size];
        }
    };
}
