/*
 * Builds the landscape dialog that asks the user to bind a phone number. The Builder first
 * collects texts, two click listeners, cancel flags, a user name and an avatar URL. create() then
 * inflates the layout, copies those values into its views and wires the listeners onto the cancel
 * and confirm buttons. The user row is shown only when a name is set, and the avatar is then
 * loaded asynchronously and drawn as a circle. The dialog is cancelable and closes on an outside
 * touch unless the Builder says otherwise.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.BitmapLoader;

import java.net.URL;

/**
 * 横屏模式下的绑定手机弹框
 *
 */
public class AccountSdkBindPhoneDialog extends AccountSdkBaseDialog {
    /**
     * The theme resource is passed straight to the base dialog; create() always uses the compat
     * alert style.
     */
    public AccountSdkBindPhoneDialog(final Context context, final int themeResId) {
        super(context, themeResId);
    }

    /**
     * Helper class for creating a custom bindphone_layout dialog
     */
    public static class Builder {
        private View.OnClickListener cancelListener;
        private View.OnClickListener confirmListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private String title;
        private String cancelText;
        private String confirmText;
        private String userName;
        private String content;
        private Context context;
        private String avatarUrl;

        /**
         * The context is kept for the whole build: it supplies the inflater and the dialog, and
         * the avatar callback uses it for the circle drawable.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelListener(
            View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setConfirmListener(
            View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(final String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelText(final String cancel) {
            this.cancelText = cancel;
            return this;
        }

        public Builder setCanceledOnTouchOutside(final boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setConfirmText(final String text) {
            this.confirmText = text;
            return this;
        }

        public Builder setUserName(final String name) {
            this.userName = name;
            return this;
        }

        public Builder setAvatarUrl(final String url) {
            this.avatarUrl = url;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public AccountSdkBindPhoneDialog create() {
            // Each create() call inflates a fresh layout and dialog, so one Builder can produce
            // several independent dialogs.
            final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AccountSdkBindPhoneDialog dialog = new AccountSdkBindPhoneDialog(context,
                R.style.AccountMDDialog_Compat_Alert);
            final View layout = inflater
                .inflate(R.layout.accountsdk_lanscape_bindphone_dialog_layout, null);

            dialog.setContentView(layout);
            // The window is null-checked before its background is made transparent.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            final TextView tvTitle = (TextView) layout.findViewById(R.id.tv_dialog_title);
            // Any text left unset is null here, and TextView shows null as empty text.
            tvTitle.setText(title);
            final TextView tvContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
            tvContent.setText(content);
            final TextView tvDialogCancel = (TextView) layout.findViewById(R.id.tv_dialog_cancel);
            tvDialogCancel.setText(cancelText);
            // If no listener was set, null is passed and the button gets no click action.
            tvDialogCancel.setOnClickListener(cancelListener);
            final TextView tvDialogConfirm = (TextView) layout.findViewById(R.id.tv_dialog_confirm);
            tvDialogConfirm.setText(confirmText);
            tvDialogConfirm.setOnClickListener(confirmListener);
            // A null or empty user name hides the whole user row, and avatarUrl is then never
            // read.
            if (TextUtils.isEmpty(userName)) {
                final LinearLayout llUser = (LinearLayout) layout.findViewById(R.id.iv_dialog_user);
                llUser.setVisibility(View.GONE);
            } else {
                final LinearLayout llUser = (LinearLayout) layout.findViewById(R.id.iv_dialog_user);
                llUser.setVisibility(View.VISIBLE);
                final TextView tvDialogName = (TextView) layout.findViewById(R.id.tv_dialog_name);
                tvDialogName.setText(userName);
                final ImageView avatar = (ImageView) layout.findViewById(R.id.iv_dialog_avatar);

                // new URL throws for a null or malformed avatarUrl; the exception is swallowed, so
                // the name still shows while the avatar keeps the layout's default image.
                try {
                    URL url = new URL(avatarUrl);
                    BitmapLoader.loadBitmapAsync(url, new BitmapLoader.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, final String url) {
                            // A null or already recycled bitmap is ignored, which leaves the
                            // default avatar in place.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                avatar.setImageDrawable(BitmapLoader.toCircleDrawable(context, bitmap));
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
            // Both flags default to true, so the dialog can be dismissed by the back key or an
            // outside touch unless changed.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
