/*
 * A loading dialog whose show and dismiss only act when the showing state differs from the request
 * and never let exceptions escape. The Builder applies the two cancel flags, inflates the loading
 * layout and sets a fixed-size, centred window.
 */
package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.renvozo.library.account.R;
import com.renvozo.library.util.display.DensityUtil;

public class AccountSdkLoadingDialog extends Dialog {

    public AccountSdkLoadingDialog(final Context context) {
        super(context);
    }

    public AccountSdkLoadingDialog(final Context context, final int themeResId) {
        super(context, themeResId);
    }

    /**
     * Dismiss is skipped when the dialog is not showing, and any Throwable from the window is
     * printed instead of thrown, so callers may call it at any time.
     */
    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling show on a dialog that is already showing does nothing. Failures such as Android's
     * BadTokenException, thrown when the owning activity's window is gone, are printed and not
     * propagated.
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

    /**
     * Helper class for creating a custom loading dialog
     */
    public static class Builder {
        private boolean cancelable = true;
        /**
         * Defaults to false, unlike cancelable, so an outside tap leaves the dialog open unless
         * enabled.
         */
        private boolean canceledOnTouchOutside;

        private Context context;

        public Builder(final Context context) {
            this.context = context;
        }

        /**
         * 设置是否点击外部关闭弹框。
         */
        public Builder setCanceledOnTouchOutside(final boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 设置弹框是否可取消
         */
        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public AccountSdkLoadingDialog create() {
            final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the loading dialog with the custom Theme
            final AccountSdkLoadingDialog dialog = new AccountSdkLoadingDialog(context, R.style.accountsdk_dialog);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            dialog.setContentView(inflater.inflate(R.layout.accountsdk_loading_layout, null));

            // Window attributes are changed after setContentView. A dim amount of 0 means the
            // FLAG_DIM_BEHIND added below does not darken what is behind the dialog.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = 0;
            // The window size is fixed at 153 by 101 units run through DensityUtil.dip2px,
            // whatever the layout's own size.
            params.width = DensityUtil.dip2px(153);
            params.height = DensityUtil.dip2px(101);
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            return dialog;
        }
    }
}
