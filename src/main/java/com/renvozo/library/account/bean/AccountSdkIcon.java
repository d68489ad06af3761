package com.renvozo.library.account.bean;

/**
 * Icons of the login pages' bottom row, by the code the login config lists them with.
 */
public enum AccountSdkIcon {
    QQ("101"),
    SINA("102"),
    WECHAT("103"),
    FACEBOOK("104"),
    GOOGLE("105"),
    EMAIL("106"),
    SMS("107"),
    PHONE("108"),
    MORE("109");

    private final String value;

    AccountSdkIcon(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
