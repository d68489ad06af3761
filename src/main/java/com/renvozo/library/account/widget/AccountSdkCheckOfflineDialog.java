/*
 * Declares a dialog type whose protected constructor passes a null context to the base dialog, and
 * a Builder that stores a context and two cancel flags, both true by default.
 */
package com.renvozo.library.account.widget;

import android.content.Context;

/**
 * 检查离线弹框
 *
 */

public class AccountSdkCheckOfflineDialog extends AccountSdkBaseDialog {

    protected AccountSdkCheckOfflineDialog() {
        super(null);
    }

    /**
     * Helper class for creating the dialog
     */
    public static class Builder {
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        private Context context;

        public Builder(final Context context) {
            this.context = context;
        }
    }
}
