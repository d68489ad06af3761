/*
 * Builds a confirmation-style dialog with an optional title, an optional message, a cancel button,
 * a confirm button and an optional third button. Callers configure the nested Builder through
 * chained setters and then call build. Build inflates the layout, fills or hides each view from
 * the stored strings, and wires every button to dismiss the dialog before notifying the
 * LoginButtonListener. The show and dismiss overrides act only when the showing state would
 * change, and they swallow any Throwable, so repeated or late calls do not reach the caller as
 * exceptions.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.library.account.R;

public class AccountSdkLoginBaseDialog extends AccountSdkBaseDialog {

    public AccountSdkLoginBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 隐藏弹框
     */
    @Override
    public void dismiss() {
        // The isShowing check turns a second dismiss into a no-op. Any Throwable from the
        // framework dismiss is printed and dropped, so callers never see an exception from this
        // method.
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
        // Calling show while the dialog is already visible does nothing, and exceptions are
        // printed instead of propagated.
        try {
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Settings are only collected here and nothing is inflated until build, so setter order does
     * not matter and each build call creates a new dialog.
     */
    public static class Builder {

        private Context context;
        private LoginButtonListener listener;

        /**
         * An empty string means "not set": build hides the title and message views for empty
         * values and keeps the layout's default button labels. Null behaves the same, since
         * TextUtils.isEmpty treats null as empty.
         */
        private String title = "";
        private String content = "";
        private String cancelText = "";
        private String sureText = "";
        private String otherText = "";

        /**
         * By default a touch outside does not close the dialog, but the back key does.
         */
        private boolean canceledOnTouchOutside = false;
        private boolean cancelable = true;

        private AccountSdkDialogContentGravity gravity = AccountSdkDialogContentGravity.CENTER;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null gravity keeps the CENTER default instead of clearing it.
         */
        public Builder(Context context, AccountSdkDialogContentGravity gravity) {
            this.context = context;
            if (gravity != null) {
                this.gravity = gravity;
            }
        }

        public Builder setListener(LoginButtonListener listCancelClick) {
            this.listener = listCancelClick;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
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

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSureText(String sureText) {
            this.sureText = sureText;
            return this;
        }

        public Builder setOtherText(String otherText) {
            this.otherText = otherText;
            return this;
        }


        /**
         * Needs a non-null context. The window background is made transparent so only the inflated
         * layout's own background shows.
         */
        public AccountSdkLoginBaseDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final AccountSdkLoginBaseDialog dialog = new AccountSdkLoginBaseDialog(context, R.style.AccountMDDialog_Compat_Alert);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            View layout = inflater.inflate(R.layout.accountsdk_dialog_login, null);

            dialog.setContentView(layout);

            TextView titleView = layout.findViewById(R.id.tv_title);
            TextView contentView = layout.findViewById(R.id.tv_content);
            Button cancelbutton = layout.findViewById(R.id.tv_cancel);
            Button otherButton = layout.findViewById(R.id.tv_other);
            Button sureButton = layout.findViewById(R.id.btn_sure);
            View lineView = layout.findViewById(R.id.view_other);

            // CENTER centers the message both horizontally and vertically; any other gravity value
            // aligns it to the left.
            if (gravity == AccountSdkDialogContentGravity.CENTER) {
                contentView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            } else {
                contentView.setGravity(Gravity.LEFT);
            }

            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }

            if (TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setText(content);
            }

            // The cancel and confirm buttons are never hidden here; only their text is replaced,
            // and only when a non-empty label was given.
            if (!TextUtils.isEmpty(cancelText)) {
                cancelbutton.setText(cancelText);
            }
            if (!TextUtils.isEmpty(sureText)) {
                sureButton.setText(sureText);
            }
            // The third button and its divider keep the layout's visibility unless otherText is
            // non-empty, and only then does the button get a click handler.
            if (!TextUtils.isEmpty(otherText)) {
                otherButton.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                otherButton.setText(otherText);
                otherButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each handler dismisses first and then calls the listener, so the
                        // callback runs with the dialog already closed. A null listener just
                        // closes the dialog.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onOtherClick();
                        }
                    }
                });
            }

            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSureClick();
                    }
                }
            });

            cancelbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancelClick();
                    }
                }
            });

            // Closing by the back key or an outside tap does not go through any button handler, so
            // the listener is not called in those cases.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);

            return dialog;
        }

    }

    public interface LoginButtonListener {
        void onCancelClick();

        void onSureClick();

        void onOtherClick();
    }

}
