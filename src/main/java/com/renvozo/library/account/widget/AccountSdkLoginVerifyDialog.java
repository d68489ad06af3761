/*
 * Builds a captcha dialog showing a captcha image, a text field for the code, and confirm and
 * cancel actions. The Builder stores the title, bitmap, listener and cancel flags. Build wires
 * confirm to pass the typed code and the image view to VerifyListener, and a tap on the error text
 * passes the image view to onCaptureClick. Cancel closes the dialog before notifying the listener.
 * When the dialog is built from an Activity, the keyboard's Go action triggers confirm and the
 * keyboard opens once the dialog is shown.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.KeyboardUtils;

public class AccountSdkLoginVerifyDialog extends AccountSdkBaseDialog {

    public AccountSdkLoginVerifyDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Every click handler calls the listener without a null check, so setListener must be called
     * before the dialog is shown.
     */
    public static class Builder {

        private String title;
        private Context context;
        private Bitmap captchaBitmap;
        private VerifyListener listener;
        private DialogInterface.OnDismissListener dismissListener;

        private boolean cancelable = true;
        /**
         * An outside tap closes this dialog by default.
         */
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCaptchaBitmap(Bitmap captchaBitmap) {
            this.captchaBitmap = captchaBitmap;
            return this;
        }

        public Builder setListener(VerifyListener listener) {
            this.listener = listener;
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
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


        public AccountSdkLoginVerifyDialog build() {
            final AccountSdkLoginVerifyDialog dialog = new AccountSdkLoginVerifyDialog(context, R.style.AccountMDDialog_Compat_Alert);
            // The application context is used only for inflation; the dialog itself is created
            // with the caller's context.
            LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());

            View layout = inflater.inflate(R.layout.accountsdk_dialog_verify_layout, null);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            TextView titleText = layout.findViewById(R.id.tv_login_verify_title);
            titleText.setText(title);

            final ImageView captureView = layout.findViewById(R.id.iv_capture);
            // The same ImageView is handed to onCaptureClick and onSureClick, which lets the
            // listener change the displayed bitmap without rebuilding the dialog.
            captureView.setImageBitmap(captchaBitmap);

            TextView errorText = layout.findViewById(R.id.tv_login_error);
            errorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCaptureClick(captureView);
                }
            });

            final EditText editText = layout.findViewById(R.id.et_login_verify_code);
            // Go is requested so the editor listener below can map it to a confirm click.
            editText.setImeOptions(EditorInfo.IME_ACTION_GO);

            final View sureView = layout.findViewById(R.id.tv_dialog_sure);
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm does not dismiss the dialog; whether it closes after a code is
                    // entered is up to the listener.
                    listener.onSureClick(editText.getText().toString(), captureView);
                }
            });

            View cancelView = layout.findViewById(R.id.tv_dialog_cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel dismisses first and then notifies the listener.
                    dialog.dismiss();
                    listener.onCancelClick();
                }
            });

            // Both the Go shortcut and the automatic keyboard require an Activity context. With
            // any other context, the user must tap confirm and open the keyboard by hand.
            if (context instanceof Activity) {
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_GO) {
                            // performClick runs the confirm handler, so Go and the button behave
                            // the same way; returning true consumes the action.
                            sureView.performClick();
                            return true;
                        }
                        return false;
                    }
                });
            }

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnDismissListener(dismissListener);

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Posting to the view's queue defers the keyboard request until after this
                    // show callback has returned.
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof Activity) {
                                KeyboardUtils.showKeyboard((Activity) context, editText);
                            }
                        }
                    });

                }
            });

            // set the content view
            dialog.setContentView(layout);
            return dialog;
        }


    }


    public interface VerifyListener {
        void onSureClick(String code, ImageView captureView);

        void onCancelClick();

        void onCaptureClick(ImageView captureView);
    }

}
