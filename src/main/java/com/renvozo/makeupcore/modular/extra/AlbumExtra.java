package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extras of the album: where it was opened from and what the picked picture goes on to.
 */
public class AlbumExtra implements Parcelable {

    /** 1: picking a picture to edit (the default); 2: from a camera; 5: the path goes back to the caller. */
    public int mFrom = 1;
    public boolean mIsCameraFrontOpen;
    public BeautyMakeupExtra mBeautyMakeupExtra = new BeautyMakeupExtra();
    /** The calling app, when another app opened this screen. */
    public FromOtherAppExtra mFromOtherAppExtra = new FromOtherAppExtra();

    public AlbumExtra() {
    }

    protected AlbumExtra(Parcel in) {
        mFrom = in.readInt();
        mIsCameraFrontOpen = in.readByte() != 0;
        mBeautyMakeupExtra = in.readParcelable(BeautyMakeupExtra.class.getClassLoader());
        if (mBeautyMakeupExtra == null) {
            mBeautyMakeupExtra = new BeautyMakeupExtra();
        }
        mFromOtherAppExtra = in.readParcelable(FromOtherAppExtra.class.getClassLoader());
        if (mFromOtherAppExtra == null) {
            mFromOtherAppExtra = new FromOtherAppExtra();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFrom);
        dest.writeByte(mIsCameraFrontOpen ? (byte) 1 : (byte) 0);
        dest.writeParcelable(mBeautyMakeupExtra, flags);
        dest.writeParcelable(mFromOtherAppExtra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumExtra> CREATOR = new Creator<AlbumExtra>() {
        @Override
        public AlbumExtra createFromParcel(Parcel in) {
            return new AlbumExtra(in);
        }

        @Override
        public AlbumExtra[] newArray(int size) {
            return new AlbumExtra[size];
        }
    };
}
