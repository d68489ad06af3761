/*
 * Shows a bottom-anchored, full-screen login form where the user types a phone number, asks the
 * server for an SMS code, and is logged in once a six-character code is typed. A verify-button
 * click sends the code request. A zero meta code in the reply starts a 60-second CountDownTimer
 * that locks the phone field and the button, and each tick saves the remaining seconds in
 * countDownSeconds. Typing the sixth code character sends the login request from a text watcher,
 * and a failed login that carries a message restarts the countdown from the saved seconds. Close,
 * back and the dialogs leave through finishAndNotify, which also posts a LoginFinishEvent; the
 * other-login link calls finish alone.
 */
package com.renvozo.library.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.HttpCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.analytics.AccountSdkAnalytics;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.event.LoginFinishEvent;
import com.renvozo.library.account.login.helper.AccountSdkAgreementHelper;
import com.renvozo.library.account.login.helper.AccountSdkLoginHelper;
import com.renvozo.library.account.login.widget.AccountSdkInputFilter;
import com.renvozo.library.account.login.widget.AccountSdkLoginFailDialog;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkJsonUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkNetworkUtils;
import com.renvozo.library.account.util.AccountSdkRequestHelper;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过验证码登录页面
 */
public class AccountSdkLoginScreenSmsActivity extends BaseAccountSdkActivity implements View.OnClickListener {

    private View contentView;
    private LinearLayout topLayout;
    private ImageView closeButton;
    private TextView otherLoginText;
    private AccountSdkClearEditText phoneEdit;
    private AccountSdkClearEditText verifyEdit;
    private ImageView phoneHelpIcon;
    private Button verifyButton;
    private CheckBox agreementCheckBox;
    private TextView agreementText;

    /**
     * Null until the first startCountDown, then replaced by each new timer; cancelCountDown stops
     * whichever one is current.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set on every tick and cleared by onCountDownFinish or cancelCountDown; it decides whether
     * closing asks for confirmation and whether a failed login resumes the countdown.
     */
    private boolean isCountingDown = false;
    /**
     * Whole seconds left, overwritten on each tick; resumeCountDown restarts from this value, and
     * it is set back to 60 before a fresh count.
     */
    private long countDownSeconds = 60L;//倒计时秒数

    /**
     * The three dialogs are built on first show and reused, so their text and listeners are fixed
     * by that first creation.
     */
    private AccountSdkLoginFailDialog phoneDialog;
    private AccountSdkLoginFailDialog appealDialog;
    private AccountSdkLoginFailDialog verifyDialog;

    /**
     * Opens this screen from the given activity with no extras.
     */
    public static void start3(Activity activity) {
        Intent intent = new Intent(activity, AccountSdkLoginScreenSmsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsVerify(final String phoneNum) {
        AccountSdkLoginHelper.showLoading(this);
        HttpRequest httpRequest = new HttpRequest();
        // The request goes to the SMS code path on the configured API host, and the country code
        // is fixed at 86 whatever the user typed.
        httpRequest.setUrl(AccountSdk.getApiHost() + AccountSdkRequestHelper.SMS_VERIFY_PATH);
        HashMap<String, String> params = AccountSdkRequestHelper.createParams();
        params.put("phone_cc", "86");
        params.put("phone", phoneNum);
        params.put("login_scene_type", "");
        AccountSdkRequestHelper.signRequest(httpRequest, false, "", params);
        httpRequest.addHeader("Access-Token", "");

        // The call is queued asynchronously, so onClick returns at once and every outcome is
        // handled in this callback.
        AccountSdkRequestHelper.getClient().enqueue(httpRequest, new HttpCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
                AccountSdkLog.log("AccountSdkLoginActivity requestSmsVerify:onException " + e.toString());
                AccountSdkLoginHelper.hideLoading(AccountSdkLoginScreenSmsActivity.this);
                // A thrown exception re-enables the phone field that onClick made unfocusable when
                // it sent the request.
                enablePhoneInput();
            }

            @Override
            public void onResponse(int responseCode, Map<String, List<String>> responseHeader, String responseBody) {
                AccountSdkLoginHelper.hideLoading(AccountSdkLoginScreenSmsActivity.this);
                // Only HTTP 200 bodies are parsed; any other status just hides the loading
                // indicator.
                if (responseCode == 200) {
                    AccountSdkLog.log("requestSmsVerify:" + responseBody);
                    try {
                        AccountSdkSmsVerifyBean respBean = AccountSdkJsonUtils.fromJson(responseBody, AccountSdkSmsVerifyBean.class);
                        if (respBean != null) {
                            if (respBean.getMeta() != null && respBean.getMeta().getCode() == 0) {
                                // Meta code 0 starts the 60-second countdown through
                                // onSmsVerifySent.
                                onSmsVerifySent();
                            } else if (respBean.getMeta() != null && respBean.getMeta().getCode() == 40719
                                    && !TextUtils.isEmpty(respBean.getMeta().getMsg())) {
                                // Code 40719 with a non-empty message unlocks the phone field and
                                // offers the appeal dialog with the same number.
                                enablePhoneInput();
                                postAppealDialog(respBean.getMeta().getMsg(), phoneNum);
                            } else if (respBean.getMeta() != null && !TextUtils.isEmpty(respBean.getMeta().getMsg())) {
                                // Any other code with a message becomes a toast; a null meta or an
                                // empty message changes nothing else.
                                showToastText(respBean.getMeta().getMsg());
                                enablePhoneInput();
                            }
                        }
                    } catch (JsonSyntaxException e1) {
                        // A body that is not valid JSON is only printed, and the screen stays as
                        // it is.
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 通过验证码登录
     */
    private void requestLoginBySmsVerify(final String phoneNum, String verifyCode) {
        AccountSdkLoginHelper.showLoading(this);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getApiHost() + AccountSdkRequestHelper.LOGIN_PATH);
        HashMap<String, String> params = AccountSdkRequestHelper.createParams();
        // Unlike the code request, login also sends the client secret and a grant type naming the
        // phone-plus-code flow.
        params.put("client_secret", AccountSdk.getClientSecret());
        params.put("grant_type", "phone_login_by_login_verify_code");
        params.put("phone_cc", "86");
        params.put("phone", phoneNum);
        params.put("verify_code", verifyCode);
        params.put("login_scene_type", "");
        AccountSdkRequestHelper.signRequest(httpRequest, false, "", params);
        httpRequest.addHeader("Access-Token", "");

        AccountSdkRequestHelper.getClient().enqueue(httpRequest, new HttpCallback() {
            @Override
            public void onException(HttpRequest request, Exception e) {
                // An exception leaves the countdown and the typed code untouched.
                AccountSdkLoginHelper.hideLoading(AccountSdkLoginScreenSmsActivity.this);
                AccountSdkLog.log("AccountSdkLoginActivity requestLoginBySmsVerify:onException " + e.toString());
            }

            @Override
            public void onResponse(int responseCode, Map<String, List<String>> responseHeader, String responseBody) {
                AccountSdkLoginHelper.hideLoading(AccountSdkLoginScreenSmsActivity.this);
                if (responseCode == 200) {
                    AccountSdkLog.log("requestLoginBySmsVerify: response received");
                    try {
                        AccountSdkLoginResponseBean respBean = AccountSdkJsonUtils.fromJson(responseBody, AccountSdkLoginResponseBean.class);
                        if (respBean != null) {
                            if (respBean.getMeta() != null && respBean.getMeta().getCode() == 0) {
                                // On code 0 the helper is told of the success first, then the
                                // response object is serialized back to JSON and saved as user
                                // info.
                                AccountSdkLoginHelper.onLoginSuccess(AccountSdkLoginScreenSmsActivity.this);
                                AccountSdkLoginHelper.saveUserInfo(AccountSdkLoginScreenSmsActivity.this, "", AccountSdkJsonUtils.toJson(respBean.getResponse()));
                                // The register flag on the response picks one of the two analytics
                                // branches.
                                if (respBean.getResponse().isRegister_process()) {
                                    AccountSdkAnalytics.onEvent("", "", "");
                                } else {
                                    AccountSdkAnalytics.onEvent("", "", "");
                                }
                            } else if (respBean.getMeta() != null
                                    && respBean.getMeta().getCode() == 40719
                                    && !TextUtils.isEmpty(respBean.getMeta().getMsg())) {
                                // Code 40719 with a message shows the same appeal dialog as the
                                // code request.
                                postAppealDialog(respBean.getMeta().getMsg(), phoneNum);
                            } else if (respBean.getMeta() != null && !TextUtils.isEmpty(respBean.getMeta().getMsg())) {
                                showToastText(respBean.getMeta().getMsg());
                                //正在倒计时则继续倒计时
                                if (isCountingDown) {
                                    // resumeCountDown cancels the running timer and starts a new
                                    // one from countDownSeconds. For example, a failure with 42 s
                                    // left restarts a 42 s timer, so the button stays locked for
                                    // the time that remained.
                                    resumeCountDown();
                                    // For codes 20161 and 20162 the remaining time goes back to
                                    // 60, and resetVerifyButton, which runs after the resume,
                                    // cancels that timer and unlocks the button and phone field at
                                    // once.
                                    if (respBean.getMeta().getCode() == 20161
                                            || respBean.getMeta().getCode() == 20162) {
                                        //重置button状态
                                        countDownSeconds = 60L;
                                        resetVerifyButton();
                                    }
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // A malformed body is only printed.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(this, R.layout.accountsdk_login_screen_sms_activity, null);
        setContentView(contentView);
        // Stretching the window to full size and setting bottom gravity pins the layout to the
        // screen's bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        initView();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        // Every view is looked up here and must exist before addTextWatchers and the checkbox
        // listener below use it.
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        closeButton = (ImageView) findViewById(R.id.iv_login_close);
        otherLoginText = (TextView) findViewById(R.id.tv_login_other);
        phoneEdit = (AccountSdkClearEditText) findViewById(R.id.et_login_phone);
        verifyEdit = (AccountSdkClearEditText) findViewById(R.id.et_login_verify);
        phoneHelpIcon = (ImageView) findViewById(R.id.iv_login_phone);
        verifyButton = (Button) findViewById(R.id.btn_login_verify);
        agreementCheckBox = (CheckBox) findViewById(R.id.rb_login_agreement_confirm);
        agreementText = (TextView) findViewById(R.id.tv_login_agreement);

        otherLoginText.setVisibility(View.VISIBLE);

        // This activity handles clicks for close, the top area, other-login, phone help and
        // verify; onClick dispatches by view id.
        closeButton.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        otherLoginText.setOnClickListener(this);
        phoneHelpIcon.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        // Watchers are attached before the saved phone is filled in, so that setText runs the
        // phone watcher and sets the help icon and button background.
        addTextWatchers();
        // The phone filter gets 11 and the code filter 6, the same lengths the watchers test for.
        phoneEdit.setFilters(new InputFilter[]{new AccountSdkInputFilter(this, 11, "")});
        verifyEdit.setFilters(new InputFilter[]{new AccountSdkInputFilter(this, 6, "")});
        // Prefills from the helper's static userInfo only when it holds a non-empty phone.
        if (AccountSdkLoginHelper.userInfo != null) {
            String phoneNum = AccountSdkLoginHelper.userInfo.getPhone();
            if (!TextUtils.isEmpty(phoneNum)) {
                phoneEdit.setText(phoneNum);
            }
        }
        // Places the caret after any prefilled text; an empty field gives position 0.
        phoneEdit.setSelection(phoneEdit.getText().toString().length());
        AccountSdkAgreementHelper.showAgreement(this, agreementText);
        // The checkbox only changes the button's background: unchecking greys it, and checking
        // restores it only for an 11-character number starting with 1. The button stays clickable
        // either way, and onClick checks the box again.
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    verifyButton.setBackgroundResource(R.drawable.accountsdk_common_button_enable_false);
                } else {
                    String phoneNum = phoneEdit.getText().toString();
                    if (!TextUtils.isEmpty(phoneNum) && phoneNum.startsWith("1") && phoneNum.length() == 11) {
                        verifyButton.setBackgroundResource(R.drawable.accountsdk_common_button_enable_true);
                    }
                }
            }
        });
        AccountSdkAnalytics.onEvent("", "", "");
    }

    public void postAppealDialog(final String message, final String phoneNum) {
        // Posting through runOnUiThread lets the HTTP callbacks call this whatever thread delivers
        // them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAppealDialog(message, phoneNum);
            }
        });
    }

    public void startCountDown(final long seconds) {
        // Builds a timer of seconds×1000 ms that ticks every 1000 ms. This method does not cancel
        // an earlier timer, so resumeCountDown cancels first.
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {

            @Override
            public void onFinish() {
                // The end of the timer unlocks the controls through onCountDownFinish.
                onCountDownFinish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated: 59 400 ms left stores and shows 59, which is also the
                // value a later resume starts from.
                countDownSeconds = millisUntilFinished / 1000L;
                verifyButton.setText(millisUntilFinished / 1000L + "");
                // Each tick applies the locked state to the button and the phone field again and
                // raises isCountingDown.
                verifyButton.setEnabled(false);
                verifyButton.setBackgroundResource(R.drawable.accountsdk_common_button_enable_false);
                phoneEdit.setEnabled(false);
                isCountingDown = true;
            }
        }.start();
    }

    /**
     * The message and the phone number, both in the dialog and in the confirm listener's appeal
     * URL, come from the first call; later calls only show that same dialog again. Confirm opens
     * the appeal web page with code 86 and then closes this screen.
     */
    public void showAppealDialog(String message, final String phoneNum) {
        if (appealDialog == null) {
            appealDialog = new AccountSdkLoginFailDialog.Builder(AccountSdkLoginScreenSmsActivity.this)
                .setCancelable(false).setCanceledOnTouchOutside(false).setContent(message)
                .setCancelText(getString(R.string.accountsdk_cancel))
                .setConfirmText(getString(R.string.accountsdk_sure))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appealDialog.dismiss();
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appealDialog.dismiss();
                        MTAccount.openWebUrl(AccountSdkLoginScreenSmsActivity.this, "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13&phone=" + phoneNum + "&phone_cc=86");
                        finishAndNotify();
                    }
                })
                .create();
        }
        appealDialog.show();
    }

    /**
     * The phone watcher drives the help icon and the button's look; the code watcher starts the
     * login.
     */
    public void addTextWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A phone field that is empty before an edit, or becomes empty during one, also
                // clears the code field.
                if (TextUtils.isEmpty(s)) {
                    verifyEdit.setText("");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    phoneHelpIcon.setVisibility(View.VISIBLE);
                } else {
                    phoneHelpIcon.setVisibility(View.GONE);
                    verifyEdit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit, an 11-character number starting with 1 hides the help icon and
                // lights the button only if the agreement is checked. Anything else greys the
                // button and shows the icon when the field is not empty; for example, "12345"
                // gives a grey button with the icon visible.
                String phoneNum = phoneEdit.getText().toString();
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.startsWith("1") && phoneNum.length() == 11) {
                    phoneHelpIcon.setVisibility(View.GONE);
                    if (agreementCheckBox.isChecked()) {
                        verifyButton.setBackgroundResource(R.drawable.accountsdk_common_button_enable_true);
                    }
                } else {
                    if (!TextUtils.isEmpty(phoneNum)) {
                        phoneHelpIcon.setVisibility(View.VISIBLE);
                    }
                    verifyButton.setBackgroundResource(R.drawable.accountsdk_common_button_enable_false);
                }
            }
        });

        verifyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login starts by itself once the code field holds exactly 6 characters; any other
                // length is ignored.
                String verifyNum = verifyEdit.getText().toString();
                String phoneNum = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(verifyNum) || verifyNum.length() != 6) {
                    return;
                }
                // The phone is checked again here because the code field can be edited whatever
                // the phone holds, and the network is checked before the request.
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.startsWith("1") && phoneNum.length() == 11) {
                    if (AccountSdkNetworkUtils.isNetworkAvailable(AccountSdkLoginScreenSmsActivity.this)) {
                        requestLoginBySmsVerify(phoneEdit.getText().toString(), verifyEdit.getText().toString());
                    } else {
                        showToast(R.string.accountsdk_error_network);
                    }
                } else {
                    if (TextUtils.isEmpty(phoneNum)) {
                        showToast(R.string.accountsdk_login_phone_null);
                    } else {
                        showToast(R.string.accountsdk_login_phone_error);
                    }
                }
            }
        });
    }

    public void onSmsVerifySent() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Each successful code request starts a fresh full 60-second count.
                countDownSeconds = 60L;
                startCountDown(countDownSeconds);
            }
        });
    }

    public void enablePhoneInput() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Undoes the disabled and unfocusable state so the number can be edited after a
                // failed code request.
                phoneEdit.setEnabled(true);
                phoneEdit.setFocusable(true);
                phoneEdit.setFocusableInTouchMode(true);
            }
        });
    }

    public void onCountDownFinish() {
        // Restores the request-again label and unlocks the button and phone field. Both the timer
        // and resetVerifyButton call it, so it runs on the UI thread.
        verifyButton.setText(getResources().getString(R.string.accountsdk_login_request_again));
        verifyButton.setEnabled(true);
        verifyButton.setBackgroundResource(R.drawable.accountsdk_common_button_enable_true);
        phoneEdit.setEnabled(true);
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        isCountingDown = false;
    }

    public void resetVerifyButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling first keeps the stopped timer from ticking again and locking the
                // button after the unlock.
                cancelCountDown();
                onCountDownFinish();
            }
        });
    }

    public void resumeCountDown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancels the current timer before starting the new one so that two timers never
                // write countDownSeconds.
                cancelCountDown();
                startCountDown(countDownSeconds);
            }
        });
    }

    public void cancelCountDown() {
        // CountDownTimer.cancel does not call onFinish, so the controls keep their locked look
        // until a caller restores them; isCountingDown is cleared only when a timer exists.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            isCountingDown = false;
        }
    }

    public void handleBackOrClose() {
        // While a countdown runs, closing asks for confirmation first; otherwise the screen closes
        // at once.
        if (isCountingDown) {
            showVerifyDialog();
        } else {
            finishAndNotify();
        }
    }

    public void finishAndNotify() {
        // Finishes, then posts a LoginFinishEvent on the default EventBus for any subscribers.
        finish();
        EventBus.getDefault().post(new LoginFinishEvent());
    }

    public void showVerifyDialog() {
        // The cancel button, labelled with the back string, leaves the screen; the confirm button
        // only dismisses, so the user stays here.
        if (verifyDialog == null) {
            verifyDialog = new AccountSdkLoginFailDialog.Builder(AccountSdkLoginScreenSmsActivity.this)
                .setContent(getString(R.string.accountsdk_login_verify_dialog_content)).setCancelText(getString(R.string.accountsdk_back))
                .setConfirmText(getString(R.string.accountsdk_login_verify_dialog_cancel))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verifyDialog.dismiss();
                        finishAndNotify();
                    }
                }).setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyDialog.dismiss();
                }
            }).create();
        }
        verifyDialog.show();
    }

    public void showPhoneDialog() {
        // Confirm starts the SMS login through MTAccount and closes this screen; cancel only
        // dismisses.
        if (phoneDialog == null) {
            phoneDialog = new AccountSdkLoginFailDialog.Builder(AccountSdkLoginScreenSmsActivity.this).setContent(getString(R.string.accountsdk_login_phone_dialog_content)).setCancelText(getString(R.string.accountsdk_cancel))
                .setConfirmText(getString(R.string.accountsdk_login_phone_dialog_confirm)).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneDialog.dismiss();
                    }
                }).setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneDialog.dismiss();
                        MTAccount.startSmsLogin(AccountSdkLoginScreenSmsActivity.this);
                        finishAndNotify();
                    }
                }).create();
        }
        phoneDialog.show();
    }

    /**
     * Back follows the same confirm-while-counting path as the close button.
     */
    @Override
    public void onBackPressed() {
        handleBackOrClose();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_login_close) {
            handleBackOrClose();
        } else if (id == R.id.ll_top) {
            handleBackOrClose();
        } else if (id == R.id.tv_login_other) {
            // Other-login passes the trimmed phone as a "&phone=" fragment, or an empty string
            // when blank, and finishes without posting LoginFinishEvent.
            String phoneNum = "";
            if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                phoneNum = "&phone=" + phoneEdit.getText().toString().trim();
            }
            MTAccount.startLoginWithCode(this, phoneNum);
            finish();
        } else if (id == R.id.iv_login_phone) {
            showPhoneDialog();
        } else if (id == R.id.btn_login_verify) {
            // Checks run in order: network, then agreement, then number format; only when all pass
            // is a code requested.
            if (AccountSdkNetworkUtils.isNetworkAvailable(AccountSdkLoginScreenSmsActivity.this)) {
                if (!agreementCheckBox.isChecked()) {
                    AccountSdkAgreementHelper.showAgreementTip(AccountSdkLoginScreenSmsActivity.this, 1);
                    return;
                }
                String phoneNum = phoneEdit.getText().toString();
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.startsWith("1") && phoneNum.length() == 11) {
                    AccountSdkAnalytics.onEvent("", "", "");
                    requestSmsVerify(phoneNum);
                    // After the request is queued, focus moves from the phone field to the code
                    // field. enablePhoneInput or the end of the countdown makes the phone field
                    // focusable again.
                    phoneEdit.setFocusable(false);
                    phoneEdit.setFocusableInTouchMode(false);
                    verifyEdit.setFocusable(true);
                    verifyEdit.setFocusableInTouchMode(true);
                } else {
                    showToast(R.string.accountsdk_login_phone_error);
                }
            } else {
                showToast(R.string.accountsdk_error_network);
            }
        }
    }
}
