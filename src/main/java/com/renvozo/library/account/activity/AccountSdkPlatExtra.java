/*
 * Parcelable holder for a base URL and a platform name passed to platform web pages. The
 * no-argument constructor builds the base URL from AccountSdk's web UI name and a fixed
 * index.html, leaving the platform name null. The two strings are written and read back in the
 * same order.
 */
package com.renvozo.library.account.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.webview.utils.ModularPathUtils;

/**
 * 平台H5中传递的Extra
 */
public class AccountSdkPlatExtra implements Parcelable {
    /*基础URL*/
    public String baseUrl;
    /**
     * 平台名称
     */
    public String platFormName;

    protected AccountSdkPlatExtra(Parcel in) {
        baseUrl = in.readString();
        platFormName = in.readString();
    }

    /**
     * Unlike AccountSdkExtra, this uses the fixed page name rather than
     * AccountSdk.getWebIndexPage.
     */
    public AccountSdkPlatExtra() {
        baseUrl = ModularPathUtils.getFilePath(AccountSdk.getWebUiName(), "index.html");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
        dest.writeString(platFormName);
    }

    public static final Creator<AccountSdkPlatExtra> CREATOR = new Creator<AccountSdkPlatExtra>() {
        @Override
        public AccountSdkPlatExtra createFromParcel(Parcel in) {
            return new AccountSdkPlatExtra(in);
        }

        @Override
        public AccountSdkPlatExtra[] newArray(int size) {
            return new AccountSdkPlatExtra[size];
        }
    };
}
