package com.renvozo.library.account.res;

public class AccountSdkStringRes {
}
