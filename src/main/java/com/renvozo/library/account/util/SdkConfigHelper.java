/*
 * Gives UI code one place to read style values and feature switches from the account config, with
 * a fixed fallback when no config is set. The fallbacks differ per getter. Numbers fall back to 0
 * and the login background to null. The login entry, register entry and QQ switches fall back to
 * false. Agreement-required, agreement-checked and Weibo fall back to true. The class also holds
 * one mutable static flag that AgreementSpanUtils writes.
 */
package com.renvozo.library.account.util;

import android.graphics.drawable.Drawable;

import com.renvozo.library.account.open.AccountSdk;

/**
 * Each getter forwards to the account config ViewStyle (AccountSdk.getAccountConfig). Without
 * one, colors, sizes and ids return 0 and the drawable returns null, indistinguishable from a
 * config that returns those values.
 */
public class SdkConfigHelper {
    /**
     * Starts false and is set to true by AgreementSpanUtils.openAgreementPage just before it opens
     * an operator agreement URL. It is public and static, so any code can read or reset it.
     */
    public static boolean webViewOpened = false;

    /**
     * This returns false without an account config, so the entry stays off by default.
     */
    public static boolean isLoginEntryEnabled() {
        // The config is fetched twice, once for the null check and once for the value; every
        // getter here follows this pattern.
        if (AccountSdk.getAccountConfig() == null) {
            return false;
        }
        return AccountSdk.getAccountConfig().isLoginEntryEnabled();
    }

    /**
     * Like the login entry, registration stays off when there is no config.
     */
    public static boolean isRegisterEntryEnabled() {
        if (AccountSdk.getAccountConfig() == null) {
            return false;
        }
        return AccountSdk.getAccountConfig().isRegisterEntryEnabled();
    }

    /**
     * This defaults to true without an account config, so the agreement stays required unless a
     * config turns it off.
     */
    public static boolean isAgreementRequired() {
        if (AccountSdk.getAccountConfig() == null) {
            return true;
        }
        return AccountSdk.getAccountConfig().isAgreementRequired();
    }

    /**
     * 0 is never a valid Android resource id, so a caller can test for 0 before loading the logo.
     */
    public static int getLogoResId() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getLogoResId();
    }

    /**
     * A color int of 0 is fully transparent ARGB, so the fallback draws nothing visible if applied
     * directly as a color.
     */
    public static int getTitleColor() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getTitleColor();
    }

    public static int getStatusBarColor() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getStatusBarColor();
    }

    public static int getBackgroundColor() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getBackgroundColor();
    }

    /**
     * Weibo login defaults to enabled without an account config, while QQ login defaults to disabled.
     */
    public static boolean isWeiboLoginEnabled() {
        if (AccountSdk.getAccountConfig() == null) {
            return true;
        }
        return AccountSdk.getAccountConfig().isWeiboLoginEnabled();
    }

    public static boolean isQqLoginEnabled() {
        if (AccountSdk.getAccountConfig() == null) {
            return false;
        }
        return AccountSdk.getAccountConfig().isQqLoginEnabled();
    }

    public static int getButtonColor() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getButtonColor();
    }

    /**
     * The value is returned as the config stores it, with no unit conversion here.
     */
    public static int getButtonTextSize() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getButtonTextSize();
    }

    public static int getButtonTextColor() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getButtonTextColor();
    }

    public static int getPageTitleColor() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getPageTitleColor();
    }

    public static int getTopBarColor() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getTopBarColor();
    }

    /**
     * Returns null without a config, or when the config itself holds no drawable.
     */
    public static Drawable getLoginBackground() {
        if (AccountSdk.getAccountConfig() == null) {
            return null;
        }
        return AccountSdk.getAccountConfig().getLoginBackground();
    }

    public static int getNavColor() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getNavColor();
    }

    public static int getLogoPaddingTop() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getLogoPaddingTop();
    }

    public static int getInputTextColor() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getInputTextColor();
    }

    public static int getHintTextColor() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getHintTextColor();
    }

    public static int getCheckboxColor() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getCheckboxColor();
    }

    /**
     * A size of 0 without a config gives no usable checkbox size if applied directly.
     */
    public static int getCheckboxSize() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getCheckboxSize();
    }

    public static int getDividerColor() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getDividerColor();
    }

    /**
     * A radius of 0 without a config gives square corners if applied directly.
     */
    public static int getCornerRadius() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getCornerRadius();
    }

    /**
     * A text size of 0 without a config renders no visible text if applied directly to a TextView.
     */
    public static int getAgreementTextSize() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getAgreementTextSize();
    }

    /**
     * This defaults to true without an account config, so the agreement starts checked.
     */
    public static boolean isAgreementChecked() {
        if (AccountSdk.getAccountConfig() == null) {
            return true;
        }
        return AccountSdk.getAccountConfig().isAgreementChecked();
    }

    public static int getAgreementTextColor() {
        if (AccountSdk.getAccountConfig() == null) {
            return 0;
        }
        return AccountSdk.getAccountConfig().getAgreementTextColor();
    }
}
