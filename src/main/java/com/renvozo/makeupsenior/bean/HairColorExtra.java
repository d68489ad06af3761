package com.renvozo.makeupsenior.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the hair color screen gets from the editor: the hair dye plist, its strength and the hair
 * landmarks of the face.
 */
public class HairColorExtra implements Parcelable {
    public String mEffectPlist;
    public int mAlpha;
    public float[] mPointMask;

    public HairColorExtra() {
    }

    protected HairColorExtra(Parcel in) {
        mEffectPlist = in.readString();
        mAlpha = in.readInt();
        mPointMask = in.createFloatArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEffectPlist);
        dest.writeInt(mAlpha);
        dest.writeFloatArray(mPointMask);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HairColorExtra> CREATOR = new Creator<HairColorExtra>() {
        @Override
        public HairColorExtra createFromParcel(Parcel in) {
            return new HairColorExtra(in);
        }

        @Override
        public HairColorExtra[] newArray(int size) {
            return new HairColorExtra[size];
        }
    };
}
