package com.renvozo.library.account.city.activity;

public class AccountSdkMobilePhoneCodeActivity {
}
