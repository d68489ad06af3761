/*
 * Exchanges a third-party platform token for an account login and routes the server's answer to
 * the right follow-up. loginWithPlatform shows the loading dialog, posts the token with default
 * parameters to the OAuth access-token path, and dismisses the loading dialog at the start of both
 * callbacks. Meta code 0 goes to handleLoginSuccess, which sends a statistics event by login type
 * and then either completes the login through LoginSuccessHandler or asks the user to bind a
 * phone. Codes 40719 and 26083 open an appeal dialog or the login-protect page, other failures
 * show a toast, and the bind dialog is kept in a static field until it is dismissed.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.MTAccount.PlatformToken;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.LoginVerifyDialogUtil;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.library.util.ui.widget.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方登录
 */
public class ThirdPartyLogin {
    /**
     * Current bind-phone dialog. It is set on the UI thread and cleared by its dismiss listener.
     */
    private static AccountSdkLoginBaseDialog bindDialog = null;

    /**
     * 使用第三方平台token请求登录
     */
    public static void loginWithPlatform(final Activity activity, final PlatformToken platformToken, final AccountSdkPlatform platform) {
        // Shown before the request is enqueued; onSuccess and onError both dismiss it as their
        // first step.
        LoginDialogHelper.showLoading(activity);

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getApiHost() + RequestUtils.oauthAccessTokenPath);

        // The default parameters plus the external-account grant carry the platform's access
        // token, expiry and refresh token. client_secret comes from the SDK configuration for the
        // current host.
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("client_secret", AccountSdk.getClientSecretForHost());
        params.put("grant_type", "external_account");
        params.put("platform", platform.getValue());
        params.put("external_token", platformToken.getAccessToken());
        params.put("expires_in", platformToken.getExpiresIn());
        params.put("refresh_token", platformToken.getRefreshToken());
        // This flag is sent only when the client config allows associated phones. The same config
        // later decides whether an associated phone is enough to skip binding.
        if(AccountSdk.getClientConfigs().getBinding_phone_allow_assoc()){
            params.put("client_config_bind_phone_allow_assoc", "1");
        }
        RequestUtils.addParamsToRequest(httpRequest, false, "", params, false);

        GraceHttpClient.getInstance().enqueue(httpRequest, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headerLists, String responseBody) {
                LoginDialogHelper.dismissLoading();

                // A status other than 200, a null parsed body or malformed JSON all end in the
                // generic request-error toast.
                if (statusCode == 200) {
                    try {
                        AccountSdkLoginResponseBean accountSdkLoginResponseBean = GsonUtils.fromJson(responseBody, AccountSdkLoginResponseBean.class);

                        if (accountSdkLoginResponseBean != null) {
                            final AccountSdkLoginResponseBean.MetaBean metaBean = accountSdkLoginResponseBean.getMeta();
                            // Branches on the meta code in order: 0, then 40719, then 26083, then
                            // any other code that has a message. A null meta, or a failure code
                            // with an empty message, ends silently once the loading dialog is
                            // closed.
                            if (metaBean != null && metaBean.getCode() == 0) {
                                AccountSdkLoginSuccessBean accountSdkLoginSuccessBean = accountSdkLoginResponseBean.getResponse();

                                //登录成功,处理登录逻辑
                                handleLoginSuccess(activity, platform.getValue(), accountSdkLoginSuccessBean);
                            } else if (metaBean != null && metaBean.getCode() == 40719) {
                                //登录失败，弹出申诉框
                                if (!TextUtils.isEmpty(metaBean.getMsg())) {
                                    // Code 40719 shows a confirm dialog whose confirm button opens
                                    // a phone appeal with no phone prefilled and the response sid
                                    // appended. Nothing is shown when the message is empty.
                                    LoginDialogHelper.showAppealDialog(activity, metaBean.getMsg(), LoginDialogHelper.buildAppealPhoneUrl("", ""),
                                            metaBean.getSid());
                                }
                            } else if (metaBean != null && metaBean.getCode() == 26083) {
                                //登录失败，打开登录保护验证页
                                if (!TextUtils.isEmpty(metaBean.getMsg())) {
                                    // Code 26083 closes any open verify dialog, toasts the
                                    // message, and opens the login-protect page with the sid and
                                    // platform appended. All of this is skipped when the message
                                    // is empty.
                                    LoginVerifyDialogUtil.dismissVerifyDialog();
                                    showLoginFail(activity, metaBean.getMsg());

                                    String replenish = "&sid=" + metaBean.getSid() + "&platform=" + platform.getValue();
                                    final String thirdPlatformAuthUrl = "/index.html#/client/dispatch?action=login_protect_verify";
                                    AccountSdkWebViewActivity.startWebViewWithClientPage(activity, AccountSdk.getClientIdForHost(), thirdPlatformAuthUrl, replenish);
                                }
                            } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                //登录失败
                                showLoginFail(activity, metaBean.getMsg());
                            }
                        } else {
                            //登录失败
                            showLoginFail(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                        }
                    } catch (JsonSyntaxException e) {
                        // Parse errors are always printed, whereas onError prints its exception
                        // only when debug logging is on.
                        e.printStackTrace();
                        //登录失败
                        showLoginFail(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } else {
                    //登录失败
                    showLoginFail(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }

            @Override
            public void onError(HttpRequest httpRequest, Exception exception) {
                LoginDialogHelper.dismissLoading();
                //登录失败
                showLoginFail(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));

                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    exception.printStackTrace();
                }
            }
        });
    }

    //登录失败提示
    public static void showLoginFail(final Activity activity, final String message) {
        // Logs the message when debug logging is on. A non-empty message is toasted on the UI
        // thread with the application context; an empty or null message shows nothing.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("AccountSdkLoginActivity loginFail:" + message);
        }

        if (!TextUtils.isEmpty(message)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(activity.getApplicationContext(), message);
                }
            });
        }
    }

    /**
     * A null success bean does nothing. Otherwise the bean is serialized back to JSON, which is
     * used to resolve the login type for the statistics event and is also the payload handed to
     * binding or LoginSuccessHandler. Login types 1 and 2 each send their own event; any other
     * type sends none.
     */
    private static void handleLoginSuccess(final Activity activity, final String platform, AccountSdkLoginSuccessBean accountSdkLoginSuccessBean) {
        if (accountSdkLoginSuccessBean != null) {
            AccountSdkLoginSuccessBean.UserBean userBean = accountSdkLoginSuccessBean.getUser();
            final String loginData = GsonUtils.toJson(accountSdkLoginSuccessBean);
            final int loginType = LoginSuccessHandler.resolveLoginType(loginData);
            if (loginType == 1) {
                StatisticsHelper.sendEvent(null, "2", "3", "C2A3L2");
            } else if (loginType == 2) {
                StatisticsHelper.sendEvent(null, "2", "3", "C2A3L1");
            }

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info(RequestUtils.oauthAccessTokenPath + " loginSuccess loginData:" + loginData);
            }

            // When the server asks for a phone, binding is required only if the user has none.
            // With associated phones allowed, either the associated phone or the phone is enough;
            // otherwise only the phone counts. A null user always requires binding. For example,
            // with association allowed, an empty phone and a set associated phone, no bind dialog
            // is shown.
            if (accountSdkLoginSuccessBean.isNeed_phone()) {
                /**绑定手机号码*/
                boolean needBind;
                if(AccountSdk.getClientConfigs().getBinding_phone_allow_assoc()) {
                    needBind = userBean == null || (TextUtils.isEmpty(userBean.getAssoc_phone()) && TextUtils.isEmpty(userBean.getPhone()));
                }else{
                    needBind = userBean == null || TextUtils.isEmpty(userBean.getPhone());
                }
                if (needBind) {
                    showBindPhoneDialog(activity, platform, loginData);
                } else {
                    // Both paths that skip binding call loginSuccessAction with the same
                    // arguments, isV9 set to 0 and the last flag false.
                    int isV9 = 0;
                    LoginSuccessHandler.loginSuccessAction(activity, isV9, platform, loginData, false);
                }
            } else {
                int isV9 = 0;
                LoginSuccessHandler.loginSuccessAction(activity, isV9, platform, loginData, false);
            }
        }
    }

    /**
     * The dialog-shown event is sent even when the activity is finishing, but the dialog is built
     * only for a live activity. Confirm sends its event and opens the bind screen; cancel only
     * sends an event. Each call builds a new dialog and replaces the static reference.
     */
    public static void showBindPhoneDialog(final Activity activity, final String platform, final String loginData) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("AccountSdkLoginActivity showBindDialog");
        }

        //绑定手机号码弹框显示
        StatisticsHelper.sendEvent(null, "2", "1", "C2A1L1");
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bindDialog = new AccountSdkLoginBaseDialog.Builder(activity).setCanceledOnTouchOutside(false)
                            .setTitle(activity.getString(R.string.accountsdk_bind_phone)).setContent(activity.
                                    getString(R.string.accountsdk_bindphone_dialog_content))
                            .setCancelText(activity.getString(R.string.accountsdk_cancel))
                            .setSureText(activity.getString(R.string.accountsdk_bindphone_dialog_sure))
                            .setListener(new AccountSdkLoginBaseDialog.LoginButtonListener() {
                                @Override
                                public void onSureClick() {
                                    //绑定手机号码
                                    StatisticsHelper.sendEvent(null, "2", "1", "C2A2L1S1");

                                    // Packs the platform value and the login JSON from
                                    // handleLoginSuccess for the bind screen, which is opened in
                                    // CANCEL_AND_BIND mode.
                                    AccountSdkBindDataBean accountSdkBindDataBean = new AccountSdkBindDataBean();
                                    accountSdkBindDataBean.setPlatform(platform);
                                    accountSdkBindDataBean.setLoginData(loginData);

                                    AccountSdkBindActivity.start(activity, accountSdkBindDataBean, null, BindUIMode.CANCEL_AND_BIND);
                                }

                                @Override
                                public void onCancelClick() {
                                    //取消
                                    StatisticsHelper.sendEvent(null, "2", "1", "C2A2L1S2");
                                }

                                @Override
                                public void onOtherClick() {
                                }
                            }).build();

                    bindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            bindDialog = null;
                        }
                    });

                    bindDialog.show();
                }
            });
        }
    }
}
