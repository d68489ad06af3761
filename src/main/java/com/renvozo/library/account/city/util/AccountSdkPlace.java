package com.renvozo.library.account.city.util;

public class AccountSdkPlace {
}
