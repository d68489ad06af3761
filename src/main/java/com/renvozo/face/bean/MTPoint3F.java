/*
 * Mutable 3D float point with public x, y and z, in-place helpers (set, offset, negate, length)
 * and Parcelable support. writeToParcel and readFromParcel use the same x, y, z order, which
 * CREATOR relies on to rebuild a point from a Parcel.
 */
package com.renvozo.face.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class MTPoint3F implements Parcelable {
    /**
     * createFromParcel and newArray forward to the helper methods. The helper fills a fresh point
     * through readFromParcel.
     */
    public static final Creator<MTPoint3F> CREATOR = new Creator<MTPoint3F>() {
        public MTPoint3F createPointFromParcel(Parcel source) {
            MTPoint3F r = new MTPoint3F();
            r.readFromParcel(source);
            return r;
        }

        public MTPoint3F[] newPointArray(int size) {
            return new MTPoint3F[size];
        }

        @Override
        public MTPoint3F createFromParcel(Parcel source) {
            return createPointFromParcel(source);
        }

        @Override
        public MTPoint3F[] newArray(int size) {
            return newPointArray(size);
        }
    };
    public float x;
    public float y;
    public float z;

    public MTPoint3F() {
    }

    public MTPoint3F(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public MTPoint3F(MTPoint3F src) {
        this.x = src.x;
        this.y = src.y;
        this.z = src.z;
    }

    /**
     * Euclidean length. For example, (3, 4, 12) gives sqrt(9 + 16 + 144) = 13. Squares are taken
     * in float, so very large components reach Infinity before the square root.
     */
    public static float length(float x, float y, float z) {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Uses ==, so a NaN component never matches and 0.0f matches -0.0f. equals(Object) gives the
     * opposite result in both cases.
     */
    public final boolean equals(float x, float y, float z) {
        return this.x == x && this.y == y && this.z == z;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Float.compare makes NaN equal to NaN but 0.0f different from -0.0f. Because getClass() must
     * match, a subclass instance is never equal to a plain MTPoint3F.
     */
    public boolean equals(Object o) {
        boolean bRet = true;
        if (this == o) {
            bRet = true;
        } else if (o != null && this.getClass() == o.getClass()) {
            MTPoint3F mtPoint3F = (MTPoint3F) o;
            if (Float.compare(mtPoint3F.x, this.x) != 0) {
                bRet = false;
            } else if (Float.compare(mtPoint3F.y, this.y) != 0) {
                bRet = false;
            } else if (Float.compare(mtPoint3F.z, this.z) != 0) {
                bRet = false;
            }
        } else {
            bRet = false;
        }

        return bRet;
    }

    public int hashCode() {
        // Only x and y feed the hash, so points that differ only in z share one. -0.0f tests equal
        // to 0.0F here and also hashes to 0. Example: (0, 0, z) hashes to 0 for any z.
        int resultX = this.x != 0.0F ? Float.floatToIntBits(this.x) : 0;
        int resultY = this.y != 0.0F ? Float.floatToIntBits(this.y) : 0;
        resultX = 31 * resultX + resultY;
        return resultX;
    }

    public final float length() {
        return length(this.x, this.y, this.z);
    }

    public final void negate() {
        this.x = -this.x;
        this.y = -this.y;
        this.z = -this.z;
    }

    public final void offset(float dx, float dy, float dz) {
        this.x += dx;
        this.y += dy;
        this.z += dz;
    }

    /**
     * Must read in the order writeToParcel writes: x, y, z.
     */
    public void readFromParcel(Parcel in) {
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.z = in.readFloat();
    }

    public final void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void set(MTPoint3F v) {
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    public String toString() {
        return "MTPoint3F(" + this.x + ", " + this.y + ", " + this.z + ")";
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeFloat(this.z);
    }
}
