package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extras of the home screen opened from a push.
 */
public class HomeExtra implements Parcelable {

    public boolean mOpenExtraDialog;
    public String mOuterPushOperateDialogUrl;

    public HomeExtra() {
    }

    protected HomeExtra(Parcel in) {
        mOpenExtraDialog = in.readByte() != 0;
        mOuterPushOperateDialogUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mOpenExtraDialog ? (byte) 1 : (byte) 0);
        dest.writeString(mOuterPushOperateDialogUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeExtra> CREATOR = new Creator<HomeExtra>() {
        @Override
        public HomeExtra createFromParcel(Parcel in) {
            return new HomeExtra(in);
        }

        @Override
        public HomeExtra[] newArray(int size) {
            return new HomeExtra[size];
        }
    };
}
