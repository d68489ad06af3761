package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The theme makeup or part material that the selfie camera opens with. A theme request names the
 * category and makeup; a part request names the part position and material.
 */
public class ThemeMakeupExtra implements Parcelable {

    /** 0 attaches the theme panel to the camera. */
    public int mAttach;
    public long mCategoryId;
    public String mMakeupId;
    public int mPartPosition = -1;
    public long mMaterialId;

    public ThemeMakeupExtra() {
    }

    protected ThemeMakeupExtra(Parcel in) {
        mAttach = in.readInt();
        mCategoryId = in.readLong();
        mMakeupId = in.readString();
        mPartPosition = in.readInt();
        mMaterialId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAttach);
        dest.writeLong(mCategoryId);
        dest.writeString(mMakeupId);
        dest.writeInt(mPartPosition);
        dest.writeLong(mMaterialId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** True when a theme makeup was asked for. */
    public boolean useForTheme() {
        return mCategoryId > 0 || !TextUtils.isEmpty(mMakeupId);
    }

    /** True when a part material was asked for. */
    public boolean useForPart() {
        return mPartPosition >= 0 && mMaterialId > 0;
    }

    public static final Creator<ThemeMakeupExtra> CREATOR = new Creator<ThemeMakeupExtra>() {
        @Override
        public ThemeMakeupExtra createFromParcel(Parcel in) {
            return new ThemeMakeupExtra(in);
        }

        @Override
        public ThemeMakeupExtra[] newArray(int size) {
            return new ThemeMakeupExtra[size];
        }
    };
}
