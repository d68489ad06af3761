/*
 * Shows a small dimmed loading dialog. Builder.build inflates the loading layout and starts its
 * AccountSdkLoadingView. It then sizes the window to 60 dp square and places it either centered or
 * near the bottom, depending on LoginDialogHelper.loginMode. Finally it hands the view to the
 * dialog so dismiss can stop the animation. Show and dismiss are guarded by isShowing and swallow
 * any Throwable.
 */
package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.util.display.DensityUtil;

public class AccountSdkLoginLoadingDialog extends Dialog {

    /**
     * Set by build. It stays null for dialogs made directly through the constructors, and in that
     * case dismiss has no animation to stop.
     */
    @Nullable
    private AccountSdkLoadingView loadingView;

    public AccountSdkLoginLoadingDialog(Context context) {
        super(context);
    }

    public AccountSdkLoginLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setLoadingView(AccountSdkLoadingView loadingView){
        this.loadingView = loadingView;
    }

    /**
     * 隐藏弹框
     */
    @Override
    public void dismiss() {
        // The animation is stopped even when the dialog is not showing, and before the guarded
        // framework dismiss.
        if (loadingView != null){
            loadingView.stop();
        }
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示弹框
     */
    @Override
    public void show() {
        try {
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        public Builder(Context context){
            this.context = context;
        }

        private Context context;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;

        public Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AccountSdkLoginLoadingDialog build(){

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            AccountSdkLoginLoadingDialog dialog = new AccountSdkLoginLoadingDialog(context, R.style.accountsdk_dialog);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);

            View contentView = inflater.inflate(R.layout.accountsdk_login_loading_layout, null);

            AccountSdkLoadingView loadingView = contentView.findViewById(R.id.accountsdk_loading);

            dialog.setContentView(contentView);

            // The animation starts at build time, before show is ever called.
            loadingView.start();

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // A dim amount of 0.3 only takes effect together with FLAG_DIM_BEHIND, which is added
            // below.
            params.dimAmount = 0.3f;
            params.width = DensityUtil.dip2px(60.0f);
            params.height = DensityUtil.dip2px(60.0f);

            // In any mode other than 0 the box sits at the bottom, lifted 400 pixels from the
            // bottom edge; mode 0 centers it.
            if (LoginDialogHelper.loginMode != 0){
                params.y = 400;
                dialog.getWindow().setAttributes(params);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            } else {
                dialog.getWindow().setAttributes(params);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }

            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog.setLoadingView(loadingView);

            return dialog;
        }

    }

}
