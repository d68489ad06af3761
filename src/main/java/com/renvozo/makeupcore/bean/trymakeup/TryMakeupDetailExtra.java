/*
 * Parcelable bundle of options for opening a try-makeup detail screen: product, color and category
 * ids, a hideButton value, and source and mode flags. The Parcel constructor reads the fields in
 * exactly the order that writeToParcel writes them.
 */
package com.renvozo.makeupcore.bean.trymakeup;

import android.os.Parcel;
import android.os.Parcelable;

public class TryMakeupDetailExtra implements Parcelable {
    public static final String TAG = TryMakeupDetailExtra.class.getSimpleName();
    public boolean isFromPush;
    public String productId;
    public String colorId;
    public String categoryId;
    public int hideButton;

    public boolean isToolMode;

    public boolean isFromTryMakeup;

    public TryMakeupDetailExtra() {
    }

    protected TryMakeupDetailExtra(Parcel in) {
        // The read order must match writeToParcel field by field; reordering either side would put
        // values into the wrong fields or misread the stream.
        isFromPush = in.readByte() != 0;
        productId = in.readString();
        colorId = in.readString();
        categoryId = in.readString();
        hideButton = in.readInt();
        isToolMode = in.readByte() != 0;
        isFromTryMakeup = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as the bytes 1 or 0 and are read back with nonzero meaning true.
        dest.writeByte(isFromPush ? (byte) 1 : (byte) 0);
        dest.writeString(productId);
        dest.writeString(colorId);
        dest.writeString(categoryId);
        dest.writeInt(hideButton);
        dest.writeByte(isToolMode ? (byte) 1 : (byte) 0);
        dest.writeByte(isFromTryMakeup ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<TryMakeupDetailExtra> CREATOR = new Parcelable.Creator<TryMakeupDetailExtra>() {
        @Override
        public TryMakeupDetailExtra createFromParcel(Parcel in) {
            return new TryMakeupDetailExtra(in);
        }

        @Override
        public TryMakeupDetailExtra[] newArray(int size) {
            return new TryMakeupDetailExtra[size];
        }
    };
}
