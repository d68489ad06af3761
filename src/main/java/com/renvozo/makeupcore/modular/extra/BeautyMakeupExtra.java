package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extras of the makeup editor: where the picture came from and what to apply first.
 */
public class BeautyMakeupExtra implements Parcelable {

    public int mEntrance;
    public boolean mFromAlbum;
    /** The picture is one of the model pictures. */
    public boolean mIsModel;
    public String mPicSavePath;
    public PartMakeupExtra mPartMakeupExtra = new PartMakeupExtra();
    /** The calling app, when another app opened this screen. */
    public FromOtherAppExtra mFromOtherAppExtra = new FromOtherAppExtra();

    public BeautyMakeupExtra() {
    }

    protected BeautyMakeupExtra(Parcel in) {
        mEntrance = in.readInt();
        mFromAlbum = in.readByte() != 0;
        mIsModel = in.readByte() != 0;
        mPicSavePath = in.readString();
        mPartMakeupExtra = in.readParcelable(PartMakeupExtra.class.getClassLoader());
        if (mPartMakeupExtra == null) {
            mPartMakeupExtra = new PartMakeupExtra();
        }
        mFromOtherAppExtra = in.readParcelable(FromOtherAppExtra.class.getClassLoader());
        if (mFromOtherAppExtra == null) {
            mFromOtherAppExtra = new FromOtherAppExtra();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mEntrance);
        dest.writeByte(mFromAlbum ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsModel ? (byte) 1 : (byte) 0);
        dest.writeString(mPicSavePath);
        dest.writeParcelable(mPartMakeupExtra, flags);
        dest.writeParcelable(mFromOtherAppExtra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeautyMakeupExtra> CREATOR = new Creator<BeautyMakeupExtra>() {
        @Override
        public BeautyMakeupExtra createFromParcel(Parcel in) {
            return new BeautyMakeupExtra(in);
        }

        @Override
        public BeautyMakeupExtra[] newArray(int size) {
            return new BeautyMakeupExtra[size];
        }
    };
}
