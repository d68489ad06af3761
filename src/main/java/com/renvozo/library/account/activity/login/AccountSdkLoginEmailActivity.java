/*
 * Runs the full-screen email and password login page. The typed email is kept in the shared
 * LoginDialogHelper.email and the password in the static password field. saveInputs copies both
 * trimmed values on every text change through updateLoginButton, and again before forgot-password
 * and login, so those fields mirror the inputs. The login button is enabled only when both are
 * non-empty; tapping it validates email, then password, then network, and passes both to
 * EmailLoginHelper. The top bar leads back or to email registration, and a grid offers third-party
 * logins.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.login.AccountInputHelper;
import com.renvozo.library.account.util.login.EmailLoginHelper;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.ThirdLoginHelper;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.PasswordLengthFilter;

/**
 * 邮箱密码登录。
 */
public class AccountSdkLoginEmailActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {

    private AccountCustomButton loginBtn;

    private AccountSdkClearEditText emailEditText;
    private AccountSdkClearEditText passwordEditText;
    private CheckBox passwordCheckbox;
    private TextView forgotPasswordView;

    /**
     * Static, so the last trimmed password outlives this activity; written only by saveInputs.
     */
    public static String password;


    /**
     * 全屏
     */
    public static void start(Context context, @Nullable AccountSdkPhoneExtra accountSdkPhoneExtra) {
        Intent intent = new Intent(context, AccountSdkLoginEmailActivity.class);
        if (accountSdkPhoneExtra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.setExtra(bundle, accountSdkPhoneExtra);
            intent.putExtras(bundle);
        }
        // NEW_TASK allows starting from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void hideKeyboard() {
        View focus = getCurrentFocus();
        // Only an EditText focus is cleared and its keyboard hidden; any other focused view, or
        // none, is left as it is.
        if (focus instanceof EditText) {
            focus.clearFocus();
            KeyboardUtils.hideKeyboardForView(this, (EditText) focus);
        }
    }

    public void setupViews() {
        AccountSdkNewTopBar topBar = (AccountSdkNewTopBar) findViewById(R.id.accountsdk_login_top_bar);
        emailEditText = (AccountSdkClearEditText) findViewById(R.id.et_login_email);
        passwordEditText = (AccountSdkClearEditText) findViewById(R.id.et_login_email_password);
        passwordCheckbox = (CheckBox) findViewById(R.id.iv_login_email_password);
        TextView loginErrorView = (TextView) findViewById(R.id.tv_login_email_error);
        forgotPasswordView = (TextView) findViewById(R.id.tv_login_email_forget_password);
        loginBtn = (AccountCustomButton) findViewById(R.id.btn_login_email);
        GridView gvThird = (GridView) findViewById(R.id.gv_login_third);

        // Prefills the email held in the shared LoginDialogHelper.email, then puts the cursor
        // after it.
        emailEditText.setText(LoginDialogHelper.email);
        // 将光标设置到最后
        emailEditText.setSelection(emailEditText.getText().length());
        // The password always starts empty; no watcher is attached yet, so these setText calls do
        // not trigger the clearing rule in addTextWatchers.
        passwordEditText.setText("");
        // setFilters replaces any existing filters, leaving PasswordLengthFilter as the only one
        // on the field.
        passwordEditText.setFilters(new InputFilter[]{new PasswordLengthFilter(this,
                16, true)});
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Next on the email keyboard moves focus to the password; returning true consumes
                // the action, and other actions fall through to default handling.
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    passwordEditText.requestFocus();
                    return true;
                }
                return false;
            }
        });
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(AccountSdkLoginEmailActivity.this);
                    return true;
                }
                return false;
            }
        });
        passwordEditText.setTypeface(Typeface.DEFAULT);
        // Masking is applied in code here; the checkbox later toggles it through
        // AccountInputHelper.setPasswordVisible.
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());

        // Posted so it runs after the views are laid out; with a prefilled email, focus starts on
        // the password field instead.
        passwordEditText.post(new Runnable() {
            @Override
            public void run() {
                if (emailEditText.getText().length() > 0) {
                    passwordEditText.requestFocus();
                }
            }
        });

        final AccountSdkPhoneExtra accountSdkPhoneExtra = AccountSdkPhoneExtra.getPhoneExtra(getIntent());
        // 131 (0x83) includes bit 0x80, which onThirdPartyClick reads as page=login if it receives
        // this value as from.
        ThirdLoginHelper.fillThirdGrid(this, gvThird, 131
                , 0, false, SceneType.FULL_SCREEN, accountSdkPhoneExtra);
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "9", "2", "C9A2L1S3");
                finish();
            }
        });
        topBar.setOnRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "9", "2", "C9A2L1S4");

                // The right title opens email registration with the same phone extra this page was
                // started with.
                AccountSdkRegisterEmailActivity.start(AccountSdkLoginEmailActivity.this, accountSdkPhoneExtra);
            }
        });

        passwordCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccountInputHelper.setPasswordVisible(AccountSdkLoginEmailActivity.this, isChecked, passwordEditText);
            }
        });

        loginErrorView.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        // Computes the initial button state once by hand, because the watchers are only attached
        // on the next line.
        updateLoginButton();
        addTextWatchers();
    }

    public void addTextWatchers() {

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // updateLoginButton also saves the inputs, so LoginDialogHelper.email is already
                // current when it is checked.
                updateLoginButton();
                // Emptying the email box also clears the password: deleting "a" with password
                // "abc" saved leaves the email empty, so the password field is set to "" and its
                // watcher then saves an empty password.
                if (TextUtils.isEmpty(LoginDialogHelper.email) && !TextUtils.isEmpty(password)) {
                    passwordEditText.setText("");
                }
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateLoginButton();
            }
        });
    }

    public void saveInputs() {
        LoginDialogHelper.email = emailEditText.getText().toString().trim();
        // Both values are trimmed, so surrounding spaces do not reach validation or login, and an
        // all-space password counts as empty.
        password = passwordEditText.getText().toString().trim();
    }

    public void updateLoginButton() {
        saveInputs();
        // Enabled only when both trimmed values are non-empty.
        boolean enabled = !TextUtils.isEmpty(LoginDialogHelper.email) && !TextUtils.isEmpty(password);
        AccountInputHelper.setLoginButtonEnabled(enabled, loginBtn);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super runs first, finishing the page, then the same back event as the top bar's back
        // button is sent.
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "9", "2", "C9A2L1S3");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_login_email_error) {
            hideKeyboard();
            LoginDialogHelper.finishActivity(this);
        } else if (id == R.id.tv_login_email_forget_password) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "9", "2", "C9A2L1S2");
            hideKeyboard();
            // Saves the inputs first so the shared fields are current when the forgot-password
            // menu opens.
            saveInputs();
            LoginDialogHelper.showForgetPwdMenu(this, forgotPasswordView, 1);
        } else if (id == R.id.btn_login_email) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "9", "2", "C9A2L1S1");
            hideKeyboard();
            saveInputs();
            // Checks run in order email, password, network, and each failure stops the login; only
            // then is loginByEmail called with the saved values, an empty string and null.
            if (AccountInputHelper.checkEmail(this, LoginDialogHelper.email)) {
                if (AccountInputHelper.checkPassword(this, password, true)) {
                    if (!LoginDialogHelper.checkNetwork(this, true)) {
                        return;
                    }

                    EmailLoginHelper.loginByEmail(this, LoginDialogHelper.email, password, "", null, SceneType.FULL_SCREEN);

                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is added only at debug level NONE; it blocks screenshots and keeps the
        // window off non-secure displays, while other debug levels leave the page capturable.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The page-view event is sent before the layout is inflated.
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "9", "1", "C9A1L1");

        // Content must be set before setupViews looks up its views.
        setContentView(View.inflate(this, R.layout.accountsdk_login_email_activity, null));
        setupViews();
    }
}
