/*
 * Runs the email sign-up flow against the account API, using static fields to carry state between
 * steps. requestEmailLogin sends only the password to the password-strength endpoint. On meta code
 * 0 it caches the email, password and activity in static fields and opens a local web view on a
 * recaptcha page. requestEmailRegister takes no email or activity arguments and reads those cached
 * fields, so it depends on a successful requestEmailLogin first. If the create-account response
 * asks for email verification, it stores register_token and calls requestEmailCode, which on
 * success opens the email verify screen with that token. Otherwise it completes login through
 * LoginSuccessHandler.
 */
package com.renvozo.library.account.util;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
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
import com.renvozo.library.account.webauth.AccountSdkWebAuthHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.renvozo.library.account.res.AccountSdkStringRes.accountsdk_login_request_error;

/**
 * 登录工具类
 */
public class EmailRegisterHelper {

    /**
     * Start as empty strings and are written only after a successful password check in
     * requestEmailLogin; requestEmailRegister sends them, so every caller shares them and a later
     * flow overwrites an earlier one.
     */
    private static String email = "";
    private static String password = "";
    /**
     * Null until a register response carries register_token, and never cleared afterwards, so the
     * verify screen receives the most recent token from any flow.
     */
    private static String registerToken;//邮箱注册时候生成的token
    /**
     * Stays null until requestEmailLogin succeeds; requestEmailRegister and its callbacks use it
     * for loading, toasts and navigation.
     */
    private static BaseAccountSdkActivity activity;

    /**
     * Posts the toast through runOnUiThread so the HTTP callbacks can call it whatever thread they
     * run on.
     */
    public static void showErrorMessage(final BaseAccountSdkActivity activity, final String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showAppToast(errorMessage);
            }
        });
    }

    /**
     * The token comes from the static registerToken, not from a parameter, so it is null if no
     * register response has supplied one; the result returns to the caller's onActivityResult with
     * request code 18.
     */
    public static void startVerifyEmailActivity(final BaseAccountSdkActivity activity, final String email, final String pwd) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginVerifyDialogUtil.dismissVerifyDialog();
                Intent intent = new Intent(activity, AccountSdkVerifyEmailActivity.class);
                intent.putExtra("email", email);
                intent.putExtra("pwd", pwd);
                intent.putExtra("token", registerToken);
                activity.startActivityForResult(intent, 18);
            }
        });
    }

    /**
     * Sends only the password for a strength check; the email is not part of this request and is
     * cached only once the server answers with meta code 0.
     */
    public static void requestEmailLogin(final BaseAccountSdkActivity activity, final String email, final String pwd, final ImageView captchaImageView) {
        LoginDialogHelper.showLoading(activity);
        final HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.passwordStrengthPath);
        final HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("password", pwd);
        RequestUtils.addParamsToRequest(request, false, "", params, false);
        //发送请求
        RequestUtils.getHttpClient().enqueue(request, new StringResponseCallback() {
            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                LoginDialogHelper.dismissLoading();
                //请求异常
                showErrorMessage(activity, activity.getResources().getString(accountsdk_login_request_error));
            }

            @Override
            public void onSuccess(int httpCode, Map<String, List<String>> headers, String json) {
                LoginDialogHelper.dismissLoading();
                // Any status other than 200 gets the generic error toast without parsing the body.
                if (httpCode == 200) {
                    try {
                        AccountSdkResponseBaseBean bean = GsonUtils.fromJson(json, AccountSdkResponseBaseBean.class);
                        if (bean != null) {
                            AccountSdkResponseBaseBean.MetaBean metaBean = bean.getMeta();
                            // Code 0 is success; a non-zero code with an empty message just
                            // dismisses loading and shows nothing.
                            if (metaBean != null && (metaBean).getCode() == 0) {//请求成功
                                // Cached before the web view opens so the register step that
                                // follows can read them from the static fields.
                                EmailRegisterHelper.email = email;
                                EmailRegisterHelper.password = pwd;
                                EmailRegisterHelper.activity = activity;
                                AccountSdkWebViewActivity.startLocalWebView(activity, AccountSdkWebAuthHelper.getBaseUrl()
                                        + "/#!/web/google/recaptcha");
                            } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                //接口请求失败
                                showErrorMessage(activity, metaBean.getMsg());
                            }
                        } else {//请求解析错误
                            // A null bean, for example from an empty body, is treated as a parse
                            // failure.
                            showErrorMessage(activity, activity.getResources().getString(accountsdk_login_request_error));
                        }

                    } catch (JsonSyntaxException e) {//请求解析错误
                        e.printStackTrace();
                        showErrorMessage(activity, activity.getResources().getString(accountsdk_login_request_error));
                    }
                } else {//请求失败
                    showErrorMessage(activity, activity.getResources().getString(accountsdk_login_request_error));
                }
            }
        });
    }

    /**
     * Requests an email verification code of the given type, attaching a captcha signature only
     * when one is supplied. On meta code 0 it opens the verify screen. Other codes go to
     * handleVerifyError with a retry callback that calls this method again using the captcha the
     * user enters.
     */
    public static void requestEmailCode(final BaseAccountSdkActivity activity, final String email, final String pwd, final String type, String signatureCaptcha, final ImageView captchaImageView) {
        LoginDialogHelper.showLoading(activity);
        final HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.sendEmailVerifyCodePath);
        final HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("email", email);
        params.put("type", type);
        // Null or empty signatureCaptcha leaves out the captcha parameter, as on the first call
        // from requestEmailRegister.
        if (!TextUtils.isEmpty(signatureCaptcha)){
            //有验证码要求,图形验证码处理signatureCaptcha
            String signature = LoginDialogHelper.buildSignature(signatureCaptcha);
            params.put("captcha", signature);
        }
        RequestUtils.addParamsToRequest(request, false, "", params, false);
        //发送请求
        RequestUtils.getHttpClient().enqueue(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int httpCode, Map<String, List<String>> headers, String json) {
                LoginDialogHelper.dismissLoading();
                if (httpCode == 200) {
                    try {
                        AccountSdkResponseBaseBean bean = GsonUtils.fromJson(json, AccountSdkResponseBaseBean.class);
                        // Unlike requestEmailLogin, a null bean here shows no message; only the
                        // loading dialog is closed.
                        if (bean != null) {
                            AccountSdkResponseBaseBean.MetaBean metaBean = bean.getMeta();
                            if (metaBean != null && (metaBean).getCode() == 0) {//获取验证码成功
                                // The verify dialog is closed here and again inside
                                // startVerifyEmailActivity on the UI thread.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                EmailRegisterHelper.startVerifyEmailActivity(activity, email, pwd);
                            } else {
                                //接口请求异常
                                if (metaBean != null) {
                                    // A false return means handleVerifyError did not take up this
                                    // code, so the dialog is closed and the server message is
                                    // toasted; a null meta shows nothing.
                                    if (!LoginVerifyDialogUtil.handleVerifyError(activity, metaBean.getCode(), metaBean.getMsg(), captchaImageView, new LoginVerifyDialogUtil.VerifyCodeSubmitCallback() {
                                        @Override
                                        public void onSubmit(String signatureCaptcha, ImageView captchaImageView) {
                                            // The retry always sends type "register", whatever
                                            // type the first call used.
                                            requestEmailCode(activity, email, pwd, "register", signatureCaptcha, captchaImageView);
                                        }
                                    })){
                                        LoginVerifyDialogUtil.dismissVerifyDialog();
                                        showErrorMessage(activity, metaBean.getMsg());
                                    }
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {//请求解析错误
                        e.printStackTrace();
                        showErrorMessage(activity, activity.getResources().getString(accountsdk_login_request_error));
                    }
                } else {//请求失败
                    showErrorMessage(activity, activity.getResources().getString(accountsdk_login_request_error));
                }
            }

            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                LoginDialogHelper.dismissLoading();
                //请求异常
                showErrorMessage(activity, activity.getResources().getString(accountsdk_login_request_error));
            }
        });
    }

    //注册账号到后台
    public static void requestEmailRegister(String captcha) {
        // Uses the static email, password and activity from requestEmailLogin. The captcha string
        // goes out as recaptcha, and is left out when empty.
        LoginDialogHelper.showLoading(activity);
        final HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.createAccountPath);
        final HashMap<String, String> params = RequestUtils.buildDefaultParams();
        // Besides the defaults, the request carries the host's client secret, grant_type "email"
        // and is_register "1".
        params.put("client_secret", AccountSdk.getClientSecretForHost());
        params.put("grant_type", "email");
        params.put("email", email);
        params.put("password", password);
        params.put("is_register", "1");
        if(!TextUtils.isEmpty(captcha)) {
            params.put("recaptcha", captcha);
        }
        RequestUtils.addParamsToRequest(request, false, "", params, false);
        //发送请求
        RequestUtils.getHttpClient().enqueue(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int httpCode, Map<String, List<String>> headers, String json) {
                LoginDialogHelper.dismissLoading();
                if (httpCode == 200) {
                    // Stays false unless the response explicitly says verification is needed, so a
                    // missing field leads to the login branch.
                    boolean isVerifyEmail = false;
                    try {
                        AccountSdkResponseBaseBean bean = GsonUtils.fromJson(json, AccountSdkResponseBaseBean.class);
                        if (bean != null) {
                            AccountSdkResponseBaseBean.MetaBean metaBean = bean.getMeta();
                            if (metaBean != null && (metaBean).getCode() == 0) {//注册请求成功
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                Object responseObj = bean.getResponse();
                                // A null response becomes "", which skips parsing. A malformed
                                // string throws JSONException, which is printed and swallowed,
                                // leaving isVerifyEmail false and registerToken unchanged.
                                String responseStr = responseObj == null ? "" : responseObj.toString();
                                if (!TextUtils.isEmpty(responseStr)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseObj.toString());
                                        if (jsonObject.has("need_verify_email")) {
                                            // Boolean.valueOf is true only for "true" in any case.
                                            // For example, "true" gives true, while "1" or "yes"
                                            // gives false and falls through to login.
                                            isVerifyEmail = Boolean.valueOf(jsonObject.getString("need_verify_email"));
                                        }
                                        if(jsonObject.has("register_token")) {
                                            // Stored statically so startVerifyEmailActivity can
                                            // pass it to the verify screen later.
                                            registerToken = jsonObject.getString("register_token");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (isVerifyEmail) {//跳转邮箱验证页面
                                    // Empty captcha and null image view mean the first code
                                    // request goes out without a captcha parameter.
                                    EmailRegisterHelper.requestEmailCode(activity, getEmail(), password, "register", "", null);
                                } else {
                                    LoginVerifyDialogUtil.dismissVerifyDialog();
                                    // The same JSON is parsed a second time as a login bean. Its
                                    // meta must also report code 0 before the response is
                                    // serialized back to JSON and handed to LoginSuccessHandler.
                                    AccountSdkLoginResponseBean loginResponseBean = GsonUtils.fromJson(json, AccountSdkLoginResponseBean.class);

                                    AccountSdkLoginResponseBean.MetaBean metaBean2 = loginResponseBean.getMeta();
                                    if (metaBean2 != null && (metaBean2).getCode() == 0) {//请求成功
                                        // A statistics event is sent before the login hand-off, so
                                        // it is sent only on this success path.
                                        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "8", "3", "C8A3L1");
                                        String accountSdkLoginbeanJson = GsonUtils.toJson(loginResponseBean.getResponse());
                                        LoginSuccessHandler.loginSuccessAction(activity, 0, "", accountSdkLoginbeanJson, false);
                                    } else if (metaBean2 != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                        //接口请求失败
                                        showErrorMessage(activity, metaBean.getMsg());
                                    }
                                }
                            } else if (metaBean != null && metaBean.getCode() == 40719 && !TextUtils.isEmpty(metaBean.getMsg())) {
                                // Code 40719 with a non-empty message shows the appeal dialog,
                                // built from the cached email and the response sid, in place of a
                                // toast.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                LoginDialogHelper.showAppealDialog(activity, metaBean.getMsg()
                                        , LoginDialogHelper.buildAppealEmailUrl(getEmail())
                                        , metaBean.getSid());
                            } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                // Any other code with a message closes the verify dialog and
                                // toasts it; an empty message shows nothing.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                showErrorMessage(activity, metaBean.getMsg());
                            }
                        }

                    } catch (JsonSyntaxException e) {//请求解析错误
                        e.printStackTrace();
                        showErrorMessage(activity, activity.getResources().getString(accountsdk_login_request_error));
                    }
                } else {//请求失败
                    showErrorMessage(activity, activity.getResources().getString(accountsdk_login_request_error));
                }
            }

            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                LoginDialogHelper.dismissLoading();
                //请求异常
                showErrorMessage(activity, activity.getResources().getString(accountsdk_login_request_error));
            }
        });

    }

    /**
     * Package-private accessor that returns "" until requestEmailLogin has succeeded once.
     */
    static String getEmail() {
        return email;
    }

}
