/*
 * Sends an email-and-password token request and routes the server's reply to the matching next
 * step. loginByEmail shows a loading indicator and posts the credentials, adding a signed captcha
 * when the user typed one. In the async callback it dismisses the indicator and then branches on
 * the response meta code. Success goes through handleLoginSuccess, some codes open an appeal
 * dialog or a verification web page, and captcha codes may call loginByEmail again with a new
 * captcha. showToast lets the callback post messages onto the activity's UI thread.
 */
package com.renvozo.library.account.util.login;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.res.AccountSdkStringRes;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.LoginVerifyDialogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邮箱登录 Helper
 */
public class EmailLoginHelper {

    /**
     * Serializes the response payload once so the shared success handler receives it as a JSON
     * string. It records a statistics event whose codes differ depending on whether the server
     * reports that this login went through the register process.
     */
    public static void handleLoginSuccess(BaseAccountSdkActivity activity, AccountSdkLoginResponseBean responseBean,
            SceneType sceneType) {
        String loginData = GsonUtils.toJson(responseBean.getResponse());

        if (responseBean.getResponse().isRegister_process()) {
            StatisticsHelper.sendEvent(sceneType, "8", "3", "C8A3L1");
        } else {
            StatisticsHelper.sendEvent(sceneType, "9", "3", "C9A3L1");
        }
        LoginSuccessHandler.loginSuccessAction(activity, 0, "", loginData, false);
    }


    /**
     * Wraps showAppToast in runOnUiThread so it can be called from the HTTP callbacks below,
     * whatever thread they run on.
     */
    public static void showToast(final BaseAccountSdkActivity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showAppToast(message);
            }
        });
    }

    public static void loginByEmail(final BaseAccountSdkActivity activity, final String email, final String pwd, final String captcha,
                             final ImageView imgVCaptcha, final SceneType sceneType) {
        // The loading indicator is dismissed first thing in both onSuccess and onError, so every
        // response path closes it.
        LoginDialogHelper.showLoading(activity);
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.oauthAccessTokenPath);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("client_secret", AccountSdk.getClientSecretForHost());
        params.put("grant_type", "email");
        params.put("email", email);
        params.put("password", pwd);
        params.put("is_register", "0");
        // A captcha is added only when non-empty, and it is passed through
        // LoginDialogHelper.buildSignature rather than sent as entered.
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", LoginDialogHelper.buildSignature(captcha));
        }
        RequestUtils.addParamsToRequest(request, false, "", params, false);

        RequestUtils.getHttpClient().enqueue(request, new StringResponseCallback() {


            @Override
            public void onSuccess(int httpCode, Map<String, List<String>> headers, final String responseBody) {
                LoginDialogHelper.dismissLoading();
                // Any status other than 200 shows the generic request-error toast without reading
                // the body.
                if (httpCode == 200) {
                    try {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            String accountInfo = "url=>" + AccountSdk.getApiHost() + RequestUtils.oauthAccessTokenPath +
                                    ",\nResponse:" + responseBody;
                            AccountSdkLog.debug(accountInfo);
                        }
                        AccountSdkLoginResponseBean bean = GsonUtils.fromJson(responseBody, AccountSdkLoginResponseBean.class);
                        // If parsing yields null or the meta block is missing, no branch matches
                        // and nothing is shown beyond the closed loading indicator.
                        if (null != bean) {
                            AccountSdkLoginResponseBean.MetaBean meta = bean.getMeta();
                            if (meta != null && meta.getCode() == 0) {
                                StatisticsHelper.sendEvent(sceneType, "9", "3", "C9A3L1");
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                handleLoginSuccess(activity, bean, sceneType);
                            } else if (meta != null && meta.getCode() == 40719 && !TextUtils
                                    .isEmpty(meta.getMsg())) {
                                // Reached for code 40719 only when the server also sent a message.
                                // The email is turned into an appeal URL, which is passed in the
                                // dialog's title argument along with the message and the sid.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                String title = LoginDialogHelper.buildAppealEmailUrl(email);
                                LoginDialogHelper.showAppealDialog(activity, meta.getMsg(), title, meta
                                        .getSid());
                            } else if (meta != null && meta.getCode() == 26083 && (meta != null && !TextUtils
                                    .isEmpty(meta.getMsg()))) {
                                // Code 26083 with a message toasts it and opens the client web
                                // page for login protection, appending the server's sid as
                                // "&sid=<sid>".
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
                                                    loginByEmail(activity, email, pwd, captcha, imgVCaptcha, sceneType);
                                                }
                                            })) {
                                // Reached only when handleVerifyError returns false for this code,
                                // and then the verify dialog is closed and the server message
                                // toasted. When it returns true, its submit callback calls
                                // loginByEmail again with the same email and password plus the
                                // newly entered captcha, repeating this whole flow.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                showToast(activity, meta.getMsg());
                            }
                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        // Malformed JSON is caught here and shown as the same generic request
                        // error as a non-200 status. Other exception types are not caught by this
                        // block.
                        showToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                    }
                } else {
                    String errorMsg = activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error);
                    showToast(activity, errorMsg);
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                LoginDialogHelper.dismissLoading();
                String errorMsg = activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error);
                showToast(activity, errorMsg);
            }
        });
    }
}
