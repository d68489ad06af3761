/*
 * Runs the phone code verification step for three flows picked by the bean's from value: login
 * (0), register (1) and bind phone (2). After the phone number is shown, a 60-second countdown
 * starts on the resend label. A full code is submitted through the helper for the current flow:
 * SmsLoginUtil, PhoneVerifyRequests or AccountSdkBindPhoneUtil. The countdown label requests a new
 * SMS and the voice label requests a voice code. Both the top bar back and the hardware back key
 * go through handleBack. countingDown, set by the timer callbacks and by cancelCountDown, decides
 * whether handleBack asks for confirmation first. Almost every action sends an analytics event
 * chosen by flow.
 */
package com.renvozo.library.account.activity.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.util.AccountSdkBindPhoneUtil;
import com.renvozo.library.account.util.BindPhoneUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.PhoneVerifyRequests;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.SmsLoginUtil;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSdkVerifyCode;
import com.renvozo.webview.core.CommonWebView;

/**
 * 手机验证页面
 */
public class AccountSdkVerifyPhoneActivity extends BaseAccountLoginRegisterActivity implements View.OnClickListener {

    //验证来自登录
    private static final int FROM_LOGIN = 0;
    //验证来自注册
    private static final int FROM_REGISTER = 1;
    //验证来自绑定
    private static final int FROM_BIND_PHONE = 2;

    /**
     * Taken from the bean in readIntentData. For values other than 0–2, readIntentData sends the
     * login entry event, but submit, resend and back branches match nothing and send nothing.
     */
    public int from = 0;
    //登录相关
    private AccountSdkVerifyPhoneDataBean verifyDataBean;
    /**
     * Used both in the displayed number and in every code request.
     */
    private String phoneCountryCode;
    private String phoneNum;
    //注册相关
    private String pwd;
    //绑定相关
    private String platform;
    /**
     * platform and loginData are set only in the bind flow, and pwd only in the register flow; in
     * other flows they stay null.
     */
    private String loginData;

    /**
     * A static field shared by all instances, passed into the bind-phone request helpers.
     */
    public static CommonWebView webView;
    /**
     * Replaced by each startCountDown call; cancelled by cancelCountDown and onDestroy.
     */
    public CountDownTimer countDownTimer;
    private AccountHighLightTextView countDownView;
    private AccountSdkVerifyCode verifyCodeView;
    /**
     * Starts true, so a back press before the first tick still shows the confirmation dialog. Each
     * tick sets it true again, and finishing or cancelling sets it false.
     */
    public volatile boolean countingDown = true;

    /**
     * The bean travels as the "verify_data" Serializable extra that readIntentData reads back.
     */
    public static void start2(Activity activity, AccountSdkVerifyPhoneDataBean dataBean) {
        Intent intent = new Intent(activity, AccountSdkVerifyPhoneActivity.class);
        intent.putExtra("verify_data", dataBean);
        activity.startActivity(intent);
    }

    /**
     * The event depends on the flow and on whether the exit came from the hardware back key. In
     * the register flow the same event is sent either way.
     */
    private void reportVerifyEvent(boolean isBackKey) {
        if (isBackKey) {
            if (from == FROM_REGISTER) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L2S5");
            } else if (from == FROM_LOGIN) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L2S6");
            } else if (from == FROM_BIND_PHONE) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L2S6");
            }
        } else {
            if (from == FROM_REGISTER) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L2S5");
            } else if (from == FROM_LOGIN) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L2S4");
            } else if (from == FROM_BIND_PHONE) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L2S2");
            }
        }
    }

    public void readIntentData() {
        Intent intent = getIntent();

        // The extra must be present: with a null bean, the getter calls below throw
        // NullPointerException.
        verifyDataBean = (AccountSdkVerifyPhoneDataBean) intent.getSerializableExtra("verify_data");

        phoneCountryCode = verifyDataBean.getPhoneCC();
        phoneNum = verifyDataBean.getPhoneNum();
        from = verifyDataBean.getFrom();
        // Each flow copies only the fields it needs and sends its own entry event.
        if (from == FROM_BIND_PHONE) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "12", "1", "C12A1L2");
            platform = verifyDataBean.getPlatform();
            loginData = verifyDataBean.getLoginData();
        } else if (from == FROM_REGISTER) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "1", "C1A1L2");
            pwd = verifyDataBean.getPwd();
        } else {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "4", "1", "C4A1L2");
        }
        // The log line is built only when debug logging is enabled.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("AccountSdkVerifyPhoneActivity getIntentData loginData:" + loginData + " , and from=" + from);
        }
    }

    /**
     * The button with the "back" label reports the exit and finishes the activity. The sure button
     * has an empty handler, so the user stays on the page. keyBack is only forwarded to choose the
     * event.
     */
    public void showBackDialog(Activity activity, boolean keyBack) {
        AccountSdkLoginBaseDialog.Builder builder = new AccountSdkLoginBaseDialog.Builder(activity);
        AccountSdkLoginBaseDialog dialog = builder.setCanceledOnTouchOutside(false)
                .setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title))
                .setContent(
                        activity.getResources().getString(R.string.accountsdk_login_verify_dialog_content))
                .setCancelText(activity.getResources().getString(R.string.accountsdk_back))
                .setSureText(activity.getResources().getString(R.string.accountsdk_login_verify_dialog_cancel))
                .setListener(new AccountSdkLoginBaseDialog.LoginButtonListener() {
                    @Override
                    public void onCancelClick() {
                        reportVerifyEvent(keyBack);
                        activity.finish();
                    }

                    @Override
                    public void onSureClick() {

                    }

                    @Override
                    public void onOtherClick() {

                    }

                }).build();
        dialog.show();
    }

    /**
     * While the countdown runs, the user must confirm leaving; after it ends or is cancelled, the
     * screen closes at once.
     */
    public void handleBack(boolean keyBack) {
        if (countingDown) {
            showBackDialog(this, keyBack);
        } else {
            reportVerifyEvent(keyBack);
            finish();
        }
    }

    /**
     * Called from initViews, and again after a successful login or bind-phone SMS resend. Each
     * call creates and starts a fresh timer of seconds * 1000 ms.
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
     * Remaining seconds are truncated, so 45800 ms shows "45". Each tick also marks countingDown
     * true.
     */
    public void showCountDown(long millisUntilFinished) {
        countDownView
                .setText(String.format("%s%s", (String.valueOf(millisUntilFinished / 1000)),
                        getResources().getString(R.string.accountsdk_count_down_seconds)));
        countDownView.setClickable(false);
        countingDown = true;
    }

    public void initViews() {
        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);

        TextView verifyMsg = findViewById(R.id.tv_login_sms_phone_msg);
        countDownView = findViewById(R.id.tv_login_sms_time);
        TextView voiceView = findViewById(R.id.tv_login_voice_code);

        verifyCodeView = findViewById(R.id.pc_login_verify_code);

        // Country code "1" and number "5550100" are shown as "+1 5550100".
        verifyMsg.setText(String.format(
                getResources().getString(R.string.accountsdk_verify_msg),
                "+" + phoneCountryCode + " " + phoneNum));

        startCountDown(60);

        // Top bar back passes false and the hardware key passes true, which only changes the
        // reported event.
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack(false);
            }
        });

        voiceView.setOnClickListener(this);

        countDownView.setOnClickListener(this);

        verifyCodeView.setInputCompleteListener(new AccountSdkVerifyCode.InputCompleteListener() {
            @Override
            public void onInputIncomplete() {

            }

            @Override
            public void onInputComplete() {
                // Called when every slot of the code widget is filled.
                submitVerifyCode();
            }
        });
    }

    public void submitVerifyCode() {
        // The submit event is sent before the network check, so it is counted even when nothing is
        // sent.
        if (from == FROM_REGISTER) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L2S3");
        } else if (from == FROM_LOGIN) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L2S2");
        } else if (from == FROM_BIND_PHONE) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L2S5");
        }

        if (LoginDialogHelper.checkNetwork(this, true)) {
            KeyboardUtils.hideKeyboard(this);

            if (from == FROM_LOGIN) {
                // Uses the captcha stored in the bean, which a successful SMS resend in
                // requestSmsCode replaces.
                SmsLoginUtil.loginByVerifyCode(this, verifyDataBean.getCaptcha(), phoneCountryCode,
                        phoneNum, verifyCodeView.getInputCode());
            } else if (from == FROM_REGISTER) {
                PhoneVerifyRequests.requestIsPhoneRegistered(this, phoneCountryCode,
                        phoneNum, pwd, verifyCodeView.getInputCode(), new PhoneVerifyRequests.PhoneVerifyCallback() {
                            @Override
                            public void onVerifyCodeInvalid() {
                                // cancelCountDown changes views, so it is posted with
                                // runOnUiThread; the label then offers a resend at once.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cancelCountDown();
                                    }
                                });
                            }

                            // The remaining callbacks only record events.
                            @Override
                            public void onPhoneAlreadyRegistered() {
                                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "1", "C1A1L3");
                            }

                            @Override
                            public void onLoginSuccess() {
                                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "3", "C1A3L1");
                            }

                            @Override
                            public void onPasswordRequired() {
                                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L3S2");
                            }
                        });
            } else if (from == FROM_BIND_PHONE) {
                AccountSdkBindPhoneUtil.requestIsPhoneRegistered(this, platform, loginData, phoneCountryCode, phoneNum,
                        verifyCodeView.getInputCode(), new AccountSdkBindPhoneUtil.CaptchaErrorCallback() {
                            @Override
                            public void onError() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // As in the register flow, a captcha error stops the
                                        // countdown on the UI thread so the user can request a new
                                        // code.
                                        cancelCountDown();
                                    }
                                });
                            }
                        }, webView, SceneType.FULL_SCREEN, from);
            }
        }
    }

    /**
     * Cancelling first puts the label into the resend state and clears countingDown. Old input is
     * cleared. The scene string sent depends on the flow.
     */
    public void requestVoiceCode() {
        if (LoginDialogHelper.checkNetwork(this, true)) {
            cancelCountDown();
            clearInputCode();
            if (from == FROM_LOGIN) {
                PhoneVerifyRequests.requestVoiceVerifyCode(this, "login",
                        phoneCountryCode, phoneNum, "", null);
            } else if (from == FROM_REGISTER) {
                PhoneVerifyRequests.requestVoiceVerifyCode(this, "register",
                        phoneCountryCode, phoneNum, "", null);
            } else if (from == FROM_BIND_PHONE) {
                PhoneVerifyRequests.requestVoiceVerifyCode(this, "bind_phone",
                        phoneCountryCode, phoneNum, "", null);
            }
        }
    }

    /**
     * No countdown restarts when the network check fails. The login and bind flows restart it only
     * from their success callbacks, and the register flow does not restart it here.
     */
    public void requestSmsCode() {
        if (LoginDialogHelper.checkNetwork(this, true)) {
            clearInputCode();

            if (from == FROM_LOGIN) {
                SmsLoginUtil.sendSmsCode(this, SceneType.FULL_SCREEN, phoneCountryCode, phoneNum, "", null, new SmsLoginUtil.SmsCallback() {
                    @Override
                    public void onSuccess(String phoneCC, String phoneNum, String captcha) {
                        // The fresh captcha must be stored before the next submit, since
                        // submitVerifyCode reads it from the bean.
                        verifyDataBean.setCaptcha(captcha);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startCountDown(60);
                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else if (from == FROM_REGISTER) {
                PhoneVerifyRequests.requestLoginSmsVerify(this, phoneCountryCode, phoneNum, pwd, "", (ImageView) null);
            } else if (from == FROM_BIND_PHONE) {
                BindPhoneUtils.requestSmsVerify(this, phoneCountryCode, phoneNum, platform, loginData, "", null, new BindPhoneUtils.BindPhoneCallback() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startCountDown(60);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {

                    }
                }, webView, null);
            }
        }
    }

    public void clearInputCode() {
        verifyCodeView.clearCode();
    }

    /**
     * Clearing countingDown lets handleBack close the screen without the dialog.
     */
    public void onCountDownFinish() {
        countDownView.setText(getResources().getString(R.string.accountsdk_login_request_again));
        countDownView.highlight();
        countDownView.setClickable(true);
        countingDown = false;
    }

    /**
     * Does nothing before any timer exists; otherwise it stops ticks and applies the finished
     * state at once.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            onCountDownFinish();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The voice label's event depends on the flow, followed by the voice code request.
        if (i == R.id.tv_login_voice_code) {
            switch (from) {
                case FROM_REGISTER:
                    StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L2S4");
                    break;
                case FROM_LOGIN:
                    StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L2S5");
                    break;
                case FROM_BIND_PHONE:
                    StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L2S7");
                    break;
                default:
                    break;
            }

            requestVoiceCode();
        } else if (i == R.id.tv_login_sms_time) {
            if (from == FROM_REGISTER) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L2S2");
            } else if (from == FROM_LOGIN) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L2S3");
            } else if (from == FROM_BIND_PHONE) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L2S4");
            }

            requestSmsCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accountsdk_login_verify_phone_activity);

        // Must precede initViews, which reads the phone fields and starts the countdown.
        readIntentData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops ticks from reaching this activity's views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default finish does not run; handleBack
        // decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
