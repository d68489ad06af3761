package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells a screen that another app opened it, and whether that app waits for a result.
 */
public class FromOtherAppExtra implements Parcelable {

    public boolean mFromOtherApp;
    public boolean mFromOtherAppNeedResult;
    /** Opened from the phone maker's own gallery. */
    public boolean mFromMeiOS;

    public FromOtherAppExtra() {
    }

    protected FromOtherAppExtra(Parcel in) {
        mFromOtherApp = in.readByte() != 0;
        mFromOtherAppNeedResult = in.readByte() != 0;
        mFromMeiOS = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mFromOtherApp ? (byte) 1 : (byte) 0);
        dest.writeByte(mFromOtherAppNeedResult ? (byte) 1 : (byte) 0);
        dest.writeByte(mFromMeiOS ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FromOtherAppExtra> CREATOR = new Creator<FromOtherAppExtra>() {
        @Override
        public FromOtherAppExtra createFromParcel(Parcel in) {
            return new FromOtherAppExtra(in);
        }

        @Override
        public FromOtherAppExtra[] newArray(int size) {
            return new FromOtherAppExtra[size];
        }
    };
}
