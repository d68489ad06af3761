package com.renvozo.library.account.sso;

public class AccountSSOBean {
}
