/*
 * Shows the email registration form: an email field, a masked password field with a show-password
 * checkbox, and the third-party login grid. The email is prefilled from the static
 * LoginDialogHelper.email, and readInputs copies the trimmed email and password back into that
 * field and the static lastPassword. The register button stays enabled only while both values are
 * non-empty. On click, email, password and network checks run in order before EmailRegisterHelper
 * is called. The window is marked secure when logging is fully off.
 */
package com.renvozo.library.account.activity.login;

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
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AgreementSpanUtils;
import com.renvozo.library.account.util.EmailRegisterHelper;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.login.AccountInputHelper;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.ThirdLoginHelper;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.PasswordLengthFilter;

public class AccountSdkRegisterEmailActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {

    private AccountSdkClearEditText emailEdit;
    private AccountSdkClearEditText passwordEdit;
    /**
     * Public and static, so the last typed password outlives this activity instance. It is
     * refreshed on every password edit through readInputs.
     */
    public static String lastPassword;
    private CheckBox showPasswordCheckBox;
    private AccountCustomButton registerButton;

    /**
     * The phone extra is attached only when non-null. NEW_TASK lets a non-activity context launch
     * this screen.
     */
    public static void start(Context context, @Nullable AccountSdkPhoneExtra extra) {
        Intent intent = new Intent(context, AccountSdkRegisterEmailActivity.class);
        if (extra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.setExtra(bundle, extra);
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void initViews() {
        AccountSdkNewTopBar topBar = (AccountSdkNewTopBar) findViewById(R.id.accountsdk_login_top_bar);
        emailEdit = (AccountSdkClearEditText) findViewById(R.id.et_register_email);
        passwordEdit = (AccountSdkClearEditText) findViewById(R.id.et_register_email_password);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.iv_register_email_password);
        TextView agreementView = (TextView) findViewById(R.id.tv_register_email_agreement);
        TextView errorView = (TextView) findViewById(R.id.tv_register_email_error);
        registerButton = (AccountCustomButton) findViewById(R.id.btn_register_email);
        GridView thirdGridView = (GridView) findViewById(R.id.gv_login_third);

        // Restores the email from the shared static field, places the cursor at its end and gives
        // it focus.
        emailEdit.setText(LoginDialogHelper.email);
        emailEdit.setSelection(emailEdit.getText().length());
        emailEdit.setFocusable(true);
        emailEdit.setFocusableInTouchMode(true);
        emailEdit.requestFocus();
        // The password is always cleared on open. This runs before the watchers are attached, so
        // it does not trigger them.
        passwordEdit.setText("");

        // setFilters replaces any filters the layout set, leaving PasswordLengthFilter with
        // argument 16 as the only one.
        passwordEdit.setFilters(new InputFilter[]{new PasswordLengthFilter(this, 16, true)});
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next moves focus to the password field and consumes the action.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordEdit.requestFocus();
                    return true;
                }
                return false;
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(AccountSdkRegisterEmailActivity.this);
                    return true;
                }
                return false;
            }
        });
        // Posted, so it runs after initViews returns and overrides the earlier
        // emailEdit.requestFocus. Focus moves to the password only when an email was prefilled.
        passwordEdit.post(new Runnable() {
            @Override
            public void run() {
                if (emailEdit.getText().length() > 0) {
                    passwordEdit.requestFocus();
                }
            }
        });

        AgreementSpanUtils.setRuleText(this, agreementView, false);
        // Declared final so the right-title listener can forward the same extra to the email login
        // screen.
        final AccountSdkPhoneExtra phoneExtra = AccountSdkPhoneExtra.getPhoneExtra(getIntent());
        ThirdLoginHelper.fillThirdGrid(this, thirdGridView, 260, 0, false, SceneType.FULL_SCREEN, phoneExtra);

        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L1S3");
                finish();
            }
        });
        topBar.setOnRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L1S4");
                AccountSdkLoginEmailActivity.start(AccountSdkRegisterEmailActivity.this, phoneExtra);
            }
        });

        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box reveals the password and unchecking masks it again, through
                // AccountInputHelper.
                AccountInputHelper.setPasswordVisible(AccountSdkRegisterEmailActivity.this, isChecked, passwordEdit);
            }
        });
        registerButton.setOnClickListener(this);
        errorView.setOnClickListener(this);

        // Sets the initial button state before the watchers start tracking edits.
        updateRegisterButton();
        addTextWatchers();
    }

    public void addTextWatchers() {
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
                if (TextUtils.isEmpty(LoginDialogHelper.email) && !TextUtils.isEmpty(lastPassword)) {
                    passwordEdit.setText("");
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });
    }

    /**
     * Both values are trimmed, so input made only of spaces counts as empty for the button and for
     * validation.
     */
    public void readInputs() {
        LoginDialogHelper.email = emailEdit.getText().toString().trim();
        lastPassword = passwordEdit.getText().toString().trim();
    }

    public void updateRegisterButton() {
        readInputs();
        // The button is enabled only when both the email and the password are non-empty.
        AccountInputHelper.setLoginButtonEnabled(!TextUtils.isEmpty(LoginDialogHelper.email)
                && !TextUtils.isEmpty(lastPassword), registerButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair request 18 with result 19 is handled. Clearing emailEdit fires its
        // watcher, which resets the button and also clears any typed password.
        if (requestCode == 18 && resultCode == 19) {
            LoginDialogHelper.email = "";
            emailEdit.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L1S3");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_register_email) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L1S1");
            // Re-reads the fields so validation uses the current text.
            readInputs();
            // Short-circuit order: email, then password with false as its third argument, then
            // network. A failing check stops the chain before the register request.
            if (AccountInputHelper.checkEmail(AccountSdkRegisterEmailActivity.this, LoginDialogHelper.email) &&
                    AccountInputHelper.checkPassword(AccountSdkRegisterEmailActivity.this, lastPassword, false) &&
                    LoginDialogHelper.checkNetwork(AccountSdkRegisterEmailActivity.this, true)) {
                // Passes the validated trimmed email and password, with null as the last argument.
                EmailRegisterHelper.requestEmailLogin(AccountSdkRegisterEmailActivity.this, LoginDialogHelper.email,
                        lastPassword, null);
            }
        } else if (id == R.id.tv_register_email_error) {
            LoginDialogHelper.finishActivity(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            // FLAG_SECURE keeps the window out of screenshots and non-secure displays. It is set
            // only when the log level is NONE, and before setContentView.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "8", "1", "C8A1L1");
        setContentView(R.layout.accountsdk_register_email_activity);
        initViews();
    }

}
