package com.renvozo.library.account.widget;

public class AccountSdkLoginQuickLoadingDialog {
}
