/*
 * Shows a full-screen phone-number form that asks the server to text a login code, then opens the
 * phone verification screen with the result. An optional phone extra in the launch intent can
 * prefill the number and area code, and an area-code picker started for result can replace the
 * code. The trimmed area code and number are copied into static fields of LoginDialogHelper by
 * readInputs. Both the button-enabling check and the send request read those fields. Each user
 * action also sends a StatisticsHelper event tagged with the full-screen scene.
 */
package com.renvozo.library.account.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.AgreementSpanUtils;
import com.renvozo.library.account.util.LoginVerifyDialogUtil;
import com.renvozo.library.account.util.login.AccountInputHelper;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.SmsLoginUtil;
import com.renvozo.library.account.util.login.ThirdLoginHelper;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public class AccountSdkLoginSmsActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {

    /**
     * These views are fields because the click handler, the text watcher and onActivityResult read
     * them after initViews has returned.
     */
    private AccountSdkClearEditText phoneEdit;
    private AccountCustomButton getSmsButton;
    private TextView areaCodeView;

    /**
     * The phone extra is bundled only when it is non-null, so the screen may open with no prefill.
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
     */
    public static void start(Context context, @Nullable AccountSdkPhoneExtra extra) {
        Intent intent = new Intent(context, AccountSdkLoginSmsActivity.class);
        if (extra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.setExtra(bundle, extra);
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout.
     */
    public void initViews() {
        AccountSdkNewTopBar topBar = (AccountSdkNewTopBar) findViewById(R.id.accountsdk_login_top_bar);
        areaCodeView = (TextView) findViewById(R.id.tv_login_areacode);
        LinearLayout areaCodeContainer = (LinearLayout) findViewById(R.id.ll_login_areacode);
        TextView agreementView = (TextView) findViewById(R.id.tv_login_agreement_sms);
        TextView errorView = (TextView) findViewById(R.id.tv_login_sms_error);
        getSmsButton = (AccountCustomButton) findViewById(R.id.btn_login_get_sms);
        phoneEdit = (AccountSdkClearEditText) findViewById(R.id.et_login_phone);
        GridView thirdGridView = (GridView) findViewById(R.id.gv_login_third);

        // Prefilling happens before addPhoneTextWatcher, so setting the text here does not fire
        // the watcher. The button state is instead computed once by the explicit
        // updateGetSmsButton call below.
        fillPhoneExtra();
        AgreementSpanUtils.setRuleText(this, agreementView, true);
        // The extra may be null when the screen was started without one. It is passed on unchanged
        // to the third-party login grid.
        AccountSdkPhoneExtra extra = AccountSdkPhoneExtra.getPhoneExtra(getIntent());

        // The two calls differ only in the fourth argument, chosen by AccountSdk.isWriteLogEnabled().
        if (AccountSdk.isWriteLogEnabled()) {
            ThirdLoginHelper.fillThirdGrid(this, thirdGridView, 129, 0, false, SceneType.FULL_SCREEN, extra);
        } else {
            ThirdLoginHelper.fillThirdGrid(this, thirdGridView, 129, 1, false, SceneType.FULL_SCREEN, extra);
        }

        // The top-bar back arrow calls finish() directly, so onBackPressed and its event do not
        // run. This event code is the only one sent for that path.
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L1S5");
                finish();
            }
        });
        areaCodeContainer.setOnClickListener(this);
        errorView.setOnClickListener(this);
        getSmsButton.setOnClickListener(this);
        // The Done action only hides the keyboard and consumes the event. Any other action returns
        // false so the default handling still applies.
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(AccountSdkLoginSmsActivity.this);
                    return true;
                }
                return false;
            }
        });

        // Sets the initial enabled state from the prefilled values before the watcher starts
        // keeping it current.
        updateGetSmsButton();
        addPhoneTextWatcher();
    }

    /**
     * Prefills from the launch extra. An area code is shown with exactly one leading '+': for
     * example "86" becomes "+86", while "+86" is kept as it is. Empty values leave the layout
     * defaults in place.
     */
    public void fillPhoneExtra() {
        AccountSdkPhoneExtra extra = AccountSdkPhoneExtra.getPhoneExtra(getIntent());
        if (extra != null) {
            if (!TextUtils.isEmpty(extra.getPhoneNumber())) {
                phoneEdit.setText(extra.getPhoneNumber());
            }
            if (!TextUtils.isEmpty(extra.getAreaCode())) {
                if (extra.getAreaCode().startsWith("+")) {
                    areaCodeView.setText(extra.getAreaCode());
                } else {
                    areaCodeView.setText(String.format("+%s", extra.getAreaCode()));
                }
            }
            // Puts the cursor after any prefilled number. This also runs when the extra carries
            // neither value.
            phoneEdit.setSelection(phoneEdit.getText().length());
        }
    }

    public void addPhoneTextWatcher() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // updateGetSmsButton refreshes the static country code and number first, so the
                // length helper on the next line sees the text just typed.
                updateGetSmsButton();
                AccountInputHelper.setPhoneInputLength(AccountSdkLoginSmsActivity.this, LoginDialogHelper.countryCode, LoginDialogHelper.phoneNumber, phoneEdit);
            }
        });
    }

    /**
     * Strips every '+' and then trims, so a displayed "+86 " is stored as "86". The phone text is
     * trimmed as well, so input made only of spaces counts as empty.
     */
    public void readInputs() {
        LoginDialogHelper.countryCode = areaCodeView.getText().toString().replace("+", "").trim();
        LoginDialogHelper.phoneNumber = phoneEdit.getText().toString().trim();
    }

    /**
     * The button is enabled only when both the stripped area code and the trimmed number are
     * non-empty.
     */
    public void updateGetSmsButton() {
        readInputs();
        AccountInputHelper.setLoginButtonEnabled(!TextUtils.isEmpty(LoginDialogHelper.countryCode)
                && !TextUtils.isEmpty(LoginDialogHelper.phoneNumber), getSmsButton);
    }

    public void openAreaCodePicker() {
        Intent intent = new Intent(this, AccountSdkMobilePhoneCodeActivity.class);
        // Request code 17 is the value onActivityResult checks to accept the picked area code.
        startActivityForResult(intent, 17);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountSdkLog.debug("onActivityResult : " + requestCode + " , " + resultCode);
        if (requestCode == 17) {
            // The code is applied only on RESULT_OK with a non-null intent. A cancelled result
            // that carries an intent is ignored without a log line.
            if (resultCode == RESULT_OK && null != data) {
                AccountSdkMobileCodeBean mobileCodeBean = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                AccountSdkLog.debug("onActivityResult -> mobileCodeBean is " + mobileCodeBean);
                if (mobileCodeBean != null) {
                    try {
                        String code = mobileCodeBean.getCode();
                        // The code is shown with a '+' prefix, which readInputs strips again. The
                        // static field is set directly so it holds the new value right away. If
                        // reading the bean throws, the error is logged and the previous code stays
                        // on screen.
                        areaCodeView.setText(String.valueOf("+" + code));
                        LoginDialogHelper.countryCode = code;
                    } catch (Exception e) {
                        AccountSdkLog.error(e.toString());
                    }
                } else {
                    AccountSdkLog.warn("onActivityResult ->  mobileCodeBean is null !");
                }

            } else if (data == null) {
                AccountSdkLog.warn("onActivityResult -> data is null ");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Event is sent after super.onBackPressed(), which finishes the activity in the default
        // behaviour.
        super.onBackPressed();
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L1S3");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_login_areacode) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L1S4");
            openAreaCodePicker();
        } else if (id == R.id.tv_login_sms_error) {
            LoginDialogHelper.finishActivity(this);
        } else if (id == R.id.btn_login_get_sms) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L1S1");
            // Inputs are re-read at click time so validation uses the exact current text, not the
            // values from the last watcher call.
            readInputs();
            // Short-circuit order: the network check, which is given true for its second argument,
            // runs only when the phone check has passed, and no request is sent unless both pass.
            if (AccountInputHelper.checkPhone(AccountSdkLoginSmsActivity.this, LoginDialogHelper.countryCode, LoginDialogHelper.phoneNumber) &&
                    LoginDialogHelper.checkNetwork(AccountSdkLoginSmsActivity.this, true)) {
                SmsLoginUtil.sendSmsCode(AccountSdkLoginSmsActivity.this, SceneType.FULL_SCREEN, LoginDialogHelper.countryCode, LoginDialogHelper.phoneNumber,
                        "", null, new SmsLoginUtil.SmsCallback() {
                            @Override
                            public void onSuccess(String phoneCC, String phoneNum, String captcha) {
                                // On success the verify dialog is closed and the server-returned
                                // country code, number and captcha are packed, with from set to 0,
                                // for the verification screen.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                AccountSdkVerifyPhoneDataBean data = new AccountSdkVerifyPhoneDataBean();
                                data.setCaptcha(captcha);
                                data.setFrom(0);
                                data.setPhoneCC(phoneCC);
                                data.setPhoneNum(phoneNum);
                                AccountSdkVerifyPhoneActivity.start2(AccountSdkLoginSmsActivity.this, data);
                            }

                            @Override
                            public void onError() {
                            }
                        });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page-view event is sent before the layout is inflated, so it is recorded even if
        // initViews later throws.
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "4", "1", "C4A1L1");
        setContentView(R.layout.accountsdk_login_sms_activity);
        initViews();
    }
}
