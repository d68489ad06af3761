/*
 * Moves work from the SDK callback onto the main thread through a Handler, whose message codes
 * select the outcome; every message first dismisses the loading dialog. Each verifyAge call
 * overwrites the birthday and callback fields, which the handler and dialogs read later, so a
 * second call before the first finishes redirects the first call's results. The progress and alert
 * dialogs are each built once and reused.
 */
package com.renvozo.makeupaccount.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvozo.library.account.open.AccountCallback;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupaccount.R;
import com.renvozo.makeupaccount.event.LoginEvent;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * Runs one age check at a time. It shows a progress dialog and hands a listener to AccountSdk.checkSubmitStatus.
 * Depending on what the listener receives, it reports the account as already verified, shows a
 * network error, or fetches a date through AgeQueryTask and checks it against the stored birthday.
 */
public class AgeValidateManager {
    private Context context;
    private AgeValidateCallback callback;
    private String birthday;

    private CommonAlertDialog alertDialog;
    private Dialog loadingDialog;

    /**
     * Code 0 starts the date query, 1 reports the account as verified and 2 shows the network
     * error. Code 3 falls to default, so it only closes the loading dialog.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    // The task shows its own loading dialog in onStart and closes it when the date
                    // arrives. The fetched date is passed to AgeChecker as the current date, and
                    // on success it is passed to onAgeValid.
                    new AgeQueryTask(new AgeQueryTask.Callback() {

                        @Override
                        public void onStart() {
                            showLoadingDialog(context);
                        }

                        @Override
                        public void onDate(Date date) {
                            dismissLoadingDialog();
                            // An empty or unparsable birthday counts as old enough, so it reaches
                            // onAgeValid.
                            if (!AgeChecker.isOldEnough(birthday, date)) {
                                if (callback != null) {
                                    callback.onAgeInvalid();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onAgeValid(date);
                                }
                            }
                        }
                    }).execute();
                    break;
                case 1:
                    callback.onAlreadyVerified();
                    break;
                case 2:
                    ToastUtil.show(R.string.error_network);
                    break;
                default:
                    break;
            }
        }
    };

    public AgeValidateManager(Context context) {
        this.context = context;
    }

    public void dismissLoadingDialog() {
        Debug.c("hsl_", "dismissLoadingDialog");
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showLoadingDialog(Context context) {
        // The dialog is built with the context of the first call, and contexts passed later are
        // ignored.
        if (loadingDialog == null) {
            loadingDialog = new CommonProgressDialog.Builder(context).setCancelable(true).create();
        }
        Debug.c("hsl_", "showLoadingDialog");
        loadingDialog.show();
    }

    public void showAlertDialog(String text) {
        // The message is fixed when the dialog is first built, so later calls show that first text
        // again.
        if (alertDialog == null) {
            alertDialog = new CommonAlertDialog.Builder(context)
                    .setMessage(text)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (callback != null) {
                                callback.onConfirm();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    })
                    .setCancelable(false)
                    .setOnDismissCallback(new CommonAlertDialog.OnDismissCallback() {
                        @Override
                        public void onDismiss() {
                            if (callback != null) {
                                callback.onDismiss();
                            }
                        }
                    })
                    .create();
        }
        alertDialog.show();
    }

    /**
     * Stores birthday and callback for the handler and dialogs to use later, then asks the SDK.
     * The SDK callbacks only post messages, so the outcome is handled on the main looper.
     */
    public void verifyAge(String birthday, AgeValidateCallback callback) {
        this.birthday = birthday;
        this.callback = callback;
        showLoadingDialog(context);
        AccountSdk.checkSubmitStatus(new AccountCallback() {
            @Override
            public void onSuccess() {
                // Code 3 has no case, so onSuccess and onFinish only close the loading dialog.
                handler.obtainMessage(3).sendToTarget();
            }

            @Override
            public void onError(Exception e) {
                handler.obtainMessage(2).sendToTarget();
            }

            @Override
            public void onResult(boolean hasLogin) {
                // The handler dismisses the dialog again when the posted message arrives.
                dismissLoadingDialog();
                if (hasLogin) {
                    handler.obtainMessage(1).sendToTarget();
                    // A verified account also posts a LoginEvent on the default EventBus.
                    EventBus.getDefault().post(new LoginEvent());
                } else {
                    handler.obtainMessage(0).sendToTarget();
                }
            }

            @Override
            public void onFinish() {
                handler.obtainMessage(3).sendToTarget();
            }
        });
    }

    /**
     * onAgeInvalid, onAgeValid and onAlreadyVerified come from verifyAge, while onConfirm,
     * onCancel and onDismiss come from the alert dialog's buttons and its dismissal.
     */
    public interface AgeValidateCallback {
        void onAlreadyVerified();
        void onAgeInvalid();
        void onAgeValid(Date date);
        void onCancel();
        void onConfirm();
        void onDismiss();
    }
}
