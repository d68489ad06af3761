/*
 * Shows a small, dimmed loading indicator in a dialog. show() and dismiss() are wrapped so that
 * repeat calls are ignored and any Throwable is printed instead of thrown. The nested Builder
 * creates the dialog, starts its loading view, and sizes and places its window.
 */
package com.renvozo.library.account.login.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkLoadingView;
import com.renvozo.library.util.ui.ScreenUtils;

public class AccountSdkLoginLoadingDialog extends Dialog {
    public AccountSdkLoginLoadingDialog(Context context) {
        super(context);
    }

    public AccountSdkLoginLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Calling dismiss() when the dialog is not showing does nothing, so callers may call it more
     * than once.
     */
    @Override
    public void dismiss() {
        try {
            if(isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            if(!isShowing()) {
                super.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class Builder{

        private Context context;

        private boolean cancelable = true;
        /**
         * Defaults to false while cancelable defaults to true: the back key cancels the dialog,
         * but a tap outside it does not.
         */
        private boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
        /**
         * Holds the loading view from the most recent create() call; each call replaces it.
         */
        public AccountSdkLoadingView loadingView;

        public AccountSdkLoginLoadingDialog create(){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkLoginLoadingDialog dialog = new AccountSdkLoginLoadingDialog(context,R.style.accountsdk_dialog);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);

            View layout = inflater.inflate(R.layout.accountsdk_login_loading_layout,null);
            loadingView = layout.findViewById(R.id.accountsdk_loading);
            dialog.setContentView(layout);

            // The animation is started here, before show() is ever called on the returned dialog.
            loadingView.start();

            // Width and height are 60 dp converted to pixels. With bottom gravity, y is an upward
            // offset in raw pixels from the bottom edge. dimAmount 0.3 together with
            // FLAG_DIM_BEHIND darkens what lies behind the window by 30 percent.
            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            windowParams.dimAmount = 0.3f;
            windowParams.width = ScreenUtils.dpToPx(60.0F);
            windowParams.height = ScreenUtils.dpToPx(60.0F);
            windowParams.y  = 300;
            dialog.getWindow().setAttributes(windowParams);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
