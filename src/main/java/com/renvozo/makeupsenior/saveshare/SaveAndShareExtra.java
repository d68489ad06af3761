package com.renvozo.makeupsenior.saveshare;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the editor hands to the save and share page: where the user came from, whether the picture
 * still has to be saved, the applied makeup, and the course ad to show.
 */
public class SaveAndShareExtra implements Parcelable {
    public int mEntrance;
    public boolean saveImage;
    public String makeupId;
    public String guideId;
    public String guideUrl;
    public String guideImageUrl;

    public SaveAndShareExtra() {
    }

    protected SaveAndShareExtra(Parcel in) {
        mEntrance = in.readInt();
        saveImage = in.readByte() != 0;
        makeupId = in.readString();
        guideId = in.readString();
        guideUrl = in.readString();
        guideImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mEntrance);
        dest.writeByte((byte) (saveImage ? 1 : 0));
        dest.writeString(makeupId);
        dest.writeString(guideId);
        dest.writeString(guideUrl);
        dest.writeString(guideImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SaveAndShareExtra> CREATOR = new Creator<SaveAndShareExtra>() {
        @Override
        public SaveAndShareExtra createFromParcel(Parcel in) {
            return new SaveAndShareExtra(in);
        }

        @Override
        public SaveAndShareExtra[] newArray(int size) {
            return new SaveAndShareExtra[size];
        }
    };
}
