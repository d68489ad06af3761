package com.renvozo.library.account.sso.manager;

public class AccountSsoManager {
}
