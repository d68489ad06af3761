/*
 * Drives the half-screen SMS code verification step: it inflates its own layout into the host
 * activity, wires the close button, resend label, code input and shadow view, and runs a 60-second
 * countdown before resend is offered. Every outward action goes to the VerifyPhoneCallback: close,
 * resend, send, code entered and back confirmed. The same callback also supplies the phone number
 * and country code. The constructor fixes the order: onViewReady fires first, then the layout is
 * inflated and bound, then the countdown starts. The timer and the resendEnabled flag are the
 * shared state. Ticks keep the label unclickable with resendEnabled true, and finishing or a
 * cancel with resend turns it into a clickable resend prompt with resendEnabled false.
 */
package com.renvozo.library.account.activity.halfscreen.verify;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.login.AccountInputHelper;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.library.account.widget.AccountSdkVerifyCode;

public class HalfScreenVerifyPhonePresenter {

    /**
     * Receives every user action on this screen and is the source of the phone number and country
     * code that are shown and validated here.
     */
    public interface VerifyPhoneCallback {

        void onClose();

        void onResend();

        void onSendCode();

        void onViewReady();

        void onCodeInputComplete(String sms_code);

        String getPhoneNumber();

        String getCountryCode();

        void onBackConfirmed();

    }

    private final BaseAccountSdkActivity activity;

    private View rootView;

    private AccountHighLightTextView remainTimeView;
    private AccountSdkVerifyCode verifyCodeView;
    private CountDownTimer countDownTimer;
    private String countDownSuffix;
    private AccountSdkLoginBaseDialog backDialog;
    /**
     * True while the countdown runs and false once showResendButton has run; the resend click is
     * ignored while it is true.
     */
    private volatile boolean resendEnabled = true;

    private final VerifyPhoneCallback callback;

    HalfScreenVerifyPhonePresenter(BaseAccountSdkActivity activity, VerifyPhoneCallback callback) {
        this.activity = activity;
        this.callback = callback;

        // Runs before inflateLayout, so rootView and every view field are still null here and the
        // callback must not reach into this presenter's views.
        callback.onViewReady();

        // bindViews looks its views up in rootView, so inflation has to come first.
        inflateLayout();
        bindViews();

        // The countdown starts at once, so the resend label begins unclickable.
        setupCountDown();
    }

    private void bindViews() {
        ((AccountHalfScreenTitleView) rootView.findViewById(R.id.title_bar))
                .setOnCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onClose();
                    }
                });

        // The message is only filled when both the number and the country code are non-empty; with
        // country code 86 and number 12345 the format argument is "+86 12345", otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(callback.getPhoneNumber()) && !TextUtils.isEmpty(callback.getCountryCode())) {
            ((TextView) rootView.findViewById(R.id.tv_login_sms_phone_msg)).setText(activity.getResources()
                    .getString(R.string.accountsdk_verify_msg, "+" + callback.getCountryCode() + " " + callback.getPhoneNumber()));
        }

        remainTimeView = (AccountHighLightTextView) rootView.findViewById(R.id.tv_remain_time);
        // Stays unclickable until the countdown finishes or is cancelled with resend.
        remainTimeView.setClickable(false);
        remainTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the countdown runs (resendEnabled true), and also when the
                // isThrottled check with a 1000 ms argument returns true.
                if (resendEnabled || BaseAccountSdkActivity.isThrottled(1000L)) {
                    return;
                }

                // The code is cleared and onResend fires even if the phone or network check below
                // fails; only onSendCode depends on those checks.
                verifyCodeView.clearCode();
                callback.onResend();

                if (AccountInputHelper.checkPhone(activity, callback.getCountryCode(), callback.getPhoneNumber()) && LoginDialogHelper
                        .checkNetwork(activity, true)) {
                    callback.onSendCode();
                }
            }
        });

        verifyCodeView = (AccountSdkVerifyCode) rootView.findViewById(R.id.pc_login_verify_code);
        verifyCodeView.setInputCompleteListener(new AccountSdkVerifyCode.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // Fires once the code view reports its input complete, handing over the full
                // entered code.
                callback.onCodeInputComplete(verifyCodeView.getInputCode());
            }

            @Override
            public void onInputIncomplete() {
                //do nothing
            }
        });

        rootView.findViewById(R.id.v_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the v_shadow view only hides the soft keyboard; it does not close the
                // screen.
                activity.hideSoftKeyboard();
            }
        });
    }

    private void setupCountDown() {
        // The suffix must be loaded before startCountDown, because every tick appends it to the
        // remaining seconds.
        countDownSuffix = activity.getResources().getString(R.string.accountsdk_count_down_seconds);
        startCountDown();
    }

    /**
     * 显示重新发送按钮
     */
    private void showResendButton() {
        remainTimeView
                .setText(activity.getResources().getString(R.string.accountsdk_login_request_again));
        remainTimeView.setClickable(true);
        // Set after the label becomes clickable, so the click handler stops ignoring taps.
        resendEnabled = false;
    }

    public void inflateLayout() {
        // Inflated with no parent and set as the activity's entire content view.
        rootView = LayoutInflater.from(activity).inflate(R.layout.accountsdk_login_verify_phone_half_activity, null);
        activity.setContentView(rootView);
    }


    /**
     * 处理短信验证码错误
     */
    public void handleErrorCode(final int errorcode) {
        // Checked before posting and again inside the runnable, since the activity may start
        // finishing between the post and its run.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        // Any error reopens the keyboard on the code field so the user can retype.
                        KeyboardUtils.showKeyboard(activity, verifyCodeView.getEditText());

                        // Only error code 20162 stops the timer and offers resend at once; other
                        // codes leave the countdown running.
                        if (errorcode == 20162) {
                            cancelCountDown(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * 停止计时。
     */
    void cancelCountDown(boolean resend) {
        // Null until startCountDown first runs; after a cancel the label keeps the last tick text
        // unless resend is true.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (resend) {
            showResendButton();
        }
    }

    public boolean isResendEnabled() {
        return resendEnabled;
    }

    public void requestInputFocus() {
        if (verifyCodeView.getEditText() != null) {
            verifyCodeView.getEditText().setFocusable(true);
            verifyCodeView.getEditText().requestFocus();
        }
    }

    public void disableInputFocus() {
        if (verifyCodeView.getEditText() != null) {
            KeyboardUtils.hideKeyboardForView(activity, verifyCodeView.getEditText());
            verifyCodeView.getEditText().setFocusable(false);
            verifyCodeView.getEditText().clearFocus();
        }
    }

    public void hideInputKeyboard() {
        if (verifyCodeView.getEditText() != null) {
            verifyCodeView.getEditText().clearFocus();
            KeyboardUtils.hideKeyboardForView(activity, verifyCodeView.getEditText());
        }
    }

    public void dismissDialog() {
        if (backDialog != null) {
            backDialog.dismiss();
        }
        // Stops the timer without switching the label to the resend prompt.
        cancelCountDown(false);
    }

    public void showBackDialog() {
        // Drops focus from the code field before the dialog appears; the sure button restores the
        // keyboard on it.
        verifyCodeView.getEditText().clearFocus();

        backDialog = new AccountSdkLoginBaseDialog.Builder(activity).setCanceledOnTouchOutside(false)
                .setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title))
                .setContent(activity.getResources().getString(R.string.accountsdk_login_verify_dialog_content))
                .setCancelText(activity.getResources().getString(R.string.accountsdk_back))
                .setSureText(activity.getResources().getString(R.string.accountsdk_login_verify_dialog_cancel))
                .setListener(new AccountSdkLoginBaseDialog.LoginButtonListener() {
                    @Override
                    public void onCancelClick() {
                        // The cancel button confirms leaving: it logs the statistics event first,
                        // then hands off to onBackConfirmed.
                        StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L2S4");
                        callback.onBackConfirmed();
                    }

                    @Override
                    public void onSureClick() {
                        KeyboardUtils.showKeyboard(activity, verifyCodeView.getEditText());
                    }

                    @Override
                    public void onOtherClick() {

                    }
                }).build();
        backDialog.show();
    }

    /**
     * 开始计时
     */
    public void startCountDown() {
        // The timer is created once and reused; a later call cancels the running countdown without
        // showing resend and restarts the same 60-second timer from the top.
        if (countDownTimer == null) {
            int countdown = 60 * 1000;
            countDownTimer = new CountDownTimer(countdown, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59,400 ms left shows as "59" followed by the
                    // suffix.
                    remainTimeView
                            .setText(String.valueOf(millisUntilFinished / 1000)
                                    .concat(countDownSuffix));
                    remainTimeView.setClickable(false);
                    // Each tick reasserts the counting state, which re-locks the label after a
                    // cancel-with-resend is followed by a restart.
                    resendEnabled = true;
                }

                @Override
                public void onFinish() {
                    showResendButton();
                }
            };
        } else {
            cancelCountDown(false);
        }
        // Runs in both branches; start begins again from the full 60 seconds.
        countDownTimer.start();
    }

    public void showKeyboard() {
        if (!activity.isFinishing()) {
            KeyboardUtils.showKeyboard(activity, verifyCodeView.getEditText());
        }
    }
}
