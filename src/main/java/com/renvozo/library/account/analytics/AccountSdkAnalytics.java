package com.renvozo.library.account.analytics;

public class AccountSdkAnalytics {
}
