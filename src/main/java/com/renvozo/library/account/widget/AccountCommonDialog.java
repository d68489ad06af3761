/*
 * Builds a one-button dialog from a fixed layout. Builder.create inflates the layout, makes its
 * confirm button dismiss the dialog, applies the cancel flags, and sets the content through the
 * base dialog's fixed-width setContentView.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.library.account.R;

/**
 * 通用Dialog
 */
public class AccountCommonDialog extends AccountSdkBaseDialog {
    public AccountCommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        /**
         * Both flags start true and nothing in Builder changes them, so back press and outside
         * taps close every dialog it builds.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }


        public AccountCommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountCommonDialog dialog = new AccountCommonDialog(context, R.style.AccountMDDialog_Compat_Alert);
            // Inflated with a null parent, so the root view's own layout params are dropped; the
            // base setContentView supplies the size instead.
            View layout = inflater.inflate(R.layout.accountsdk_dialog_common_layout, null);
            layout.findViewById(R.id.account_dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the final dialog captured above, so the listener closes the same
                    // instance that create returns.
                    dialog.dismiss();
                }
            });


            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            // Resolves to the AccountSdkBaseDialog override, which sets the width to 288dp and the
            // height to wrap content.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
