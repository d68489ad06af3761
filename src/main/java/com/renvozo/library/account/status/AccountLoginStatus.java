package com.renvozo.library.account.status;

public class AccountLoginStatus {
}
