/*
 * Drives the e-mail verification and account-creation requests for AccountSdkVerifyEmailActivity.
 * requestSendEmailVerify shows loading, remembers the e-mail and password, and enqueues a send.
 * Its callback either starts the resend countdown or lets LoginVerifyDialogUtil ask for a captcha,
 * whose submit calls requestSendEmailVerify again. requestAccountCreate exchanges a register token
 * and code for a login response, which is passed to LoginSuccessHandler. Each callback dismisses
 * the loading dialog first and sends toast and countdown work through runOnUiThread, using the
 * small Runnable classes.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.res.AccountSdkStringRes;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkResponseBaseBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.LoginSuccessHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyEmailRequests {
    /**
     * Overwritten by every requestSendEmailVerify call, including captcha retries, so they hold
     * the values of the most recent send. They are public statics shared across the process.
     */
    public static String lastEmail;
    public static String lastPassword;

    /**
     * This and the two Runnables below each wrap one activity call, so the static helpers can hand
     * them to runOnUiThread.
     */
    static class CancelCountDownTask implements Runnable {
        final AccountSdkVerifyEmailActivity activity;

        CancelCountDownTask(AccountSdkVerifyEmailActivity accountSdkVerifyEmailActivity) {
            this.activity = accountSdkVerifyEmailActivity;
        }

        @Override
        public void run() {
            this.activity.cancelCountDown();
        }
    }

    static class ShowToastTask implements Runnable {
        final AccountSdkVerifyEmailActivity activity;
        final String msg;

        ShowToastTask(AccountSdkVerifyEmailActivity accountSdkVerifyEmailActivity, String msg) {
            this.activity = accountSdkVerifyEmailActivity;
            this.msg = msg;
        }

        @Override
        public void run() {
            this.activity.showAppToast(this.msg);
        }
    }

    static class StartCountDownTask implements Runnable {
        final AccountSdkVerifyEmailActivity activity;

        StartCountDownTask(AccountSdkVerifyEmailActivity accountSdkVerifyEmailActivity) {
            this.activity = accountSdkVerifyEmailActivity;
        }

        @Override
        public void run() {
            // Restarts the resend countdown with the value 60.
            this.activity.startCountDown(60L);
        }
    }

    /**
     * Handles the create-account response. HTTP 200 with meta code 0 logs the user in. Code 21328
     * shows the server message and cancels the countdown. Any other non-zero code shows its
     * message if it is non-empty. A null body or null meta ends silently. A non-200 status, a JSON
     * parse error or a transport error shows the generic request-error text.
     */
    static class AccountCreateCallback extends StringResponseCallback {
        final AccountSdkVerifyEmailActivity activity;
        final SceneType sceneType;

        AccountCreateCallback(AccountSdkVerifyEmailActivity accountSdkVerifyEmailActivity, SceneType sceneType) {
            this.activity = accountSdkVerifyEmailActivity;
            this.sceneType = sceneType;
        }

        @Override
        public void onSuccess(int code, Map<String, List<String>> map, String data) {
            LoginDialogHelper.dismissLoading();
            if (code == 200) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("requestAccountCreate: :" + data);
                }
                try {
                    AccountSdkLoginResponseBean accountSdkLoginResponseBean = GsonUtils.fromJson(data, AccountSdkLoginResponseBean.class);
                    if (accountSdkLoginResponseBean != null) {
                        AccountSdkLoginResponseBean.MetaBean meta = accountSdkLoginResponseBean.getMeta();
                        if (meta == null || meta.getCode() != 0) {
                            // This is the only failure code that also resets the countdown.
                            if (meta != null && meta.getCode() == 21328) {
                                VerifyEmailRequests.showVerifyError(this.activity, meta.getMsg());
                                VerifyEmailRequests.resetEmailVerifyState(this.activity);
                                return;
                            } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                VerifyEmailRequests.showVerifyError(this.activity, meta.getMsg());
                                return;
                            } else {
                                return;
                            }
                        }
                        VerifyEmailRequests.onLoginSuccess(this.activity, accountSdkLoginResponseBean, this.sceneType);
                        return;
                    }
                    return;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    VerifyEmailRequests.showVerifyError(this.activity, this.activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                    return;
                }
            }
            VerifyEmailRequests.showVerifyError(this.activity, this.activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                e.printStackTrace();
            }
            LoginDialogHelper.dismissLoading();
            VerifyEmailRequests.showVerifyError(this.activity, this.activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
        }
    }

    /**
     * Handles the response to a verification e-mail send. Meta code 0 closes any captcha dialog
     * and starts the countdown. For any other code, LoginVerifyDialogUtil.handleVerifyError
     * decides whether it is a captcha case. If it is, the dialog stays open and a later submit
     * resends through RetrySendEmailVerifyCallback. As in AccountCreateCallback, a null body or
     * null meta ends silently.
     */
    static class SendEmailVerifyCallback extends StringResponseCallback {
        final AccountSdkVerifyEmailActivity activity;
        final String email;
        final String password;
        final ImageView verifyView;

        // Resends the verification e-mail once the user has entered the requested captcha
        class RetrySendEmailVerifyCallback implements LoginVerifyDialogUtil.VerifyCodeSubmitCallback {
            final String email;
            final String password;

            RetrySendEmailVerifyCallback(String email, String password) {
                this.email = email;
                this.password = password;
            }

            @Override
            public void onSubmit(String verifyCode, ImageView verifyImageView) {
                // The retry always sends type "register" with the entered captcha, whatever type
                // the first request used. It passes the dialog's image view into the new callback.
                VerifyEmailRequests.requestSendEmailVerify(SendEmailVerifyCallback.this.activity, this.email, this.password, "register", verifyCode, verifyImageView);
            }
        }

        SendEmailVerifyCallback(AccountSdkVerifyEmailActivity accountSdkVerifyEmailActivity, ImageView imageView, String email, String password) {
            this.activity = accountSdkVerifyEmailActivity;
            this.verifyView = imageView;
            this.email = email;
            this.password = password;
        }

        @Override
        public void onSuccess(int code, Map<String, List<String>> map, String data) {
            LoginDialogHelper.dismissLoading();
            if (code == 200) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("requestSendEmailVerify:" + data);
                }
                try {
                    AccountSdkResponseBaseBean accountSdkResponseBaseBean = GsonUtils.fromJson(data, AccountSdkResponseBaseBean.class);
                    if (accountSdkResponseBaseBean != null) {
                        AccountSdkResponseBaseBean.MetaBean meta = accountSdkResponseBaseBean.getMeta();
                        if (meta == null || meta.getCode() != 0) {
                            if (meta != null) {
                                // A false result means the code was not a captcha case, so the
                                // dialog is closed and the server message is shown as a toast.
                                boolean handleVerifyError = LoginVerifyDialogUtil.handleVerifyError(this.activity, meta.getCode(), meta.getMsg(), this.verifyView, new RetrySendEmailVerifyCallback(this.email, this.password));
                                if (!handleVerifyError) {
                                    LoginVerifyDialogUtil.dismissVerifyDialog();
                                }
                                if (!handleVerifyError) {
                                    VerifyEmailRequests.showVerifyError(this.activity, meta.getMsg());
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        // Closing the dialog first also covers a successful send made from a
                        // captcha retry.
                        LoginVerifyDialogUtil.dismissVerifyDialog();
                        VerifyEmailRequests.startCountdown(this.activity);
                        return;
                    }
                    return;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    VerifyEmailRequests.showVerifyError(this.activity, this.activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                    return;
                }
            }
            VerifyEmailRequests.showVerifyError(this.activity, this.activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                e.printStackTrace();
            }
            LoginDialogHelper.dismissLoading();
            VerifyEmailRequests.showVerifyError(this.activity, this.activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
        }
    }

    /**
     * This method and the other static helpers post their activity calls through runOnUiThread, so
     * the HTTP callbacks can call them directly.
     */
    public static void resetEmailVerifyState(AccountSdkVerifyEmailActivity activity) {
        activity.runOnUiThread(new CancelCountDownTask(activity));
    }

    public static void showVerifyError(AccountSdkVerifyEmailActivity activity, String msg) {
        activity.runOnUiThread(new ShowToastTask(activity, msg));
    }

    /**
     * Creates the account from a register token and the code sent by e-mail. It shows loading,
     * then enqueues the request. AccountCreateCallback dismisses loading and passes sceneType on
     * for the statistics event.
     */
    public static void requestAccountCreate(AccountSdkVerifyEmailActivity activity, String registerToken, String verifyCode, SceneType sceneType) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("requestAccountCreate");
        }
        LoginDialogHelper.showLoading(activity);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getApiHost() + RequestUtils.createAccountPath);
        HashMap<String, String> queryParams = RequestUtils.buildDefaultParams();
        queryParams.put("register_token", registerToken);
        queryParams.put("verify_code", verifyCode);
        RequestUtils.addParamsToRequest(httpRequest, false, "", queryParams, false);
        RequestUtils.getHttpClient().enqueue(httpRequest, new AccountCreateCallback(activity, sceneType));
    }

    /**
     * Asks the server to e-mail a verification code. The password is not added to the request. It
     * is only kept in lastPassword and carried into the callback for a captcha retry.
     */
    public static void requestSendEmailVerify(AccountSdkVerifyEmailActivity activity, String email, String password, String type, String verifyCode, ImageView verifyView) {
        lastEmail = email;
        lastPassword = password;
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("requestSendEmailVerify : " + email + "|" + type);
        }
        LoginDialogHelper.showLoading(activity);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getApiHost() + RequestUtils.sendEmailVerifyCodePath);
        HashMap<String, String> queryParams = RequestUtils.buildDefaultParams();
        queryParams.put("email", email);
        queryParams.put("type", type);
        // The captcha is added only when a code was entered, and it goes through
        // LoginDialogHelper.buildSignature instead of being sent as typed.
        if (!TextUtils.isEmpty(verifyCode)) {
            queryParams.put("captcha", LoginDialogHelper.buildSignature(verifyCode));
        }
        RequestUtils.addParamsToRequest(httpRequest, false, "", queryParams, false);
        RequestUtils.getHttpClient().enqueue(httpRequest, new SendEmailVerifyCallback(activity, verifyView, email, password));
    }

    /**
     * Serializes the response part of the bean to JSON for LoginSuccessHandler. It records one of
     * two statistics events, chosen by isRegister_process, so the two values of that flag are
     * counted apart.
     */
    private static void onLoginSuccess(BaseAccountSdkActivity activity, AccountSdkLoginResponseBean loginResponseBean, SceneType sceneType) {
        String toJson = GsonUtils.toJson(loginResponseBean.getResponse());
        if (loginResponseBean.getResponse().isRegister_process()) {
            StatisticsHelper.sendEvent(sceneType, "8", "3", "C8A3L1");
        } else {
            StatisticsHelper.sendEvent(sceneType, "9", "3", "C9A3L1");
        }
        LoginSuccessHandler.loginSuccessAction(activity, 0, "", toJson, false);
    }

    /**
     * Starts the countdown on the main thread after a successful send.
     */
    public static void startCountdown(AccountSdkVerifyEmailActivity activity) {
        activity.runOnUiThread(new StartCountDownTask(activity));
    }
}
