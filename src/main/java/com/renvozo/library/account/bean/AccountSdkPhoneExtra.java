package com.renvozo.library.account.bean;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A phone number (with its country code) handed to a login screen in its extras.
 */
public class AccountSdkPhoneExtra extends AccountSdkBaseBean {
    private static final String EXTRA_KEY = "account_sdk_phone_extra";

    private final String areaCode;
    private final String phoneNumber;

    public AccountSdkPhoneExtra(String areaCode, String phoneNumber) {
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Puts the extra into the bundle; a null extra leaves the bundle as it is.
     */
    public static void setExtra(Bundle bundle, @Nullable AccountSdkPhoneExtra extra) {
        if (bundle != null && extra != null) {
            bundle.putSerializable(EXTRA_KEY, extra);
        }
    }

    @Nullable
    public static AccountSdkPhoneExtra getPhoneExtra(Intent intent) {
        if (intent == null) {
            return null;
        }
        Object extra = intent.getSerializableExtra(EXTRA_KEY);
        return extra instanceof AccountSdkPhoneExtra ? (AccountSdkPhoneExtra) extra : null;
    }
}
