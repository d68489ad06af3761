package com.renvozo.library.account.config;

public class AccountLoginStatus {
}
