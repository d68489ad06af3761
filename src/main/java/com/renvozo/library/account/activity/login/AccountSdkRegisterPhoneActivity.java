/*
 * Runs the full-screen phone registration form: an area code, a phone number and a password, plus
 * a third-party login grid and agreement text. initView fills the fields from an
 * AccountSdkPhoneExtra or, when none was passed, from LoginDialogHelper's static country code and
 * phone number, then wires the listeners and finally the text watchers. Each edit runs
 * updateRegisterButton, which calls saveInputs to copy the trimmed field values into those static
 * fields and the static password field, then enables the button only when all three are non-empty.
 * Tapping register saves the inputs again and, once the phone, password and network checks pass,
 * hands them to PhoneVerifyHelper.checkPasswordStrength.
 */
package com.renvozo.library.account.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AgreementSpanUtils;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.PhoneVerifyHelper;
import com.renvozo.library.account.util.login.AccountInputHelper;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.ThirdLoginHelper;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.PasswordLengthFilter;

public class AccountSdkRegisterPhoneActivity extends AccountSdkLoginBaseActivity implements
        View.OnClickListener {

    /**
     * Inflated layout root; the form views are looked up through it, while the top bar and
     * third-party grid are looked up on the activity.
     */
    private View rootView;
    private TextView areaCodeView;
    private AccountSdkClearEditText phoneNumberEdit;
    private AccountSdkClearEditText passwordEdit;
    private AccountCustomButton registerButton;

    /**
     * The extra is copied into a bundle only when given, so initView's getPhoneExtra sees none
     * otherwise; FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
     */
    public static void start(final Context context, @Nullable final AccountSdkPhoneExtra extra) {
        Intent intent = new Intent(context, AccountSdkRegisterPhoneActivity.class);
        if (extra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.setExtra(bundle, extra);
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Block screenshots of this screen when logging is off
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "1", "C1A1L1");
        rootView = View.inflate(this, R.layout.accountsdk_register_phone_activity, null);
        setContentView(rootView);
        initView();
    }

    public void initView() {
        final AccountSdkPhoneExtra extra = AccountSdkPhoneExtra.getPhoneExtra(getIntent());
        AccountSdkNewTopBar mTopBar = (AccountSdkNewTopBar) findViewById(R.id.accountsdk_login_top_bar);
        areaCodeView = (TextView) rootView.findViewById(R.id.tv_register_phone_areacode);
        View areaCodeContainer = rootView
                .findViewById(R.id.ll_register_phone_areacode);
        phoneNumberEdit = (AccountSdkClearEditText) rootView
                .findViewById(R.id.et_register_phone_num);
        passwordEdit = (AccountSdkClearEditText) rootView.findViewById(R.id.et_register_password);
        CheckBox passwordToggle = (CheckBox) rootView.findViewById(R.id.iv_register_password);
        TextView agreementView = (TextView) rootView
                .findViewById(R.id.tv_register_agreement);
        TextView errorText = (TextView) rootView
                .findViewById(R.id.tv_register_error);
        registerButton = (AccountCustomButton) rootView
                .findViewById(R.id.btn_register);
        final GridView thirdGridView = (GridView) findViewById(R.id.gv_login_third);
        
        // An area code from the extra gets a leading plus only if it lacks one: "86" becomes "+86"
        // and "+86" stays as is. saveInputs later strips every "+" back off. An empty area code or
        // phone number in the extra leaves that field unchanged.
        if (extra != null) {
            if (!TextUtils.isEmpty(extra.getAreaCode())) {
                if(extra.getAreaCode().startsWith("+")) {
                    areaCodeView.setText(extra.getAreaCode());
                } else {
                    areaCodeView.setText(String.format("+%s", extra.getAreaCode()));
                }
            }
            if (!TextUtils.isEmpty(extra.getPhoneNumber())) {
                phoneNumberEdit.setText(extra.getPhoneNumber());
            }
        } else {
            // Without an extra, the screen is refilled with the values saveInputs last stored in
            // LoginDialogHelper.
            areaCodeView.setText(String.valueOf("+" + LoginDialogHelper.countryCode));
            phoneNumberEdit.setText(LoginDialogHelper.phoneNumber);
        }
        // Puts the cursor after any prefilled number before the field takes focus.
        phoneNumberEdit.setSelection(phoneNumberEdit.getText().length());
        phoneNumberEdit.setFocusable(true);
        phoneNumberEdit.setFocusableInTouchMode(true);
        phoneNumberEdit.requestFocus();
        // The password always starts empty, whatever the static password field still holds from an
        // earlier visit.
        passwordEdit.setText("");
        passwordEdit.setFilters(new InputFilter[]{
            new PasswordLengthFilter(this, 16, true)
        });

        // These IME actions pair with the two editor listeners below: NEXT on the phone field
        // moves focus to the password, and DONE on the password hides the keyboard. Any other
        // action returns false and falls through to default handling.
        phoneNumberEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        phoneNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordEdit.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(AccountSdkRegisterPhoneActivity.this);
                    handled = true;
                }
                return handled;
            }
        });

        // Posted so it runs after the current pass on the UI thread, overriding the requestFocus
        // above. A prefilled number sends focus straight to the password field, and an empty one
        // leaves focus on the phone field.
        passwordEdit.post(new Runnable() {
            @Override
            public void run() {
                if (phoneNumberEdit.getText().length() > 0) {
                    passwordEdit.requestFocus();
                }
            }
        });

        if (AccountSdk.isWriteLogEnabled()) {
            ThirdLoginHelper.fillThirdGrid(this, thirdGridView, 130, 0, false,
                    SceneType.FULL_SCREEN, extra);
        } else {
            ThirdLoginHelper.fillThirdGrid(this, thirdGridView, 130, 1, false,
                    SceneType.FULL_SCREEN, extra);
        }

        AgreementSpanUtils.setRuleText(this, agreementView, false);

        // The top-bar back and the system back key send the same statistics event. The right title
        // opens the phone login screen with the same extra and does not finish this one.
        mTopBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S3");
                finish();
            }
        });
        mTopBar.setOnRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S4");
                AccountSdkLoginPhoneActivity.start(AccountSdkRegisterPhoneActivity.this, extra);
            }
        });
        // The area code row, error text and register button share onClick, which dispatches on the
        // view id.
        areaCodeContainer.setOnClickListener(this);
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                AccountInputHelper.setPasswordVisible(AccountSdkRegisterPhoneActivity.this,
                        isChecked, passwordEdit);
            }
        });
        errorText.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Runs once before the watchers are attached, so the button reflects the prefilled values.
        // The setText calls above come before addTextWatchers, so none of them triggers watcher
        // logic such as clearing the password.
        updateRegisterButton();
        addTextWatchers();
    }

    public void addTextWatchers() {
        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateRegisterButton();

                // updateRegisterButton has just refreshed the static fields, so this reads the
                // current input: emptying the phone number also clears a typed password. That
                // password change re-enters updateRegisterButton through the password watcher.
                if (TextUtils.isEmpty(LoginDialogHelper.phoneNumber)
                        && !TextUtils.isEmpty(password)) {
                    passwordEdit.setText("");
                }

                AccountInputHelper
                        .setPhoneInputLength(AccountSdkRegisterPhoneActivity.this,
                                LoginDialogHelper.countryCode, LoginDialogHelper.phoneNumber,
                                phoneNumberEdit);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Copies the trimmed field values into shared static fields, and the area code loses every
     * "+", so "+86" is stored as "86". These static fields outlive the activity and are what
     * initView reads back when no extra is given.
     */
    public void saveInputs() {
        LoginDialogHelper.countryCode = areaCodeView.getText().toString().replace("+", "").trim();
        LoginDialogHelper.phoneNumber = phoneNumberEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
    }

    /**
     * Enabled only when the country code, phone number and password are all non-empty after
     * trimming, so a password made only of spaces counts as empty.
     */
    public void updateRegisterButton() {
        saveInputs();
        boolean available = false;
        if (!TextUtils.isEmpty(LoginDialogHelper.countryCode)
                && !TextUtils.isEmpty(LoginDialogHelper.phoneNumber)
                && !TextUtils.isEmpty(password)) {
            available = true;
        }
        AccountInputHelper.setLoginButtonEnabled(available, registerButton);
    }

    /**
     * Request code 17 must match the check in onActivityResult.
     */
    public void openAreaCodePicker() {
        Intent intent = new Intent(AccountSdkRegisterPhoneActivity.this,
                AccountSdkMobilePhoneCodeActivity.class);
        startActivityForResult(intent, 17);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and missing data are ignored. The chosen code is
        // shown with a "+" and written straight to LoginDialogHelper.countryCode. The area code
        // view has no watcher, so the button state is not recomputed here.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && data !=
            null) {

            AccountSdkMobileCodeBean mobileCodeBean = (AccountSdkMobileCodeBean) data
                    .getSerializableExtra("MOBILE_CODE_BEAN");
            if (mobileCodeBean != null) {
                try {
                    String code = mobileCodeBean.getCode();
                    areaCodeView.setText(String.valueOf("+" + code));
                    LoginDialogHelper.countryCode = code;
                } catch (Exception e) {
                    AccountSdkLog.error(e.toString());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S3");
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_register_phone_areacode) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S2");
            openAreaCodePicker();
        } else if (viewId == R.id.tv_register_error) {
            LoginDialogHelper.finishActivity(this);
        } else if (viewId == R.id.btn_register) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S1");
            // Saves again so the checks see the latest trimmed text. The checks short-circuit in
            // the order phone, password, network, and checkPasswordStrength runs only when all
            // three return true. It receives the static password that saveInputs has just set.
            saveInputs();
            if (AccountInputHelper.checkPhone(this,
                    LoginDialogHelper.countryCode, LoginDialogHelper.phoneNumber)
                    && AccountInputHelper.checkPassword(this, password, false)
                    && LoginDialogHelper.checkNetwork(this, true)) {
                PhoneVerifyHelper
                        .checkPasswordStrength(AccountSdkRegisterPhoneActivity.this,
                                LoginDialogHelper.countryCode, LoginDialogHelper.phoneNumber,
                                AccountSdkRegisterPhoneActivity.password, "", null);
            }
        }
    }

    /**
     * Static, so one value is shared by every instance and outlives the activity. saveInputs
     * writes it, and the phone watcher and updateRegisterButton read it.
     */
    public static String password;

}
