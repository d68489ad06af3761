/*
 * Parcelable record of how the app was launched: by an outer scheme, by an outer push (with its
 * push type) and an optional url. writeToParcel and the Parcel constructor must keep the same
 * field order, so it can be passed between components.
 */
package com.renvozo.mtmfgj.startup.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SchemeExtra implements Parcelable{

    public boolean isFromOuterScheme = false;

    public boolean isFromOuterPush = false;

    // 如果是外部推送，则为推送的类型，默认 -1
    public int outerPushType = -1;

    public String url;

    public SchemeExtra(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later field.
     */
    protected SchemeExtra(Parcel in) {
        isFromOuterScheme = in.readByte() != 0;
        isFromOuterPush = in.readByte() != 0;
        outerPushType = in.readInt();
        url = in.readString();
    }

    public static final Creator<SchemeExtra> CREATOR = new Creator<SchemeExtra>() {
        @Override
        public SchemeExtra createFromParcel(Parcel in) {
            return new SchemeExtra(in);
        }

        @Override
        public SchemeExtra[] newArray(int size) {
            return new SchemeExtra[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as one byte each: 1 for true, 0 for false; any non-zero byte reads back
        // as true.
        dest.writeByte((byte) (isFromOuterScheme ? 1 : 0));
        dest.writeByte((byte) (isFromOuterPush ? 1 : 0));
        dest.writeInt(outerPushType);
        dest.writeString(url);
    }
}
