package com.renvozo.library.account.util;

import android.graphics.drawable.Drawable;

import com.renvozo.library.account.open.AccountSdk;

/**
 * Each getter forwards to the Zhima auth listener. Without a listener, colors, sizes and ids
 * return 0 and the drawable returns null, indistinguishable from a listener that returns those
 * values.
 */
public class SdkConfigHelper {
    /**
     * AgreementSpanUtils.openAgreementPage sets this to true just before it opens an operator
     * agreement URL. Nothing in this class resets it.
     */
    public static boolean webViewOpened = false;

    /**
     * This returns false without a listener, so the entry stays off by default.
     */
    public static boolean isLoginEntryEnabled() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return false;
        }
        return AccountSdk.getZhimaAuthListener().isLoginEntryEnabled();
    }

    public static boolean isRegisterEntryEnabled() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return false;
        }
        return AccountSdk.getZhimaAuthListener().isRegisterEntryEnabled();
    }

    /**
     * This defaults to true without a listener, so the agreement stays required unless a listener
     * turns it off.
     */
    public static boolean isAgreementRequired() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return true;
        }
        return AccountSdk.getZhimaAuthListener().isAgreementRequired();
    }

    public static int getLogoResId() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getLogoResId();
    }

    public static int getTitleColor() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getTitleColor();
    }

    public static int getStatusBarColor() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getStatusBarColor();
    }

    public static int getBackgroundColor() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getBackgroundColor();
    }

    /**
     * Weibo login defaults to enabled without a listener, while QQ login defaults to disabled.
     */
    public static boolean isWeiboLoginEnabled() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return true;
        }
        return AccountSdk.getZhimaAuthListener().isWeiboLoginEnabled();
    }

    public static boolean isQqLoginEnabled() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return false;
        }
        return AccountSdk.getZhimaAuthListener().isQqLoginEnabled();
    }

    public static int getButtonColor() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getButtonColor();
    }

    public static int getButtonTextSize() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getButtonTextSize();
    }

    public static int getButtonTextColor() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getButtonTextColor();
    }

    public static int getPageTitleColor() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getPageTitleColor();
    }

    public static int getTopBarColor() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getTopBarColor();
    }

    public static Drawable getLoginBackground() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return null;
        }
        return AccountSdk.getZhimaAuthListener().getLoginBackground();
    }

    public static int getNavColor() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getNavColor();
    }

    public static int getLogoPaddingTop() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getLogoPaddingTop();
    }

    public static int getInputTextColor() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getInputTextColor();
    }

    public static int getHintTextColor() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getHintTextColor();
    }

    public static int getCheckboxColor() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getCheckboxColor();
    }

    public static int getCheckboxSize() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getCheckboxSize();
    }

    public static int getDividerColor() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getDividerColor();
    }

    public static int getCornerRadius() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getCornerRadius();
    }

    public static int getAgreementTextSize() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getAgreementTextSize();
    }

    /**
     * This defaults to true without a listener, so the agreement starts checked.
     */
    public static boolean isAgreementChecked() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return true;
        }
        return AccountSdk.getZhimaAuthListener().isAgreementChecked();
    }

    public static int getAgreementTextColor() {
        if (AccountSdk.getZhimaAuthListener() == null) {
            return 0;
        }
        return AccountSdk.getZhimaAuthListener().getAgreementTextColor();
    }
}
