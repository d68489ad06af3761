package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extras of the material manager: the makeups worn by each face, so deleting one can undo it.
 */
public class MaterialManageExtra implements Parcelable {

    public List<FaceMakeup> mFaceMakeupList = new ArrayList<>();
    public boolean mFromThemeMakeup;
    public boolean mOnlySupportReal;

    public MaterialManageExtra() {
    }

    protected MaterialManageExtra(Parcel in) {
        mFaceMakeupList = in.createTypedArrayList(FaceMakeup.CREATOR);
        mFromThemeMakeup = in.readByte() != 0;
        mOnlySupportReal = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mFaceMakeupList);
        dest.writeByte(mFromThemeMakeup ? (byte) 1 : (byte) 0);
        dest.writeByte(mOnlySupportReal ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaterialManageExtra> CREATOR = new Creator<MaterialManageExtra>() {
        @Override
        public MaterialManageExtra createFromParcel(Parcel in) {
            return new MaterialManageExtra(in);
        }

        @Override
        public MaterialManageExtra[] newArray(int size) {
            return new MaterialManageExtra[size];
        }
    };

    /** The theme makeup worn by one face. */
    public static class FaceMakeup implements Parcelable {

        public String mFace;
        public String mMakeupId;
        /** Set when the user deleted the makeup in the manager. */
        public boolean mDelete;

        public FaceMakeup() {
        }

        protected FaceMakeup(Parcel in) {
            mFace = in.readString();
            mMakeupId = in.readString();
            mDelete = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mFace);
            dest.writeString(mMakeupId);
            dest.writeByte(mDelete ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FaceMakeup> CREATOR = new Creator<FaceMakeup>() {
            @Override
            public FaceMakeup createFromParcel(Parcel in) {
                return new FaceMakeup(in);
            }

            @Override
            public FaceMakeup[] newArray(int size) {
                return new FaceMakeup[size];
            }
        };
    }
}
