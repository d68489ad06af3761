package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The part makeup that the editor opens with: the part, its native id, the material and the
 * material it goes with (e.g. the blusher colour for a blusher shape). -1 means none picked.
 */
public class PartMakeupExtra implements Parcelable {

    public int mPartId = -1;
    public int mNativePartId = -1;
    public long mMakeupId = -1;
    public long mAffiliatedId = -1;

    public PartMakeupExtra() {
    }

    protected PartMakeupExtra(Parcel in) {
        mPartId = in.readInt();
        mNativePartId = in.readInt();
        mMakeupId = in.readLong();
        mAffiliatedId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPartId);
        dest.writeInt(mNativePartId);
        dest.writeLong(mMakeupId);
        dest.writeLong(mAffiliatedId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PartMakeupExtra> CREATOR = new Creator<PartMakeupExtra>() {
        @Override
        public PartMakeupExtra createFromParcel(Parcel in) {
            return new PartMakeupExtra(in);
        }

        @Override
        public PartMakeupExtra[] newArray(int size) {
            return new PartMakeupExtra[size];
        }
    };
}
