package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The product (and colour) that the try-on camera opens with.
 */
public class TryMakeupProductExtra implements Parcelable {

    public String categoryId;
    public String brandId;
    public long productId;
    public long colorId;

    public TryMakeupProductExtra() {
    }

    protected TryMakeupProductExtra(Parcel in) {
        categoryId = in.readString();
        brandId = in.readString();
        productId = in.readLong();
        colorId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(brandId);
        dest.writeLong(productId);
        dest.writeLong(colorId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TryMakeupProductExtra> CREATOR = new Creator<TryMakeupProductExtra>() {
        @Override
        public TryMakeupProductExtra createFromParcel(Parcel in) {
            return new TryMakeupProductExtra(in);
        }

        @Override
        public TryMakeupProductExtra[] newArray(int size) {
            return new TryMakeupProductExtra[size];
        }
    };
}
