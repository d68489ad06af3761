/*
 * Declares a dialog whose protected constructor passes null to AccountSdkBaseDialog, plus a
 * Builder holding a context and two cancel flags that start true.
 */
package com.renvozo.library.account.widget;

import android.content.Context;

public class AccountCheckOfflineDialog extends AccountSdkBaseDialog {

    protected AccountCheckOfflineDialog() {
        super(null);
    }

    public static class Builder {
        private Context context;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
