package com.renvozo.makeupcore.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extras of the common web view screen: the page to open, its title and who opened it.
 */
public class CommonWebViewExtra implements Parcelable {

    public String mUrl;
    public String mTitle;
    public String mFrom;

    public CommonWebViewExtra() {
    }

    protected CommonWebViewExtra(Parcel in) {
        mUrl = in.readString();
        mTitle = in.readString();
        mFrom = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mTitle);
        dest.writeString(mFrom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonWebViewExtra> CREATOR = new Creator<CommonWebViewExtra>() {
        @Override
        public CommonWebViewExtra createFromParcel(Parcel in) {
            return new CommonWebViewExtra(in);
        }

        @Override
        public CommonWebViewExtra[] newArray(int size) {
            return new CommonWebViewExtra[size];
        }
    };
}
