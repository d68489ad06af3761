/*
 * Handles phone-number-and-password login. requestAccessToken posts the credentials for a token
 * and, in the async callback, maps each response meta code to an outcome. Success goes to
 * onLoginSuccess. Wrong-password replies go through retryLogin, which counts failures in a static
 * counter and switches from a toast to a dialog offering SMS login. A no-password reply shows a
 * dialog offering SMS login or setting a password, and captcha codes may call requestAccessToken
 * again with the new captcha. Dialogs and toasts are posted through runOnUiThread, and the two
 * dialog references are static fields cleared when each dialog is dismissed.
 */
package com.renvozo.library.account.util.login;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ImageView;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.res.AccountSdkStringRes;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.LoginVerifyDialogUtil;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneLoginHelper {

    /**
     * Password-error dialog while it is on screen, or null once dismissed.
     */
    private static AccountSdkLoginBaseDialog pwdErrorDialog;
    /**
     * Number of wrong-password replies counted by retryLogin. It is static, so the count is shared
     * across requests rather than kept per activity.
     */
    private static int retryCount = 0;
    /**
     * Set-password dialog while it is on screen, or null once dismissed.
     */
    private static AccountSdkLoginBaseDialog setPwdDialog;

    public static void onLoginSuccess(final BaseAccountSdkActivity activity, AccountSdkLoginResponseBean
            responseBean) {
        // The response payload is serialized once and handed to the shared success handler as
        // JSON. The statistics event is tagged FULL_SCREEN whatever screen started the login.
        String loginData = GsonUtils.toJson(responseBean.getResponse());
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("successAction:loginData-" + loginData);
        }
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "3", "3", "C3A3L1");
        LoginSuccessHandler.loginSuccessAction(activity, 0, "", loginData, false);
    }


    public static void showPwdErrorDialog(final BaseAccountSdkActivity activity, final AccountSdkPhoneExtra
            phoneExtra) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built and shown on the UI thread, and touching outside does not close it. Only
                // the confirm button has an action of its own here, which opens SMS login for the
                // same phone.
                pwdErrorDialog = new AccountSdkLoginBaseDialog.Builder(activity)
                        .setCanceledOnTouchOutside(false)
                        .setTitle(activity.getResources().getString(AccountSdkStringRes.accountsdk_login_dialog_title))
                        .setContent(activity.getResources().getString(AccountSdkStringRes
                                .accountsdk_login_phone_error_pwd))
                        .setCancelText(activity.getResources().getString
                                (AccountSdkStringRes.accountsdk_cancel))
                        .setSureText(activity.getResources().getString
                                (AccountSdkStringRes.accountsdk_login_quick_dialog_sure))
                        .setListener(new AccountSdkLoginBaseDialog.LoginButtonListener() {
                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onSureClick() {
                                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L2S1");
                                AccountSdkLoginSmsActivity.start(activity, phoneExtra);
                            }

                            @Override
                            public void onOtherClick() {

                            }
                        }).build();
                pwdErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the static reference on dismiss means the field holds the
                        // dialog only while it is showing.
                        pwdErrorDialog = null;
                    }
                });
                pwdErrorDialog.show();
            }
        });
    }

    public static void showToast(final BaseAccountSdkActivity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showAppToast(message);
            }
        });
    }

    public static void showSetPwdDialog(final BaseAccountSdkActivity activity, final String message, final
    AccountSdkPhoneExtra phoneExtra) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The event is recorded as the dialog is about to be shown, before any button is
                // tapped.
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "3", "1", "C3A1L2");
                // Offers three choices. Confirm opens SMS login for this phone, the other button
                // starts the set-password flow, and cancel has no action of its own.
                setPwdDialog = new AccountSdkLoginBaseDialog.Builder(activity)
                        .setCanceledOnTouchOutside(false)
                        .setTitle(activity.getResources().getString(AccountSdkStringRes.accountsdk_login_dialog_title))
                        .setContent(message)
                        .setCancelText(activity.getResources().getString(AccountSdkStringRes.accountsdk_cancel))
                        .setOtherText(activity.getResources().getString(AccountSdkStringRes
                                .accountsdk_login_phone_set_pwd))
                        .setSureText(activity.getResources().getString
                                (AccountSdkStringRes.accountsdk_login_quick_dialog_sure))
                        .setListener(new AccountSdkLoginBaseDialog.LoginButtonListener() {
                            @Override
                            public void onCancelClick() {
                            }

                            @Override
                            public void onSureClick() {
                                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L2S1");
                                AccountSdkLoginSmsActivity.start(activity, phoneExtra);
                            }

                            @Override
                            public void onOtherClick() {
                                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L2S2");
                                // The set-password page gets the phone pre-filled when it is
                                // known. For example, area code "1" and phone "5550100" give
                                // "phone=5550100&phone_cc=1", and an empty area code leaves out
                                // the phone_cc part. With no phone, the default flow starts.
                                if (phoneExtra != null && !TextUtils.isEmpty(phoneExtra.getPhoneNumber())) {
                                    String initParams = "phone=" + phoneExtra.getPhoneNumber();
                                    if (!TextUtils.isEmpty(phoneExtra.getAreaCode())) {
                                        initParams +=   "&phone_cc=" + phoneExtra.getAreaCode();
                                    }
                                    AccountSdk.startSetPassword(activity, initParams);
                                } else {
                                    AccountSdk.startSetPasswordDefault(activity);
                                }
                            }
                        }).build();
                setPwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setPwdDialog = null;
                    }
                });
                setPwdDialog.show();
            }
        });
    }


    /**
     * 获取AccessToken
     */
    public static void requestAccessToken(final BaseAccountSdkActivity activity, final String areaCode, final String phoneNumber,
                                   final String pwd, final String captcha, final ImageView imgVCaptcha) {

        // The debug log replaces the password with asterisks but still includes the area code,
        // phone and captcha.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("requestAccessToken : " + areaCode + "|" + phoneNumber + "|" + "******" + "|" + captcha);
        }
        LoginDialogHelper.showLoading(activity);
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.oauthAccessTokenPath);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("client_secret", AccountSdk.getClientSecretForHost());
        params.put("grant_type", "phone");
        params.put("phone_cc", areaCode);
        params.put("phone", phoneNumber);
        params.put("password", pwd);
        // The captcha is handled as in email login: it is added only when non-empty and is signed
        // via buildSignature.
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", LoginDialogHelper.buildSignature(captcha));
        }
        RequestUtils.addParamsToRequest(request, false, "", params, false);

        RequestUtils.getHttpClient().enqueue(request, new StringResponseCallback() {
            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    e.printStackTrace();
                }
                LoginDialogHelper.dismissLoading();
                String errorMsg = activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error);
                showToast(activity, errorMsg);
            }

            @Override
            public void onSuccess(int httpCode, Map<String, List<String>> headers, String responseBody) {
                // Loading is dismissed before any branching in both callbacks, so each outcome
                // closes it.
                LoginDialogHelper.dismissLoading();
                if (httpCode == 200) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("requestAccessToken:" + responseBody);
                    }

                    try {
                        AccountSdkLoginResponseBean bean = GsonUtils
                                .fromJson(responseBody, AccountSdkLoginResponseBean.class);
                        if (bean != null) {
                            AccountSdkLoginResponseBean.MetaBean meta = bean.getMeta();
                            if (meta != null && meta.getCode() == 0) {
                                //登录成功
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                onLoginSuccess(activity, bean);
                            } else if (meta != null && meta.getCode() == 40719 && !TextUtils
                                    .isEmpty(meta.getMsg())) {
                                // Code 40719 with a message turns the area code and phone into an
                                // appeal URL. That URL is shown in the appeal dialog with the
                                // message and the server's sid.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                String title = LoginDialogHelper.buildAppealPhoneUrl(areaCode, phoneNumber);
                                LoginDialogHelper.showAppealDialog(activity, meta.getMsg(), title, meta
                                        .getSid());
                            } else if (meta != null && meta.getCode() == 21402 && !TextUtils.isEmpty(meta.getMsg())) {

                                //登录失败，前两次返回密码错误，第三次弹出对话框
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                // Code 21402 with a message is counted as a wrong password, and
                                // retryLogin decides between a toast and the password-error
                                // dialog.
                                retryLogin(activity, meta.getMsg(), new AccountSdkPhoneExtra(areaCode,
                                        phoneNumber));

                            } else if (meta != null && meta.getCode() == 21304 && !TextUtils.isEmpty(meta.getMsg())) {
                                //该手机号未设置密码，提示“去设置弹窗”
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                // Code 21304 with a message shows the server's text in the
                                // set-password dialog.
                                showSetPwdDialog(activity, meta.getMsg(), new AccountSdkPhoneExtra(areaCode,
                                        phoneNumber));
                            } else if (meta != null && meta.getCode() == 26083 && (meta != null && !TextUtils.isEmpty(meta.getMsg()))) {
                                // Code 26083 with a message toasts it and opens the
                                // login-protection client page with "&sid=<sid>" appended.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                showToast(activity, meta.getMsg());
                                String initInfo = "&sid=" + meta.getSid();
                                AccountSdkWebViewActivity.startWebViewWithClientPage(activity,
                                        AccountSdk.getClientIdForHost(),
                                        "/index.html#/client/dispatch?action=login_protect_verify", initInfo);
                            } else if (meta != null && !LoginVerifyDialogUtil
                                    .handleVerifyError(activity, meta.getCode(), meta.getMsg(),
                                            imgVCaptcha, new LoginVerifyDialogUtil.VerifyCodeSubmitCallback() {
                                                @Override
                                                public void onSubmit(String captcha, ImageView imgVCaptcha) {
                                                    requestAccessToken(activity, areaCode, phoneNumber, pwd, captcha, imgVCaptcha);
                                                }
                                            })) {
                                // Reached only when handleVerifyError returns false for the code.
                                // Otherwise its submit callback resends this request with the same
                                // phone and password plus the new captcha, restarting this flow.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                showToast(activity, meta.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        // This catches any Exception, including ones thrown synchronously by the
                        // branch handlers above, and reports it as the generic request error.
                        e.printStackTrace();

                        //登录失败
                        showToast(activity, activity.getResources().getString(AccountSdkStringRes
                                .accountsdk_login_request_error));
                    }
                } else {
                    //登录失败
                    showToast(activity, activity.getResources().getString(AccountSdkStringRes
                            .accountsdk_login_request_error));
                }
            }
        });
    }

    /**
     * 该方法主要解决：手机号登录上传密码后，如果密码错误，允许输入两次，第三次出现密码错误对话框。
     */
    private static void retryLogin(final BaseAccountSdkActivity activity, final String message, final AccountSdkPhoneExtra
            phoneExtra) {
        // Runs on the UI thread, so the counter is read and updated there along with the toast or
        // dialog it triggers.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The counter is increased before the check. Replies that bring it to 1 or 2 just
                // toast the server message, and any value above 2 shows the password-error dialog,
                // which opens SMS login on confirm.
                retryCount = retryCount + 1;
                if (retryCount <= 2) {
                    activity.showAppToast(message);
                } else {
                    showPwdErrorDialog(activity, phoneExtra);
                }
            }
        });
    }

}
