package com.renvozo.library.account.sso;

/**
 * Where another app shares its single sign-on data: the authority of its content provider.
 */
public class AccountSSOQuery {
    private final String authority;

    public AccountSSOQuery(String authority) {
        this.authority = authority;
    }

    public String getAuthority() {
        return authority;
    }
}
