package com.renvozo.library.account.city.util;

import java.io.Serializable;

/**
 * A country's calling code (without "+") and the name shown for it.
 */
public class AccountSdkMobileCodeBean implements Serializable {
    private final String code;
    private final String name;

    public AccountSdkMobileCodeBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
