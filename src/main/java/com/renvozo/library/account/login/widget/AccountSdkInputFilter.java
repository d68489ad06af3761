package com.renvozo.library.account.login.widget;

public class AccountSdkInputFilter {
}
