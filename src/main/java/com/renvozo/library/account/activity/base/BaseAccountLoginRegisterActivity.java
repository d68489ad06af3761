package com.renvozo.library.account.activity.base;

public class BaseAccountLoginRegisterActivity {
}
