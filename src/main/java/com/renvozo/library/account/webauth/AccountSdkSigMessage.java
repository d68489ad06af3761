package com.renvozo.library.account.webauth;

public class AccountSdkSigMessage {
}
