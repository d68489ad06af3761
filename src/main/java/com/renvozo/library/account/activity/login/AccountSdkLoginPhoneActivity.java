/*
 * Phone-number and password login screen. The area code, phone number and password are mirrored
 * into static fields (LoginDialogHelper.countryCode, LoginDialogHelper.phoneNumber and this
 * class's password). cacheInput rewrites those fields from the views every time the text changes,
 * before the forgot-password menu opens, and before a login request. refreshLoginButton enables
 * the login button only when all three are non-empty. The area-code picker returns its result
 * through onActivityResult under request code 17, and that updates both the view and the static
 * country code. The login click validates the phone, then the password, then the network, and
 * requests an access token.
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
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.login.AccountInputHelper;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.PhoneLoginHelper;
import com.renvozo.library.account.util.login.ThirdLoginHelper;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.PasswordLengthFilter;

/**
 * 手机登录输入页面
 */
public class AccountSdkLoginPhoneActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {

    /**
     * 用户输入的密码，静态保存
     */
    public static String password;

    private TextView areaCodeView;

    /**
     * Checked state controls whether the password is shown in plain text, through
     * AccountInputHelper.setPasswordVisible.
     */
    private CheckBox passwordToggle;

    private TextView forgetPasswordView;

    private AccountCustomButton loginButton;

    private AccountSdkClearEditText phoneNumberEdit;

    private AccountSdkClearEditText passwordEdit;

    /**
     * @param context
     * @param phoneExtra 手机号相关信息，可空
     */
    public static void start(Context context, @Nullable AccountSdkPhoneExtra phoneExtra) {
        Intent intent = new Intent(context, AccountSdkLoginPhoneActivity.class);
        // Same launch pattern as the history screen: the extra is bundled only when present, and
        // NEW_TASK lets a non-Activity context start the screen.
        if (phoneExtra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.setExtra(bundle, phoneExtra);
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void initView() {
        AccountSdkPhoneExtra phoneExtra = AccountSdkPhoneExtra.getPhoneExtra(getIntent());

        AccountSdkNewTopBar accountsdkLoginTopBar = findViewById(R.id.accountsdk_login_top_bar);

        areaCodeView = findViewById(R.id.tv_login_phone_areacode);
        View areaCodeWrapView = findViewById(R.id.ll_login_phone_areacode);
        phoneNumberEdit = findViewById(R.id.et_login_phone_num);
        passwordEdit = findViewById(R.id.et_login_phone_password);
        passwordToggle = findViewById(R.id.iv_login_Phone_password);
        TextView errorView = findViewById(R.id.tv_login_phone_error);
        forgetPasswordView = findViewById(R.id.tv_login_forget_password);
        loginButton = findViewById(R.id.btn_login);
        GridView thirdPlatformGridView = findViewById(R.id.gv_login_third);

        //填入缓存中的手机号或地区码
        if (phoneExtra != null) {
            // Normalizes the area code to one leading plus: "86" becomes "+86" and "+86" is kept
            // as is. An empty code leaves the view's text untouched.
            if (!TextUtils.isEmpty(phoneExtra.getAreaCode())) {
                if (phoneExtra.getAreaCode().startsWith("+")) {
                    areaCodeView.setText(phoneExtra.getAreaCode());
                } else {
                    areaCodeView.setText(String.format("+%s", phoneExtra.getAreaCode()));
                }

            }

            if (!TextUtils.isEmpty(phoneExtra.getPhoneNumber())) {
                phoneNumberEdit.setText(phoneExtra.getPhoneNumber());
            }

        } else {
            // Without an extra, the view is prefilled from the static values left by an earlier
            // visit.
            areaCodeView.setText(String.valueOf("+" + LoginDialogHelper.countryCode));
            phoneNumberEdit.setText(LoginDialogHelper.phoneNumber);
        }

        // Moves the cursor to the end of any prefilled number.
        phoneNumberEdit.setSelection(phoneNumberEdit.getText().length());
        passwordEdit.setText("");
        // setFilters replaces any filters already on the field with this one PasswordLengthFilter,
        // built with 16 and true.
        passwordEdit.setFilters(new InputFilter[]{new PasswordLengthFilter(this, 16, true)});
        phoneNumberEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        //直接切换到密码输入状态
        phoneNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Next action, so the keyboard's default focus search
                // does not run after focus has been moved by hand.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordEdit.requestFocus();

                    return true;
                }

                return false;
            }
        });

        //直接关闭键盘
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(AccountSdkLoginPhoneActivity.this);

                    return true;
                }

                return false;
            }
        });

        // Sets the default typeface explicitly before applying password masking.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        //密码显示状态
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        //先焦点在手机号上，手机号有数据，再跳到密码输入
        passwordEdit.post(new Runnable() {
            @Override
            public void run() {
                if (phoneNumberEdit.getText().length() > 0) {
                    passwordEdit.requestFocus();
                }
            }
        });

        //按提交状态填充第三方登录入口
        if (AccountSdk.isWriteLogEnabled()) {
            // The two calls differ only in the fourth argument, which is chosen by
            // AccountSdk.isWriteLogEnabled().
            ThirdLoginHelper.fillThirdGrid(this, thirdPlatformGridView, 130, 0, false, SceneType.FULL_SCREEN, phoneExtra);
        } else {
            ThirdLoginHelper.fillThirdGrid(this, thirdPlatformGridView, 130, 1, false, SceneType.FULL_SCREEN, phoneExtra);
        }

        //设置事件监听
        accountsdkLoginTopBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S4");
                finish();
            }
        });

        // The right title opens registration and forwards the same phone extra.
        accountsdkLoginTopBar.setOnRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S5");
                AccountSdkRegisterPhoneActivity.start(AccountSdkLoginPhoneActivity.this, phoneExtra);
            }
        });

        areaCodeWrapView.setOnClickListener(AccountSdkLoginPhoneActivity.this);

        //密码显现，隐藏切换按钮
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isVisible) {
                AccountInputHelper.setPasswordVisible(AccountSdkLoginPhoneActivity.this, isVisible, passwordEdit);
            }
        });
        errorView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Computes the initial button state from the prefilled text before the watchers exist. The
        // setText calls above ran before any watcher was attached, so they did not trigger a
        // refresh.
        refreshLoginButton();
        addTextWatchers();
    }

    /**
     * 输入内容改变时监听
     */
    public void addTextWatchers() {
        phoneNumberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // refreshLoginButton runs cacheInput first, so the static phone number and
                // password checked below already reflect this edit.
                refreshLoginButton();
                //手机号清空后清空密码框内容
                if (TextUtils.isEmpty(LoginDialogHelper.phoneNumber) && !TextUtils.isEmpty(password)) {
                    passwordEdit.setText("");
                }

                // Recomputes the allowed input length for the current country code and number
                // after each edit.
                AccountInputHelper.setPhoneInputLength(AccountSdkLoginPhoneActivity.this, LoginDialogHelper.countryCode, LoginDialogHelper.phoneNumber, phoneNumberEdit);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                refreshLoginButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * 缓存用户输入数据
     */
    public void cacheInput() {
        // Strips every plus sign and trims, so "+86 " is stored as "86". The password is trimmed
        // too, which means a password of only spaces counts as empty.
        LoginDialogHelper.countryCode = areaCodeView.getText().toString().replace("+", "").trim();
        LoginDialogHelper.phoneNumber = phoneNumberEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
    }

    /**
     * 输入内容改变时刷新登录按钮状态
     */
    public void refreshLoginButton() {
        cacheInput();
        // All three values must be non-empty. For example, a valid code and number with an empty
        // password leaves the button disabled.
        boolean dataAvailable = !TextUtils.isEmpty(LoginDialogHelper.countryCode) && !TextUtils.isEmpty(LoginDialogHelper.phoneNumber) && !TextUtils.isEmpty(password);
        AccountInputHelper.setLoginButtonEnabled(dataAvailable, loginButton);
    }

    /**
     * 打开区域码选择页面
     */
    public void openAreaCodePicker() {
        // Request code 17 is the value onActivityResult checks for to recognize the picker's
        // result.
        startActivityForResult(new Intent(this, AccountSdkMobilePhoneCodeActivity.class), 17);
    }

    /**
     * 区域码选择返回参数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17) {
            // A cancelled picker or a missing intent leaves the current code unchanged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                AccountSdkMobileCodeBean accountSdkMobileCodeBean = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                if (accountSdkMobileCodeBean != null) {
                    try {
                        String countryCode = accountSdkMobileCodeBean.getCode();
                        // Updates both the view and the static code. The button state is not
                        // refreshed here, but the next cacheInput re-reads the view.
                        areaCodeView.setText(String.valueOf("+" + countryCode));
                        LoginDialogHelper.countryCode = countryCode;
                    } catch (Exception e) {
                        AccountSdkLog.logError(e.toString());
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Statistics are sent after the default back handling, which finishes the screen.
        super.onBackPressed();
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S4");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_login_phone_areacode) {
            //区域码选择页面
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S2");
            openAreaCodePicker();

        } else if (viewId == R.id.tv_login_phone_error) {
            LoginDialogHelper.finishActivity(this);

        } else if (viewId == R.id.tv_login_forget_password) {
            //忘记密码
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S3");
            // Caches the input first so the forgot-password menu sees the number the user just
            // typed.
            cacheInput();
            LoginDialogHelper.showForgetPwdMenu(AccountSdkLoginPhoneActivity.this, forgetPasswordView, 0);

        } else if (viewId == R.id.btn_login) {
            //手机号登录
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S1");
            cacheInput();
            // The checks short-circuit in order: phone format, then password, then network. A
            // failing check stops the request, so no token request is made.
            if (AccountInputHelper.checkPhone(AccountSdkLoginPhoneActivity.this, LoginDialogHelper.countryCode, LoginDialogHelper.phoneNumber) && AccountInputHelper.checkPassword(AccountSdkLoginPhoneActivity.this, password, true) && LoginDialogHelper.checkNetwork(AccountSdkLoginPhoneActivity.this, true)) {
                PhoneLoginHelper.requestAccessToken(AccountSdkLoginPhoneActivity.this, LoginDialogHelper.countryCode, LoginDialogHelper.phoneNumber, password, "", null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //非调试模式下为输入密码的页面添加FLAG_SECURE，禁止用户截屏、录屏以及在不安全的设备上显示此页面
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "3", "1", "C3A1L1");
        setContentView(R.layout.accountsdk_login_phone_activity);
        initView();
    }
}
