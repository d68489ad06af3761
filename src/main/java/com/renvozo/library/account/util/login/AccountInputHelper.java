/*
 * Static helpers that the login and registration screens call to shape and check user input. They
 * cap the phone field's length by country code, switch the password field between masked and plain
 * text on the UI thread, set the login button's enabled state, and validate email, phone and
 * password strings. Each check method shows a toast on the passed activity for the first rule that
 * fails and returns false, so a caller can stop at the first false without showing its own
 * message. The email format check is delegated to LoginDialogHelper.isEmail.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

/**
 * 输入辅助
 */
public class AccountInputHelper {
    /**
     * 设置输入长度
     */
    public static void setPhoneInputLength(final Activity activity, final String phoneCountryCode, final String phoneNumber, final AccountSdkClearEditText mPhoneEditText) {
        // Filters are set through runOnUiThread so this helper can be called from a background
        // callback; on the UI thread the runnable runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If either the code or the number is empty, the existing filters stay as they
                // are. Code "86" caps input at 11 characters and any other code at 18, and
                // setFilters replaces every filter already on the field.
                if (!TextUtils.isEmpty(phoneCountryCode) && !TextUtils.isEmpty(phoneNumber)) {
                    if ("86".equals(phoneCountryCode)) {
                        mPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    } else {
                        mPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                    }
                }
            }
        });
    }

    /**
     * 显示或隐藏密码
     */
    public static void setPasswordVisible(final Activity activity, final boolean isShow, final AccountSdkClearEditText mPwdEditText) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isShow) {
                    // Hidden: characters are masked by the password transformation. Shown:
                    // HideReturnsTransformationMethod displays the text as typed.
                    mPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mPwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor after the last character and resets the typeface, so typing
                // continues at the end and both states use the same font.
                mPwdEditText.setSelection(mPwdEditText.getText().length());
                mPwdEditText.setTypeface(Typeface.DEFAULT);
            }
        };

        // On the main thread the change happens before this method returns; from any other thread
        // it is posted to the activity's UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * 登录按钮状态
     */
    public static void setLoginButtonEnabled(boolean isEnable, AccountCustomButton buttonView) {
        buttonView.setEnabledState(isEnable);
    }


    /**
     * 验证邮件
     */
    public static boolean checkEmail(BaseAccountSdkActivity baseActivity, String email) {
        // Empty or null input gets the "enter email" prompt, and a non-empty string that fails the
        // pattern gets the format prompt. For example, "a@b" fails because the domain needs at
        // least one dot-separated part.
        if (TextUtils.isEmpty(email)) {
            baseActivity.showAppToast(baseActivity.getString(R.string.accountsdk_login_email));
            return false;
        } else if (!LoginDialogHelper.isEmail(email)) {
            baseActivity.showAppToast(baseActivity.getString(R.string.accountsdk_login_email_prompt));
            return false;
        }
        return true;
    }

    /**
     * 验证手机
     */
    public static boolean checkPhone(BaseAccountSdkActivity baseActivity, String phoneCountryCode, String phone) {
        // The format rule applies only to code "86": the number must start with "1" and be exactly
        // 11 characters, so a 10-digit number starting with 1 fails. Any other code, or a null
        // code, accepts any non-empty number.
        if (TextUtils.isEmpty(phone)) {
            baseActivity.showAppToast(baseActivity.getResources().getString(R.string.accountsdk_login_phone_null));
            return false;
        } else if (!TextUtils.isEmpty(phoneCountryCode) && "86".equals(phoneCountryCode)
                && (!phone.startsWith("1") || phone.length() != 11)) {
            baseActivity.showAppToast(baseActivity.getResources().getString(R.string.accountsdk_login_phone_error));
            return false;
        }
        return true;
    }

    /**
     * 验证密码
     */
    public static boolean checkPassword(BaseAccountSdkActivity baseActivity, String password, boolean isLogin) {
        // Login and registration show different empty-password messages. Registration reuses its
        // hint message for both the empty case and the out-of-range case.
        if (TextUtils.isEmpty(password)) {
            if (isLogin) {
                baseActivity.showAppToast(baseActivity.getResources().getString(R.string.accountsdk_login_pwd_null));
            } else {
                baseActivity.showAppToast(baseActivity.getResources().getString(R.string.accountsdk_register_password_hit));
            }

            return false;
        } else if (password.length() < 6 || password.length() > 16) {
            // Reached for lengths outside 6 to 16 inclusive: 5 or 17 characters fail, while 6 and
            // 16 pass.
            if (isLogin) {
                baseActivity.showAppToast(baseActivity.getResources().getString(R.string.accountsdk_login_password_prompt));
            } else {
                baseActivity.showAppToast(baseActivity.getResources().getString(R.string.accountsdk_register_password_hit));
            }

            return false;
        }

        return true;
    }
}
