package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extras of the makeup editor: where the picture came from and what to apply first, on top of
 * the extras shared by the editor screens.
 */
public class BeautyMakeupExtra extends BeautyCommonExtra {

    public int mEntrance;
    public boolean mFromAlbum;
    public String mPicSavePath;
    public PartMakeupExtra mPartMakeupExtra = new PartMakeupExtra();

    public BeautyMakeupExtra() {
    }

    protected BeautyMakeupExtra(Parcel in) {
        super(in);
        mEntrance = in.readInt();
        mFromAlbum = in.readByte() != 0;
        mPicSavePath = in.readString();
        mPartMakeupExtra = in.readParcelable(PartMakeupExtra.class.getClassLoader());
        if (mPartMakeupExtra == null) {
            mPartMakeupExtra = new PartMakeupExtra();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mEntrance);
        dest.writeByte(mFromAlbum ? (byte) 1 : (byte) 0);
        dest.writeString(mPicSavePath);
        dest.writeParcelable(mPartMakeupExtra, flags);
    }

    public static final Parcelable.Creator<BeautyMakeupExtra> CREATOR = new Parcelable.Creator<BeautyMakeupExtra>() {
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
