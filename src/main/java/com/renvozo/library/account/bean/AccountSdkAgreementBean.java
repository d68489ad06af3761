/*
 * Holds the user-agreement display data for the login pages: one default Agreement that is fixed
 * at construction and an optional quick-login Agreement that overrides it. Each per-page getter
 * switches on a page constant. PAGE_QUICK_LOGIN goes through getQuickLoginAgreement, which falls
 * back to the default when no override is set, and every other value, known or not, uses the
 * default. The delimiter and URL getters turn null or empty into "", and the text getter prefers a
 * string resource id over the literal text.
 */
package com.renvozo.library.account.bean;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.TextUtils;

/**
 * 用户协议
 */
@SuppressWarnings("WeakerAccess")
public class AccountSdkAgreementBean extends AccountSdkBaseBean {
    /**
     * 快捷登录页面
     */
    public static final int PAGE_QUICK_LOGIN = 0x00000001;
    /**
     * 默认登录页面
     */
    public static final int PAGE_DEFAULT_LOGIN = 0x00000000;
    /**
     * Every page falls back to this agreement, so it must be non-null for any of the per-page
     * getters to work.
     */
    private final Agreement mDefaultAgreement;
    /**
     * Null until setQuickLoginAgreement is called; while null, quick-login lookups resolve to
     * mDefaultAgreement.
     */
    private Agreement mQuickLoginAgreement;


    public AccountSdkAgreementBean(Agreement mDefaultAgreement) {
        this.mDefaultAgreement = mDefaultAgreement;
    }

    @ColorInt
    public int getAgreementColor(int page) {
        // Only 0x00000001 selects the quick-login branch; for example, page 0 or an unknown value
        // such as 5 both return the default agreement's colour.
        switch (page) {
            case AccountSdkAgreementBean.PAGE_QUICK_LOGIN:
                return getQuickLoginAgreement().getColor();
            case AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN:
            default:
                return getDefaultAgreement().getColor();
        }
    }

    public String getAgreementDelimiter(int page) {
        switch (page) {
            case AccountSdkAgreementBean.PAGE_QUICK_LOGIN:
                // Normalises a null or empty delimiter to "" so callers can concatenate without a
                // null check.
                return TextUtils.isEmpty(getQuickLoginAgreement().getDelimiter()) ? "" : getQuickLoginAgreement().getDelimiter();
            case AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN:
            default:
                return TextUtils.isEmpty(getDefaultAgreement().getDelimiter()) ? "" : getDefaultAgreement().getDelimiter();
        }
    }

    public String getAgreementText(Context context, int page) {
        // A non-zero resource id wins over the literal text: textId 0 falls through to getText(),
        // which may still return null because it is not normalised like the URL and delimiter.
        if (getAgreementTextId(page) != 0) {
            return context.getResources().getString(getAgreementTextId(page));
        }
        switch (page) {
            case AccountSdkAgreementBean.PAGE_QUICK_LOGIN:
                return getQuickLoginAgreement().getText();
            case AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN:
            default:
                return getDefaultAgreement().getText();
        }
    }

    @StringRes
    public int getAgreementTextId(int page) {
        switch (page) {
            case AccountSdkAgreementBean.PAGE_QUICK_LOGIN:
                return getQuickLoginAgreement().getTextId();
            case AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN:
            default:
                return getDefaultAgreement().getTextId();
        }
    }

    public String getAgreementUrl(int page) {
        switch (page) {
            case AccountSdkAgreementBean.PAGE_QUICK_LOGIN:
                return TextUtils.isEmpty(getQuickLoginAgreement().getUrl()) ? "" : getQuickLoginAgreement().getUrl();
            case AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN:
            default:
                return TextUtils.isEmpty(getDefaultAgreement().getUrl()) ? "" : getDefaultAgreement().getUrl();
        }
    }

    /**
     * 获取默认的用户协议信息
     */
    public Agreement getDefaultAgreement() {
        return mDefaultAgreement;
    }

    /**
     * 获取一键登录页面用户协议的详细信息，如果没有则返回默认的用户协议信息
     */
    public Agreement getQuickLoginAgreement() {
        // Override lookup: returns the quick-login agreement when one was set, otherwise the
        // default, so callers never need to check it for null themselves.
        return mQuickLoginAgreement == null ? mDefaultAgreement : mQuickLoginAgreement;
    }

    public void setQuickLoginAgreement(Agreement quickLoginAgreement) {
        mQuickLoginAgreement = quickLoginAgreement;
    }

    /**
     * Plain mutable holder for one page's agreement text, link, colour and delimiter; the fields
     * stay at Java defaults (null or 0) until set.
     */
    public static class Agreement {

        private String text;
        private String url;
        @ColorInt
        private int color;

        @ColorInt
        public int getColor() {
            return color;
        }

        public void setColor(@ColorInt int color) {
            this.color = color;
        }

        @StringRes
        private int textId;
        private String delimiter;//用户协议分割线

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setDelimiter(String delimiter) {
            this.delimiter = delimiter;
        }

        public String getDelimiter() {
            return delimiter;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @StringRes
        public int getTextId() {
            return textId;
        }
    }
}
