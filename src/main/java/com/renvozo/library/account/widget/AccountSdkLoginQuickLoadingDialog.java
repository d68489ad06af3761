package com.renvozo.library.account.widget;

import android.content.Context;

/**
 * The loading dialog shown while a carrier one-key sign-in runs.
 */
public class AccountSdkLoginQuickLoadingDialog extends AccountSdkLoginLoadingDialog {

    public AccountSdkLoginQuickLoadingDialog(Context context) {
        super(context);
    }
}
