/*
 * Carries the settings for opening the account web view between components as a Parcelable. The
 * public constructor sets the client id and a base URL built from AccountSdk's web UI name and
 * index page. Other fields keep their initial values until callers set them. Parceling writes the
 * fields, and the Parcel constructor reads them back, in one fixed order.
 */
package com.renvozo.library.account.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.webview.utils.ModularPathUtils;

public class AccountSdkExtra implements Parcelable {

    /*账号 appid*/
    public int mAccountId = -1;

    /*基础URL*/
    public String baseUrl;

    /*需要跳转的页面或区分平台*/
    public String url;

    /*是否为本地H5*/
    public boolean mIsLocalUrl;

    /*模块名*/
    public String mLocalModular;

    /*模块名assets下的路径*/
    public String mLocalModularAssetsPath;

    /*是否需要自动初始化MTClient*/
    public boolean mIsInitMTAppClientInfo = true;

    /*当前应用配置的clientId*/
    public String mCurClientId;

    /**
     * 是否为透明界面以处理协议跳转
     */
    public boolean mIsInvisibleActivity = false;
    /**
     * 是否启用logout通知
     */
    public boolean mIsNoticeLogout = true;

    /**
     * Reads must follow writeToParcel's order exactly, or values shift into the wrong fields.
     * Booleans travel as one byte each, and any nonzero byte reads as true. Field initializers run
     * first, so parceled values overwrite those defaults.
     */
    protected AccountSdkExtra(Parcel in) {
        mAccountId = in.readInt();
        baseUrl = in.readString();
        url = in.readString();
        mIsLocalUrl = in.readByte() != 0;
        mLocalModular = in.readString();
        mLocalModularAssetsPath = in.readString();
        mIsInitMTAppClientInfo = in.readByte() != 0;
        mCurClientId = in.readString();
        mIsInvisibleActivity = in.readByte() != 0;
        mIsNoticeLogout = in.readByte() != 0;
    }

    /**
     * @param clientId 需要启动AccountSdk的应用配置clientId
     */
    public AccountSdkExtra(String clientId) {
        // url is left null and mAccountId stays -1 until a caller fills them in.
        this.mCurClientId = clientId;
        baseUrl = getAccountLocalBaseUrl();
    }

    /**
     * 本地地址拼接
     */
    public static String getAccountLocalBaseUrl() {
        return ModularPathUtils.getFilePath(AccountSdk.getWebUiName(), AccountSdk.getWebIndexPage());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAccountId);
        dest.writeString(baseUrl);
        dest.writeString(url);
        dest.writeByte(mIsLocalUrl ? (byte) 1 : (byte) 0);
        dest.writeString(mLocalModular);
        dest.writeString(mLocalModularAssetsPath);
        dest.writeByte(mIsInitMTAppClientInfo ? (byte) 1 : (byte) 0);
        dest.writeString(mCurClientId);
        dest.writeByte(mIsInvisibleActivity ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsNoticeLogout ? (byte) 1 : (byte) 0);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor so reading
     * stays beside writing in this class.
     */
    public static final Parcelable.Creator<AccountSdkExtra> CREATOR = new Parcelable.Creator<AccountSdkExtra>() {
        @Override
        public AccountSdkExtra createFromParcel(Parcel in) {
            return new AccountSdkExtra(in);
        }

        @Override
        public AccountSdkExtra[] newArray(int size) {
            return new AccountSdkExtra[size];
        }
    };
}
