package com.renvozo.library.account;

public class AccountSdkRes {
}
