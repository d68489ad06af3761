package com.renvozo.library.account.bean;

/**
 * Icons of the login pages' bottom row, by the code the login config lists them with.
 */
public enum AccountSdkIcon {
    QQ("1"),
    SINA("2"),
    WECHAT("3"),
    FACEBOOK("4"),
    GOOGLE("5"),
    EMAIL("6"),
    SMS("7"),
    PHONE("8"),
    MORE("9");

    private final String value;

    AccountSdkIcon(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
