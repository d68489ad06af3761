/*
 * Runs the phone sign-up flow: a password-strength check followed by a request for an SMS
 * verification code. checkPasswordStrength sends the password, and on meta code 0 passes all its
 * arguments on to requestSmsVerify. requestSmsVerify stores the phone country code, number and
 * password in public static fields, then requests a register-type code, with a captcha signature
 * when one is given. On success it starts the phone verify screen with a data bean. Code 40719
 * opens an appeal dialog. Other codes go to handleVerifyError, whose retry rebuilds the request
 * from the static fields. Network details are logged only when the debug level is not NONE.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkResponseBaseBean;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.login.LoginDialogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.renvozo.library.account.res.AccountSdkStringRes.accountsdk_login_request_error;

/**
 * 登录工具类
 */
public class PhoneVerifyHelper {
    /**
     * Overwritten on every requestSmsVerify call and read back by its captcha retry callback;
     * being public, any class can read or replace them in between.
     */
    public static String phoneCC;
    public static String phoneNum;
    public static String pwd;

    /**
     * Wraps the toast in runOnUiThread so it can be called from the network callbacks.
     */
    public static void showErrorMessage(final BaseAccountSdkActivity activity, final String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showAppToast(errorMessage);
            }
        });
    }

    //校验密码强度,通过后发送短信验证码
    public static void checkPasswordStrength(final BaseAccountSdkActivity activity, final String phoneCC, final String phoneNum, final String password, final String signatureCaptcha, final ImageView captchaImageView) {
        // Loading is shown before any logging or request work, and each callback path dismisses it
        // first.
        LoginDialogHelper.showLoading(activity);
        // Phone details reach the debug log only when a debug level is set.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("requestIsPasswordStrong :" + phoneCC + " | " + phoneNum);
        }
        final HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.passwordStrengthPath);
        final HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("password", password);
        RequestUtils.addParamsToRequest(request, false, "", params, false);
        RequestUtils.getHttpClient().enqueue(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int httpCode, Map<String, List<String>> headers, String json) {
                LoginDialogHelper.dismissLoading();
                if (httpCode == 200) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("requestLoginSmsVerify:" + json);
                    }
                    try {
                        AccountSdkResponseBaseBean bean = GsonUtils.fromJson(json, AccountSdkResponseBaseBean.class);
                        if (bean != null) {
                            AccountSdkResponseBaseBean.MetaBean metaBean = bean.getMeta();
                            if (metaBean != null && (metaBean).getCode() == 0) {//密码强度校验通过
                                // The captcha and image view go through unchanged, so a captcha
                                // supplied before the strength check is reused for the SMS
                                // request.
                                requestSmsVerify(activity, phoneCC, phoneNum, password, signatureCaptcha, captchaImageView);
                            } else {
                                //接口请求异常
                                if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                    showErrorMessage(activity, metaBean.getMsg());
                                }
                            }
                        } else {//请求解析错误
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

            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                // Logs the exception text before closing loading and showing the generic error.
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("requestLoginSmsVerify onException:" + e.toString());
                }
                LoginDialogHelper.dismissLoading();
                //请求异常
                showErrorMessage(activity, activity.getResources().getString(accountsdk_login_request_error));
            }
        });
    }

    //发送短信验证码
    public static void requestSmsVerify(final BaseAccountSdkActivity activity, final String phoneCC, final String phoneNum, final String pwd, final String signatureCaptcha, final ImageView captchaImageView) {
        // Stored before the request is sent so the retry callback can rebuild it even when called
        // with a new captcha only.
        PhoneVerifyHelper.phoneCC = phoneCC;
        PhoneVerifyHelper.phoneNum = phoneNum;
        PhoneVerifyHelper.pwd = pwd;
        LoginDialogHelper.showLoading(activity);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("requestLoginSmsVerify :" + phoneCC + " | " + phoneNum);
        }
        final HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.textVerifyCodePath);
        final HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", phoneCC);
        params.put("phone", phoneNum);
        // Always a register-type code, and ignore_already_registered "1" is sent on every call.
        params.put("type", "register");
        params.put("ignore_already_registered", "1");

        // Stays null when no captcha is given, and that null reaches the verify screen through
        // setCaptcha.
        String signature = null;
        if (!TextUtils.isEmpty(signatureCaptcha)){
            //有验证码要求,图形验证码处理signatureCaptcha
            signature = LoginDialogHelper.buildSignature(signatureCaptcha);
            params.put("captcha", signature);
        }
        RequestUtils.addParamsToRequest(request, false, "", params, false);
        // Copied to a final local because the anonymous callback can capture only effectively
        // final locals.
        final String finalSignature = signature;
        RequestUtils.getHttpClient().enqueue(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int httpCode, Map<String, List<String>> headers, String json) {
                LoginDialogHelper.dismissLoading();
                if (httpCode == 200) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("requestLoginSmsVerify:" + json);
                    }
                    try {
                        AccountSdkSmsVerifyBean bean = GsonUtils.fromJson(json, AccountSdkSmsVerifyBean.class);
                        if (bean != null) {
                            AccountSdkSmsVerifyBean.MetaBean metaBean = bean.getMeta();
                            // Code 0 closes the verify dialog and moves on to the verify screen;
                            // nothing is cached beyond the static fields.
                            if (metaBean != null && (metaBean).getCode() == 0) {//获取验证码成功
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                AccountSdkVerifyPhoneDataBean beanPara = new AccountSdkVerifyPhoneDataBean();
                                // The signature sent with this request, or null, is passed on
                                // together with the phone details and password.
                                beanPara.setCaptcha(finalSignature);
                                beanPara.setFrom(1);
                                beanPara.setPhoneCC(phoneCC);
                                beanPara.setPhoneNum(phoneNum);
                                beanPara.setPwd(pwd);
                                // The data bean's from value is fixed at 1 for this path.
                                AccountSdkVerifyPhoneActivity.start2(activity, beanPara);
                            } else if(metaBean != null && metaBean.getCode() == 40719
                                    && !TextUtils.isEmpty(metaBean.getMsg())) {
                                // Code 40719 with a non-empty message shows the appeal dialog,
                                // built from this request's phone details and the response sid.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                LoginDialogHelper.showAppealDialog(activity, metaBean.getMsg()
                                        ,LoginDialogHelper.buildAppealPhoneUrl(phoneCC, phoneNum)
                                        , metaBean.getSid());
                            } else {
                                //接口请求异常
                                if (metaBean != null && !LoginVerifyDialogUtil.handleVerifyError(activity, metaBean.getCode(), metaBean.getMsg(), captchaImageView, new LoginVerifyDialogUtil.VerifyCodeSubmitCallback() {
                                    @Override
                                    public void onSubmit(String signatureCaptcha, ImageView captchaImageView) {
                                        // The retry reads the static fields instead of the
                                        // captured parameters; they match unless another call
                                        // overwrote them in the meantime.
                                        requestSmsVerify(activity, PhoneVerifyHelper.phoneCC, PhoneVerifyHelper.phoneNum, PhoneVerifyHelper.pwd, signatureCaptcha, captchaImageView);
                                    }
                                })){
                                    // Reached when handleVerifyError returns false: the dialog is
                                    // closed and the server message is toasted, even if that
                                    // message is empty.
                                    LoginVerifyDialogUtil.dismissVerifyDialog();
                                    showErrorMessage(activity, metaBean.getMsg());
                                }
                            }
                        } else {//请求解析错误
                            // A null bean shows the generic error, the same as a JSON syntax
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

            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                // Failure logging is controlled by the same debug-level check as the request
                // logging.
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("requestLoginSmsVerify onException:" + e.toString());
                }
                LoginDialogHelper.dismissLoading();
                //请求异常
                showErrorMessage(activity, activity.getResources().getString(accountsdk_login_request_error));
            }
        });
    }

}
