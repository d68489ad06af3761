/*
 * Sends the phone-verification requests for an AccountSdkVerifyPhoneActivity and turns each server
 * reply into UI actions on it. Every request method works the same way: show the loading dialog,
 * add its own fields to the default parameters, enqueue the request, then dismiss loading in the
 * callback and branch on the HTTP status and on the meta code of the parsed bean. The SMS and
 * voice methods hand LoginVerifyDialogUtil a callback that calls them again, so a captcha the user
 * types re-sends the same request. requestIsPhoneRegistered goes on to requestAccessToken only for
 * a new number, and a successful token reply ends in finishLogin.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.res.AccountSdkStringRes;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkResponseBaseBean;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.LoginSuccessHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers only, with no fields, so each anonymous callback works only with the final
 * parameters it captures.
 */
public class PhoneVerifyRequests {


    /**
     * 登录完成
     *
     * @param activity
     * @param bean
     */
    public static void finishLogin(final BaseAccountSdkActivity activity, final AccountSdkLoginResponseBean bean) {
        // The bean must be non-null. Only its response part is turned back into JSON and handed to
        // LoginSuccessHandler together with the fixed arguments 0, an empty string and false, so
        // the meta block never reaches the success handler.
        LoginSuccessHandler.loginSuccessAction(activity, 0, "", GsonUtils.toJson(bean.getResponse()), false);
    }

    /**
     * Posts the toast through runOnUiThread so HTTP callbacks can call it directly. It has the
     * same effect as showErrorToast, and the methods below use both.
     */
    public static void showErrorOnUiThread(final BaseAccountSdkActivity activity, final String error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showAppToast(error);
            }
        });
    }

    /**
     * Asks the server to send an SMS code with type "register" and the ignore flag set. When
     * inputCode is null or empty, no captcha is sent. When the server wants a captcha,
     * handleVerifyError receives a callback that calls this method again with the typed code and
     * the dialog's ImageView, and this repeats until a branch closes the dialog. On success, the
     * phone data goes into a data bean that is passed to start2.
     */
    public static void requestLoginSmsVerify(final AccountSdkVerifyPhoneActivity activity, final String phoneCC, final String account, final String pwd, String inputCode, final ImageView imageView) {
        LoginDialogHelper.showLoading(activity);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // The guard means the string holding the country code and number is only built when
            // debug logging is on.
            AccountSdkLog.debug("requestLoginSmsVerify :" + phoneCC + " | " + account);
        }
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.textVerifyCodePath);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", phoneCC);
        params.put("phone", account);
        params.put("type", "register");
        params.put("ignore_already_registered", "1");//忽略账号已注册
        String signature = null;
        if (!TextUtils.isEmpty(inputCode)) {
            // Only the signature built from the typed text is sent as captcha, never the text
            // itself. The same signature is also kept for the data bean on success.
            signature = LoginDialogHelper.buildSignature(inputCode);
            params.put("captcha", signature);
        }
        RequestUtils.addParamsToRequest(request, false, "", params, false);

        // signature is assigned inside a branch, so it is not effectively final and the anonymous
        // callback cannot capture it. This final copy is captured instead, and it is null when no
        // captcha was typed.
        final String finalSignature = signature;
        RequestUtils.getHttpClient().enqueueDefault(request, new StringResponseCallback() {
            @Override
            public void onError(HttpRequest request, Exception e) {

                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {

                    AccountSdkLog.debug("requestLoginSmsVerify onException:" + e.toString());
                }
                LoginDialogHelper.dismissLoading();
                // On a network failure the loading dialog is closed first, then a generic error
                // toast is posted. The captcha dialog is left as it is.
                showErrorOnUiThread(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
            }

            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String body) {
                // Loading is dismissed before any branch runs, so every path below, including a
                // status other than 200, closes the spinner.
                LoginDialogHelper.dismissLoading();
                if (statusCode == 200) {

                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {

                        AccountSdkLog.debug("requestLoginSmsVerify:" + body);
                    }
                    try {
                        AccountSdkSmsVerifyBean bean = GsonUtils.fromJson(body, AccountSdkSmsVerifyBean.class);
                        if (bean != null) {
                            AccountSdkSmsVerifyBean.MetaBean meta = bean.getMeta();
                            // Branch order matters. 40719 is treated specially only when it
                            // carries a non-empty message; 40719 with an empty message falls to
                            // the last branch and goes to handleVerifyError like any other code. A
                            // bean whose meta is null matches no branch, and nothing is shown.
                            if (meta != null && meta.getCode() == 0) {
                                //发送短信验证码成功
                                LoginVerifyDialogUtil.dismissVerifyDialog();

                                // 跳转到手机短信验证码输入界面
                                AccountSdkVerifyPhoneDataBean verifyPhoneDataBean = new AccountSdkVerifyPhoneDataBean();
                                verifyPhoneDataBean.setFrom(1);
                                verifyPhoneDataBean.setPhoneCC(phoneCC);
                                verifyPhoneDataBean.setPhoneNum(account);
                                verifyPhoneDataBean.setPwd(pwd);
                                // The captcha signature (null when none was sent) is carried in
                                // the data bean together with the phone, country code and
                                // password, and from is set to 1.
                                verifyPhoneDataBean.setCaptcha(finalSignature);
                                // start2 is called straight from the callback, while
                                // startCountDown(60L) is posted through runOnUiThread.
                                AccountSdkVerifyPhoneActivity.start2(activity, verifyPhoneDataBean);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.startCountDown(60L);
                                    }
                                });
                            } else if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) { //账号被封
                                // The captcha dialog is closed first. The server message and an
                                // appeal URL built from the same phone_cc and phone that were sent
                                // are then shown in the appeal dialog, together with the server's
                                // sid.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                String msg = meta.getMsg();
                                String appealPhoneUrl = LoginDialogHelper.buildAppealPhoneUrl(phoneCC, account);
                                LoginDialogHelper.showAppealDialog(activity, msg, appealPhoneUrl, meta.getSid());
                            } else if (meta != null && meta.getCode() == 20162) {
                                // For 20162 the dialog is closed and the server message shown. The
                                // running countdown is then cancelled and the typed code cleared
                                // in one posted task, so the screen returns to its state before
                                // the countdown started.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                showErrorOnUiThread(activity, meta.getMsg());
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.cancelCountDown();
                                        activity.clearInputCode();
                                    }
                                });
                            } else if (meta != null) {
                                // Any other code goes to handleVerifyError. If it returns false,
                                // the dialog is closed and the server message toasted. If it
                                // returns true, nothing more happens here, and a later submit in
                                // the dialog comes back in through the callback below.
                                if (!LoginVerifyDialogUtil.handleVerifyError(activity, meta.getCode(), meta.getMsg(), imageView,
                                        new LoginVerifyDialogUtil.VerifyCodeSubmitCallback() {
                                            @Override
                                            public void onSubmit(String inputCode, ImageView imageView) {
                                                // Each submit issues a fresh request with the new
                                                // captcha and the captured phone, country code and
                                                // password, and all the handling above runs again.
                                                requestLoginSmsVerify(activity, phoneCC, account, pwd, inputCode, imageView);
                                            }
                                        })) {
                                    LoginVerifyDialogUtil.dismissVerifyDialog();
                                    showErrorToast(activity, meta.getMsg());
                                }
                            }
                        } else {
                            // A null bean from GsonUtils gets the generic error message.
                            showErrorOnUiThread(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                        }
                    } catch (JsonSyntaxException e) {
                        // Only JSON syntax errors are caught here. Other runtime exceptions thrown
                        // by the branches above propagate out of the callback.
                        e.printStackTrace();
                        showErrorOnUiThread(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                    }
                } else {
                    // Any status other than 200 is treated as a failure, and the body is not read.
                    showErrorOnUiThread(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                }
            }
        });
    }

    /**
     * The message is passed to showAppToast as it is, so a null or empty meta message from the
     * server reaches it unchanged.
     */
    public static void showErrorToast(final BaseAccountSdkActivity activity, final String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showAppToast(errorMessage);
            }
        });
    }


    /**
     * 语音验证码
     *
     * @param activity
     * @param type
     * @param phoneCC
     * @param phone
     */
    public static void requestVoiceVerifyCode(final AccountSdkVerifyPhoneActivity activity, final String type, final String phoneCC, final String phone, String inputCode, final ImageView imageView) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("requestVoiceVerifyCode:");
        }
        LoginDialogHelper.showLoading(activity);
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.voiceVerifyCodePath);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", phoneCC);
        params.put("phone", phone);
        params.put("type", type);
        // The signature is not kept after sending, because success here opens no new screen that
        // would need it.
        if (!TextUtils.isEmpty(inputCode)) {
            String signature = LoginDialogHelper.buildSignature(inputCode);
            params.put("captcha", signature);
        }
        RequestUtils.addParamsToRequest(request, false, "", params, false);
        RequestUtils.getHttpClient().enqueueDefault(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String body) {
                LoginDialogHelper.dismissLoading();
                if (statusCode == 200) {

                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {

                        AccountSdkLog.debug("requestVoiceVerifyCode: :" + body);
                    }
                    try {
                        // The base bean is enough, since only its meta code and message are read.
                        AccountSdkResponseBaseBean bean = GsonUtils.fromJson(body, AccountSdkResponseBaseBean.class);

                        // When the bean is null, no message is shown.
                        if (bean != null) {
                            AccountSdkResponseBaseBean.MetaBean meta = bean.getMeta();
                            // On success, closing the dialog and restarting the 60 countdown run
                            // together in one posted task, and the user stays on the current
                            // screen.
                            if (meta != null && meta.getCode() == 0) {
                                //发送语音验证码成功
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoginVerifyDialogUtil.dismissVerifyDialog();
                                        activity.startCountDown(60L);

                                    }
                                });
                            } else if (meta != null && meta.getCode() == 20162) {
                                // 20162 is handled as in the SMS request, except that the dialog
                                // is closed inside the posted task after the countdown is
                                // cancelled and the input cleared.
                                showErrorOnUiThread(activity, meta.getMsg());
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.cancelCountDown();
                                        activity.clearInputCode();
                                        LoginVerifyDialogUtil.dismissVerifyDialog();
                                    }
                                });
                            } else if (meta != null) {
                                // Same retry contract as in requestLoginSmsVerify: the callback
                                // re-sends the voice request with the same type, country code and
                                // phone plus the newly typed captcha.
                                if (!LoginVerifyDialogUtil.handleVerifyError(activity, meta.getCode(), meta.getMsg(), imageView, new LoginVerifyDialogUtil.VerifyCodeSubmitCallback() {
                                    @Override
                                    public void onSubmit(String inputCode, ImageView imageView) {
                                        requestVoiceVerifyCode(activity, type, phoneCC, phone, inputCode, imageView);
                                    }
                                })) {
                                    LoginVerifyDialogUtil.dismissVerifyDialog();
                                    showErrorToast(activity, meta.getMsg());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // This catch covers any Exception, not only JSON errors, so a failure
                        // inside the branch handling also ends in the generic toast.
                        e.printStackTrace();
                        showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                    }
                } else {
                    showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {

                    AccountSdkLog.debug("requestVoiceVerifyCode:onException " + e.toString());
                }
                // Loading is closed before the toast, the same order as on the success path.
                LoginDialogHelper.dismissLoading();
                showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
            }
        });
    }

    /**
     * Outcome hooks for the registration check and the token request. Every call site checks the
     * callback for null first, so callers may pass null. Each hook is called before the matching
     * toast is posted.
     */
    public interface PhoneVerifyCallback {
        /**
         * Called only by the registration check, for meta code 20162, and only when the server
         * also sent a non-empty message.
         */
        void onVerifyCodeInvalid();

        /**
         * Called when is_registered is anything other than 0. The flow then stops with a toast and
         * makes no token request.
         */
        void onPhoneAlreadyRegistered();

        /**
         * Called after a 0 meta code from the token request, just before finishLogin.
         */
        void onLoginSuccess();

        /**
         * Called for meta code 21304 from the token request, before the server message is toasted.
         */
        void onPasswordRequired();
    }

    /***
     * 判断手机号是否已经注册
     * @param activity
     * @param phoneCC
     * @param phone
     * @param verify_code 手机验证码
     */
    public static void requestIsPhoneRegistered(final AccountSdkVerifyPhoneActivity activity, final String phoneCC, final String phone, final String pwd, final String verify_code, final PhoneVerifyCallback phoneVerifyCallback) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("requestIsPhoneRegistered: begin ");
        }
        LoginDialogHelper.showLoading(activity);
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.phoneRegisteredPath);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", phoneCC);
        params.put("phone", phone);
        // The same verify_code is sent again by requestAccessToken, so it goes out with both
        // requests.
        params.put("verify_code", verify_code);
        RequestUtils.addParamsToRequest(request, false, "", params, false);
        // This request goes through GraceHttpClient.getInstance() directly, where the other
        // requests use RequestUtils.getHttpClient().
        GraceHttpClient.getInstance().enqueueDefault(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String body) {
                // Loading is dismissed here and shown again by requestAccessToken when the number
                // is new, so one spinner closes and another opens.
                LoginDialogHelper.dismissLoading();
                if (statusCode == 200) {

                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {

                        AccountSdkLog.debug("requestIsPhoneRegistered: :" + body);
                    }
                    try {
                        AccountSdkIsRegisteredBean bean = GsonUtils.fromJson(body, AccountSdkIsRegisteredBean.class);
                        if (bean != null) {
                            AccountSdkIsRegisteredBean.MetaBean meta = bean.getMeta();
                            if (meta != null && meta.getCode() == 0) {
                                //手机号是否注册 0 ：未注册 、1：已注册
                                AccountSdkIsRegisteredBean.ResponseInfo responseInfo = bean.getResponse();
                                // Appending "" turns the value into text such as "0" or "1", which
                                // is never empty, so this test passes whenever responseInfo is
                                // non-null. A null responseInfo shows nothing.
                                if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getIs_registered() + "")) {
                                    // Example: is_registered 0 leads to the token request. 1, or
                                    // any other non-zero value, fires onPhoneAlreadyRegistered and
                                    // then toasts a fixed string resource.
                                    if (0 == responseInfo.getIs_registered()) {
                                        //手机号没有被注册过
                                        requestAccessToken(activity, phoneCC, phone, pwd, verify_code, phoneVerifyCallback);

                                    } else {
                                        //手机号已经被注册过
                                        if (phoneVerifyCallback != null) {
                                            phoneVerifyCallback.onPhoneAlreadyRegistered();
                                        }
                                        showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_register_phone_not_set_pwd));
                                    }
                                }
                            } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                // Inside this branch, 20162 also fires onVerifyCodeInvalid before
                                // the toast. Any other non-zero code with a message only gets the
                                // toast, and a non-zero code without a message shows nothing at
                                // all.
                                if (meta.getCode() == 20162) {
                                    if (phoneVerifyCallback != null) {
                                        phoneVerifyCallback.onVerifyCodeInvalid();
                                    }
                                }
                                showErrorToast(activity, meta.getMsg());
                            }
                        } else {
                            showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                    }
                } else {
                    showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {

                    AccountSdkLog.debug("requestIsPhoneRegistered:onException " + e.toString());
                }
                LoginDialogHelper.dismissLoading();
                showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
            }
        });
    }

    /**
     * 应用密码加载登录
     *
     * @param activity
     * @param phoneCC
     * @param phoneNum
     * @param pwd
     * @param verify_code
     */
    private static void requestAccessToken(final AccountSdkVerifyPhoneActivity activity, final String phoneCC, final String phoneNum, final String pwd, final String verify_code, final PhoneVerifyCallback phoneVerifyCallback) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {

            AccountSdkLog.debug("requestAccessToken : " + phoneCC + "|" + phoneNum);
        }
        LoginDialogHelper.showLoading(activity);
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.oauthAccessTokenPath);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("client_secret", AccountSdk.getClientSecretForHost());
        params.put("grant_type", "phone");
        params.put("phone_cc", phoneCC);
        params.put("phone", phoneNum);
        params.put("password", pwd);
        params.put("verify_code", verify_code);
        RequestUtils.addParamsToRequest(request, false, "", params, false);
        RequestUtils.getHttpClient().enqueueDefault(request, new StringResponseCallback() {
            @Override
            public void onError(HttpRequest request, Exception e) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {

                    AccountSdkLog.debug("requestAccessToken :onException " + e.toString());
                }
                LoginDialogHelper.dismissLoading();
                showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
            }

            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String body) {
                LoginDialogHelper.dismissLoading();
                // Any status other than 200 gets the generic error, and the body is not read.
                if (statusCode == 200) {

                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {

                        AccountSdkLog.debug("requestAccessToken: :" + body);
                    }
                    try {
                        AccountSdkLoginResponseBean bean = GsonUtils.fromJson(body, AccountSdkLoginResponseBean.class);
                        if (bean != null) {
                            AccountSdkLoginResponseBean.MetaBean meta = bean.getMeta();
                            // The branches exclude each other. 0 logs in; 21328 toasts and cancels
                            // the countdown; 21304 reports through onPasswordRequired; any other
                            // code is toasted only when it has a message. A null bean or null meta
                            // shows nothing.
                            if (meta != null && meta.getCode() == 0) {
                                //登录完成
                                if (phoneVerifyCallback != null) {
                                    phoneVerifyCallback.onLoginSuccess();
                                }
                                // The callback runs first, then finishLogin. Both are called
                                // directly rather than posted through runOnUiThread.
                                finishLogin(activity, bean);

                            } else if (meta != null && meta.getCode() == 21328) {

                                // The message is toasted and the countdown stopped, but the typed
                                // code stays in its field, unlike the 20162 handling in the code
                                // requests.
                                showErrorToast(activity, meta.getMsg());
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.cancelCountDown();
                                    }
                                });
                            } else if (meta != null && meta.getCode() == 21304) {
                                //提示要设置密码
                                if (phoneVerifyCallback != null) {
                                    phoneVerifyCallback.onPasswordRequired();
                                }
                                showErrorToast(activity, meta.getMsg());
                            } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                showErrorToast(activity, meta.getMsg());
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                    }
                } else {
                    showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                }
            }
        });
    }

}
