package com.renvozo.library.account.util;

public class AccountSdkRequestHelper {
}
