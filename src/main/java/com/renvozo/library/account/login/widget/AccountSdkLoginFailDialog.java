/*
 * Builds a two-button alert dialog for a failed login. The nested Builder collects the message,
 * button labels, click listeners and two cancel flags through chained setters. create() then
 * inflates the layout, fills its three text views, applies the flags and sets the layout as the
 * dialog's content. Each create() call makes a new dialog from the builder's current state.
 */
package com.renvozo.library.account.login.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkBaseDialog;

/**
 * Adds nothing to the base dialog beyond the themed constructor; all setup happens in
 * Builder.create().
 */
public class AccountSdkLoginFailDialog extends AccountSdkBaseDialog {
    public AccountSdkLoginFailDialog(Context context, int theme) {
        super(context,theme);
    }

    public static class Builder{

        private String content;
        private String confirmText;
        private View.OnClickListener confirmListener;
        private String cancelText;
        private View.OnClickListener cancelListener;

        /**
         * Both flags start true, so unless changed, the back key and a tap outside the window both
         * cancel the dialog.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelListener(View.OnClickListener clickListener){
            this.cancelListener = clickListener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Fields never set stay null. TextView shows null text as empty, and a null listener
         * leaves that button doing nothing. Nothing in create() dismisses the dialog on a button
         * click, so a listener that should close it must call dismiss itself.
         */
        public AccountSdkLoginFailDialog create(){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkLoginFailDialog dialog = new AccountSdkLoginFailDialog(context, R.style.AccountMDDialog_Compat_Alert);
            View layout = inflater.inflate(R.layout.accountsdk_login_dialog_layout, null);
            if(dialog.getWindow() !=null ) {
                // A transparent window background leaves only the inflated layout's own drawing
                // visible around the content.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            TextView contentTextView = layout.findViewById(R.id.tv_dialog_content);
            contentTextView.setText(content);

            TextView cancelTextView = layout.findViewById(R.id.tv_dialog_cancel);
            cancelTextView.setText(cancelText);
            cancelTextView.setOnClickListener(cancelListener);

            TextView confirmTextView = layout.findViewById(R.id.tv_dialog_confirm);
            confirmTextView.setText(confirmText);
            confirmTextView.setOnClickListener(confirmListener);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setConfirmListener(View.OnClickListener clickListener){
            this.confirmListener = clickListener;
            return this;
        }

        public Builder setCancelText(String cancelButtonText) {
            cancelText = cancelButtonText;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }
    }
}
