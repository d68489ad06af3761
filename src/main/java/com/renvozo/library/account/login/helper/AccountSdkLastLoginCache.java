package com.renvozo.library.account.login.helper;

public class AccountSdkLastLoginCache {
}
