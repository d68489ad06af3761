package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extras of the user center.
 */
public class UserCenterExtra implements Parcelable {

    public int mFrom;

    public UserCenterExtra() {
    }

    protected UserCenterExtra(Parcel in) {
        mFrom = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFrom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserCenterExtra> CREATOR = new Creator<UserCenterExtra>() {
        @Override
        public UserCenterExtra createFromParcel(Parcel in) {
            return new UserCenterExtra(in);
        }

        @Override
        public UserCenterExtra[] newArray(int size) {
            return new UserCenterExtra[size];
        }
    };
}
