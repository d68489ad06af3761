package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extras shared by the editor screens.
 */
public class BeautyCommonExtra implements Parcelable {

    public boolean mIsModel;
    /** The calling app, when another app opened this screen. */
    public FromOtherAppExtra mFromOtherAppExtra = new FromOtherAppExtra();

    public BeautyCommonExtra() {
    }

    protected BeautyCommonExtra(Parcel in) {
        mIsModel = in.readByte() != 0;
        mFromOtherAppExtra = in.readParcelable(FromOtherAppExtra.class.getClassLoader());
        if (mFromOtherAppExtra == null) {
            mFromOtherAppExtra = new FromOtherAppExtra();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mIsModel ? (byte) 1 : (byte) 0);
        dest.writeParcelable(mFromOtherAppExtra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeautyCommonExtra> CREATOR = new Creator<BeautyCommonExtra>() {
        @Override
        public BeautyCommonExtra createFromParcel(Parcel in) {
            return new BeautyCommonExtra(in);
        }

        @Override
        public BeautyCommonExtra[] newArray(int size) {
            return new BeautyCommonExtra[size];
        }
    };
}
