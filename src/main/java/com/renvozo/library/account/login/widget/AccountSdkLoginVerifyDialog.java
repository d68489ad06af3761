/*
 * Declares a dialog type whose Builder only stores a context and two cancel flags, both true by
 * default; the Builder has no create method.
 */
package com.renvozo.library.account.login.widget;

import android.content.Context;

import com.renvozo.library.account.widget.AccountSdkBaseDialog;

public class AccountSdkLoginVerifyDialog extends AccountSdkBaseDialog {

    protected AccountSdkLoginVerifyDialog() {
        super(null);
    }

    public static class Builder{

        private Context context;

        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

    }
}
