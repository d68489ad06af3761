/*
 * Declares a dialog whose protected constructor passes null to AccountSdkBaseDialog, plus a
 * Builder holding a context, a fixed theme style value and two cancel flags that start true.
 */
package com.renvozo.library.account.widget;

import android.content.Context;

/**
 * 权限提示对话框
 */

public class AccountCommonPermissionDialog extends AccountSdkBaseDialog {

    protected AccountCommonPermissionDialog() {
        super(null);
    }

    public static class Builder {
        private final int themeStyle = 4;
        private Context context;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
