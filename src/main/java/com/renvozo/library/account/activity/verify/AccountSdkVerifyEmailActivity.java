/*
 * Runs the email verification step: the email, password and token come from the launching Intent,
 * the email is shown in the title, and a 60-second countdown runs on the resend label. When the
 * code widget is full, the token and entered code go to VerifyEmailRequests.requestAccountCreate
 * once a network check passes. After the countdown ends, the label becomes a clickable "request
 * again" link that resends the email. The error link stops the countdown and opens a dialog. That
 * dialog can resend the email or close the screen with result code 19. Analytics events are sent
 * at entry, back, submit, resend and error taps.
 */
package com.renvozo.library.account.activity.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.VerifyEmailRequests;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSdkVerifyCode;

/**
 * 邮箱验证页面
 */
public class AccountSdkVerifyEmailActivity extends BaseAccountLoginRegisterActivity implements View.OnClickListener {

    /**
     * Filled by readIntentData and null when the extra is absent; email is shown and resent
     * together with pwd, while token is sent with the entered code.
     */
    private String email;
    private String pwd;
    private String token;

    /**
     * Null until startCountDown runs; cancelCountDown and onDestroy check it before cancelling.
     */
    private CountDownTimer countDownTimer;
    private AccountHighLightTextView countDownView;
    private AccountSdkVerifyCode verifyCodeView;

    /**
     * Must run before initViews, which formats email into the title text.
     */
    public void readIntentData() {
        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        pwd = intent.getStringExtra("pwd");
        token = intent.getStringExtra("token");
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Its sure button resends only if the
     * network check passes, the other button leaves the screen, and the cancel handler is empty.
     */
    public void showNoEmailDialog(Activity activity) {
        AccountSdkLoginBaseDialog.Builder builder =
                new AccountSdkLoginBaseDialog.Builder(activity,
                        AccountSdkDialogContentGravity.LEFT);
        AccountSdkLoginBaseDialog dialog = builder.setCanceledOnTouchOutside(false)
                .setTitle(activity.getResources().getString(R.string.accountsdk_login_email_not_get))
                .setContent(activity.getResources().getString(R.string.accountsdk_login_email_not_get_content))
                .setOtherText(activity.getResources().getString(R.string.accountsdk_login_email_not_get_cancel))
                .setSureText(activity.getResources().getString(R.string.accountsdk_login_request_again))
                .setCancelText(activity.getResources().getString(R.string.accountsdk_cancel))
                .setListener(new AccountSdkLoginBaseDialog.LoginButtonListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onSureClick() {
                        if (LoginDialogHelper.checkNetwork(AccountSdkVerifyEmailActivity.this, true)) {
                            resendVerifyEmail();
                        }
                    }

                    @Override
                    public void onOtherClick() {
                        // Hands result code 19 with an empty Intent back to the starting activity,
                        // then closes this screen.
                        setResult(19, new Intent());
                        finish();
                    }
                }).build();
        dialog.show();
    }

    /**
     * The total is seconds * 1000 ms, ticking every 1000 ms: startCountDown(60) runs for 60000 ms,
     * and each tick passes the remaining milliseconds to showCountDown.
     */
    public void startCountDown(long seconds) {
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showCountDown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onCountDownFinish();
            }
        }.start();
    }

    /**
     * Integer division truncates, so 59400 ms remaining shows "59" plus the seconds suffix. The
     * label turns grey and unclickable while counting, so it cannot trigger a resend early.
     */
    public void showCountDown(long millisUntilFinished) {
        countDownView.setText(
                String.format("%d%s", millisUntilFinished / 1000, getResources().getString(R.string.accountsdk_count_down_seconds)));
        countDownView.setTextColor(getResources().getColor(R.color.account_color_999999));
        countDownView.setClickable(false);
    }

    /**
     * Needs the layout set in onCreate, otherwise findViewById returns null.
     */
    public void initViews() {
        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);

        TextView verifyMsg = findViewById(R.id.tv_login_email_verify_title);
        countDownView = findViewById(R.id.tv_login_email_verify_time);
        TextView errorTV = findViewById(R.id.tv_email_error);

        verifyCodeView = findViewById(R.id.pc_login_email_verify_code);

        // The resource string holds a format placeholder that receives the email.
        verifyMsg.setText(String.format(
                getResources().getString(R.string.accountsdk_verify_msg), email));

        startCountDown(60);

        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S4");
                finish();
            }
        });

        // Both labels go through onClick, which dispatches on the view id.
        countDownView.setOnClickListener(this);

        errorTV.setOnClickListener(this);

        // Fires once every code slot is filled.
        verifyCodeView.setInputCompleteListener(new AccountSdkVerifyCode.InputCompleteListener() {
            @Override
            public void onInputIncomplete() {

            }

            @Override
            public void onInputComplete() {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S3");

                // Nothing is submitted when the network check fails; the code stays in the widget.
                if (LoginDialogHelper.checkNetwork(AccountSdkVerifyEmailActivity.this, true)) {
                    KeyboardUtils.hideKeyboard(AccountSdkVerifyEmailActivity.this);

                    VerifyEmailRequests.requestAccountCreate(AccountSdkVerifyEmailActivity.this, token, verifyCodeView.getInputCode(), SceneType.FULL_SCREEN);
                }
            }
        });
    }

    /**
     * Reached when the timer runs out or through cancelCountDown; it switches the label to the
     * highlighted, clickable resend state.
     */
    public void onCountDownFinish() {
        countDownView.setText(getResources().getString(R.string.accountsdk_login_request_again));
        countDownView.highlight();
        countDownView.setClickable(true);
    }

    /**
     * Does nothing before any timer exists; otherwise it stops further ticks and shows the resend
     * state at once.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            onCountDownFinish();
        }
    }

    /**
     * The entered code is cleared so the new code starts from empty. This does not restart the
     * countdown, so the label stays in the resend state.
     */
    public void resendVerifyEmail() {
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S2");
        verifyCodeView.clearCode();
        VerifyEmailRequests.requestSendEmailVerify(AccountSdkVerifyEmailActivity.this, email, pwd, "register", "", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The event is sent before the layout exists, so it never depends on any view.
        super.onCreate(savedInstanceState);

        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "8", "1", "C8A1L2");

        setContentView(R.layout.accountsdk_login_verify_email_activity);

        readIntentData();
        initViews();
    }

    @Override
    public void onBackPressed() {
        // The event is sent after super.onBackPressed has already started finishing the activity.
        super.onBackPressed();

        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S4");
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.top_iv_back) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S4");
            finish();

        } else if (i == R.id.tv_login_email_verify_time) {
            if (LoginDialogHelper.checkNetwork(this, true)) {
                resendVerifyEmail();
            }

        } else if (i == R.id.tv_email_error) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S5");

            // Stops the countdown first so the label is already in the resend state behind the
            // dialog.
            cancelCountDown();
            showNoEmailDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops later ticks from touching this activity's views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        KeyboardUtils.hideKeyboard(this);
    }
}
