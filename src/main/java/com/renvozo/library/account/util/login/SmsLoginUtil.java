/*
 * Requests SMS login codes and signs in with them against the account API. sendSmsCode stores the
 * phone number in the static last-phone fields, sends it with an optional signed captcha, and
 * reports back through SmsCallback. When the server asks for an image captcha,
 * LoginVerifyDialogUtil collects one and resubmits by calling sendSmsCode again with the stored
 * number. loginByVerifyCode then trades the received code, plus the captcha signature passed to
 * onSuccess, for a login at the OAuth token endpoint. Errors are shown as toasts posted to the UI
 * thread by showErrorOnUi.
 */
package com.renvozo.library.account.util.login;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.res.AccountSdkStringRes;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.LoginVerifyDialogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsLoginUtil {

    /**
     * Overwritten at the start of each sendSmsCode call. The captcha resubmit reads these fields
     * rather than its own arguments, so the most recent send decides which number is retried.
     */
    public static String lastPhoneCc;
    public static String lastPhoneNumber;

    /**
     * onSuccess receives the phone number as sent and the signed captcha, or null when none was
     * entered, which can be passed as loginByVerifyCode's signature. onError fires only on the
     * generic-error paths, not when the server's own message is shown.
     */
    public interface SmsCallback {
        void onSuccess(String lastPhoneCc, String lastPhoneNumber, @Nullable String captcha);

        void onError();
    }

    /**
     * Shows loading, then sends phone_cc and phone to the verify-code path and handles the reply.
     * Code 0 closes any captcha dialog and calls onSuccess. Code 40719 with a message opens the
     * appeal dialog. Codes accepted by handleVerifyError keep the captcha dialog open and resubmit
     * through this method. Any other non-null meta closes the dialog and shows its message. Parse,
     * HTTP and network failures show a generic error and call onError. A body whose meta is null
     * ends with only the loading dismissed.
     */
    public static void sendSmsCode(final BaseAccountSdkActivity activity, final SceneType sceneType, final String inputPhoneCc, final String inputPhoneNumber, final String verifyCode, final ImageView verifyImageView, final SmsCallback callback) {
        LoginDialogHelper.showLoading(activity);
        lastPhoneCc = inputPhoneCc;
        lastPhoneNumber = inputPhoneNumber;

        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.loginVerifyCodePath);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", inputPhoneCc);
        params.put("phone", inputPhoneNumber);
        String verifyCodeNew = null;
        if (!TextUtils.isEmpty(verifyCode)) {
            // The raw captcha is never sent, only its signature from buildSignature, and that
            // signature is also what onSuccess hands back.
            verifyCodeNew = LoginDialogHelper.buildSignature(verifyCode);
            params.put("captcha", verifyCodeNew);
        }
        //全屏场景不传 login_scene_type
        if (SceneType.FULL_SCREEN != sceneType && null != sceneType) {
            params.put("login_scene_type", sceneType.getType());
        }
        // This final copy lets the callback return the signature, which is null when no captcha
        // was entered.
        final String verifyCodeRequest = verifyCodeNew;

        RequestUtils.addParamsToRequest(request, false, "", params, false);
        RequestUtils.getHttpClient().enqueue(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int httpCode, Map<String, List<String>> map, String json) {
                LoginDialogHelper.dismissLoading();
                if (httpCode == 200) {
                    try {
                        AccountSdkSmsVerifyBean bean = GsonUtils.fromJson(json, AccountSdkSmsVerifyBean.class);
                        if (bean != null) {
                            AccountSdkSmsVerifyBean.MetaBean meta = bean.getMeta();
                            if (meta != null && meta.getCode() == 0) {
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                callback.onSuccess(inputPhoneCc, inputPhoneNumber, verifyCodeRequest);
                            } else if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                LoginDialogHelper.showAppealDialog(activity, meta.getMsg(), LoginDialogHelper.buildAppealPhoneUrl(inputPhoneCc, inputPhoneNumber), meta.getSid());
                            } else if (meta != null && !LoginVerifyDialogUtil.handleVerifyError(
                                    activity,
                                    meta.getCode(),
                                    meta.getMsg(),
                                    verifyImageView, new LoginVerifyDialogUtil.VerifyCodeSubmitCallback() {
                                        @Override
                                        public void onSubmit(String newVerifyCode, ImageView newVerifyImageView) {
                                            // Re-enters with the stored phone fields, which still
                                            // hold this call's number unless another send has run
                                            // since.
                                            sendSmsCode(activity, sceneType, lastPhoneCc, lastPhoneNumber, newVerifyCode, newVerifyImageView, callback);
                                        }
                                    }
                            )) {
                                // handleVerifyError returning false means the code is not a
                                // captcha case, so the dialog is closed and the server message is
                                // shown instead.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                showErrorOnUi(activity, meta.getMsg());
                            }
                        } else {
                            showErrorOnUi(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showErrorOnUi(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                } else {
                    showErrorOnUi(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                LoginDialogHelper.dismissLoading();
                showErrorOnUi(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Posts to the UI thread, so network callbacks can call this directly.
     */
    public static void showErrorOnUi(final BaseAccountSdkActivity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showAppToast(msg);
            }
        });
    }

    /**
     * Trades phone number and SMS code for a login with grant_type
     * phone_login_by_login_verify_code, adding captcha only when a signature is present. Code 0
     * records a registration or login event, always as full screen, and completes the login. Code
     * 40719 with a message opens the appeal dialog. Code 24004 shows its message and closes the
     * captcha dialog. Any other message is shown as a toast. There is no callback, and a null body
     * or a meta with no message ends with only the loading dismissed.
     */
    public static void loginByVerifyCode(final BaseAccountSdkActivity activity, @Nullable String signature, final String phoneCc, final String mPhone, String verifyCode) {
        LoginDialogHelper.showLoading(activity);

        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.oauthAccessTokenPath);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("client_secret", AccountSdk.getClientSecretForHost());
        params.put("grant_type", "phone_login_by_login_verify_code");
        params.put("phone_cc", phoneCc);
        params.put("phone", mPhone);
        params.put("verify_code", verifyCode);
        if (!TextUtils.isEmpty(signature)) {
            params.put("captcha", signature);
        }
        RequestUtils.addParamsToRequest(request, false, "", params, false);
        RequestUtils.getHttpClient().enqueue(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int httpCode, Map<String, List<String>> map, String json) {
                LoginDialogHelper.dismissLoading();
                if (httpCode == 200) {
                    try {
                        AccountSdkLoginResponseBean bean = GsonUtils.fromJson(json, AccountSdkLoginResponseBean.class);
                        if (bean != null) {
                            AccountSdkLoginResponseBean.MetaBean meta = bean.getMeta();
                            if (meta != null && meta.getCode() == 0) {

                                //对登录注册流程类型进行统计
                                if (bean.getResponse().isRegister_process()) {
                                    StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "4", "3", "C4A3L2");
                                } else {
                                    StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "4", "3", "C4A3L1");
                                }
                                String response = GsonUtils.toJson(bean.getResponse());
                                // Passes 0 and an empty operator name, where the operator path
                                // passes 1 and the carrier name.
                                LoginSuccessHandler.loginSuccessAction(activity, 0, "", response, false);
                            } else if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                                LoginDialogHelper.showAppealDialog(activity, meta.getMsg(), LoginDialogHelper.buildAppealPhoneUrl(phoneCc, mPhone), meta.getSid());

                            } else if (meta != null && meta.getCode() == 24004) {
                                //隐藏图形验证码
                                showErrorOnUi(activity, meta.getMsg());
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                            } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                showErrorOnUi(activity, meta.getMsg());
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showErrorOnUi(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                    }
                } else {
                    showErrorOnUi(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                LoginDialogHelper.dismissLoading();
                showErrorOnUi(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
            }
        });

    }
}
