/*
 * Collects access tokens that AccountSsoManager reports for client ids other than this host's,
 * asks the server which of them can be used for single sign-on, and exchanges the chosen one for a
 * login. fetchAccessTokenList resets the static ssoLoginData and fills it asynchronously with the
 * first usable entry. fullScreenLogin reads that value to pick between the SSO activity and the
 * normal login screen. requestLoginSso sends it to the server and passes a successful response to
 * LoginSuccessHandler.loginSuccessAction. Because the fetch is asynchronous, ssoLoginData stays
 * empty until the check response arrives, so a caller reading it earlier sees no SSO option.
 */
package com.renvozo.library.account.util.login;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSsoActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.LoginSceneInfo;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOQuery;
import com.renvozo.library.account.sso.AccountTokenBean;
import com.renvozo.library.account.sso.manager.AccountSsoManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.LoginVerifyDialogUtil;
import com.renvozo.library.account.util.SecretEncryptUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AccountSDK 第三方单点登录授权管理类
 */
public class SsoLoginManager {

    // SSO 校验接口返回的首个授权数据（JSON），为空表示没有可用的授权
    private static String ssoLoginData = "";

    public static String getSsoLoginData() {
        return ssoLoginData;
    }

    /**
     * A PHONE scene opens phone login even when SSO data exists. Any other scene, or a null scene
     * info, opens the SSO activity when ssoLoginData is non-empty and the normal login screen
     * otherwise.
     */
    public static void fullScreenLogin(Context context, @Nullable LoginSceneInfo loginSceneInfo) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.info("fullScreenLogin -> mSsoLoginData=" + getSsoLoginData());
        }

        if (loginSceneInfo != null) {
            switch (loginSceneInfo.getLoginScene()) {

                case PHONE:
                    LoginNavigator.launchPhoneLogin(context, loginSceneInfo.getPhoneExtra());
                    break;

                default:
                    if (!TextUtils.isEmpty(getSsoLoginData())) {
                        AccountSdkLoginSsoActivity.start(context);
                    } else {
                        LoginNavigator.startLogin(context);
                    }
                    break;
            }
        } else {
            if (!TextUtils.isEmpty(getSsoLoginData())) {
                AccountSdkLoginSsoActivity.start(context);
            } else {
                LoginNavigator.startLogin(context);
            }
        }


    }

    /**
     * 授权登录
     *
     * @param sceneType      SceneType sceneType
     * @param activity       BaseAccountSdkActivity
     * @param isUseApplToast boolean  是否使用全局appToast
     */
    public static void requestLoginSso(final SceneType sceneType, final BaseAccountSdkActivity activity, final boolean isUseApplToast) {

        // Sends whatever fetchAccessTokenList last stored as check_access_token, which is the
        // first entry the server approved.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("LoginSso requestLoginSso:" + ssoLoginData);
        }
        // Every callback path below dismisses this loading dialog before showing anything else.
        LoginDialogHelper.showLoading(activity);

        final HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getApiHost() + RequestUtils.ssoAccessTokenPath);
        HashMap<String, String> innerParams = RequestUtils.buildDefaultParams();
        innerParams.put("check_access_token", ssoLoginData);
        RequestUtils.addParamsToRequest(httpRequest, false, "", innerParams, false);
        RequestUtils.getHttpClient().enqueue(httpRequest, new StringResponseCallback() {
            @Override
            public void onError(HttpRequest request, Exception exception) {
                LoginDialogHelper.dismissLoading();
                showLoginError(activity, isUseApplToast, "");
            }

            @Override
            public void onSuccess(int responseCode, Map<String, List<String>> headers, String responseBody) {
                LoginDialogHelper.dismissLoading();
                // Outcomes are as follows. HTTP 200 with meta code 0 logs a statistics event and
                // hands the response to loginSuccessAction. Code 26083 with a non-empty message
                // closes the verify dialog, shows the message and opens the login_protect_verify
                // page with the sid. Any other meta code shows its message, or the default text
                // when it is empty. A null bean, invalid JSON or a non-200 status shows the
                // default text.
                if (responseCode == 200) {
                    try {
                        AccountSdkLoginResponseBean loginDataBean = GsonUtils.fromJson(responseBody, AccountSdkLoginResponseBean.class);
                        if (loginDataBean != null) {
                            AccountSdkLoginResponseBean.MetaBean metaBean = loginDataBean.getMeta();

                            if (metaBean != null && metaBean.getCode() == 0) {
                                StatisticsHelper.sendEvent(sceneType, "5", "3", "C5A3L1");
                                String responseData = GsonUtils.toJson(loginDataBean.getResponse());
                                // apiType 0 makes loginSuccessAction map the response onto its
                                // bean with Gson and read the module tokens from
                                // module_client_token. The empty platform is used only if the
                                // response carries none.
                                LoginSuccessHandler.loginSuccessAction(activity, 0, "", responseData, false);

                            } else if (metaBean != null && metaBean.getCode() == 26083 &&
                                    !TextUtils.isEmpty(metaBean.getMsg())) {
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                showLoginError(activity, isUseApplToast, metaBean.getMsg());
                                //跳转二次验证
                                String extra = "&sid=" + metaBean.getSid();
                                AccountSdkWebViewActivity.startWebViewWithClientPage(activity, AccountSdk.getClientIdForHost(),
                                        "/index.html#/client/dispatch?action=login_protect_verify", extra);
                            } else if (metaBean != null) {
                                showLoginError(activity, isUseApplToast, metaBean.getMsg());
                            }
                        } else {
                            showLoginError(activity, isUseApplToast, "");
                        }
                    } catch (JsonSyntaxException e) {
                        showLoginError(activity, isUseApplToast, "");
                    }

                } else {
                    showLoginError(activity, isUseApplToast, "");
                }

            }
        });
    }

    /**
     * 获取SSO授权数据
     */
    public static void fetchAccessTokenList() {
        // Reset first, so a failed, empty or skipped check leaves no SSO data from an earlier
        // call.
        ssoLoginData = "";
        String accessTokenListString = buildAccessTokenList();

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("LoginSso getAccessTokenList :" + accessTokenListString);
        }

        // With no candidate tokens no request is made, and ssoLoginData stays empty.
        if (!TextUtils.isEmpty(accessTokenListString)) {

            final HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(AccountSdk.getApiHost() + RequestUtils.checkAccessTokenPath);
            HashMap<String, String> innerParams = RequestUtils.buildDefaultParams();
            innerParams.put("access_token_list", accessTokenListString);
            RequestUtils.addParamsToRequest(httpRequest, false, "", innerParams, false);
            RequestUtils.getHttpClient().enqueue(httpRequest, new StringResponseCallback() {
                @Override
                public void onSuccess(int responseCode, Map<String, List<String>> headers, String responseBody) {


                    if (responseCode == 200) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.debug("LoginSso requestLoginSso:onResponse " + responseBody);
                        }
                        try {
                            AccountSdkLoginSsoCheckBean loginDataBean = GsonUtils.fromJson(responseBody, AccountSdkLoginSsoCheckBean.class);

                            if (loginDataBean != null) {
                                AccountSdkLoginSsoCheckBean.MetaBean metaBean = loginDataBean.getMeta();
                                if (metaBean != null && metaBean.getCode() == 0) {
                                    // Only the first approved entry is kept, turned back into
                                    // JSON, and an empty list leaves the data empty. Any exception
                                    // while reading, such as a missing response object, is caught
                                    // and also leaves it empty.
                                    List<AccountSdkLoginSsoCheckBean.DataBean> dataBeans = loginDataBean.getResponse().getAccess_token_list();

                                    if (dataBeans.size() > 0) {
                                        ssoLoginData = GsonUtils.toJson(dataBeans.get(0));
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onError(HttpRequest request, Exception exception) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        exception.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Falls back to the accountsdk_login_quick_error string when errorStr is null or empty.
     * Posting to the UI thread lets the HTTP callbacks call this from any thread. isUseApplToast
     * picks showAppToast over showToast.
     */
    private static void showLoginError(final BaseAccountSdkActivity activity, final boolean isUseApplToast, final String errorStr) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = activity.getResources().getString(R.string.accountsdk_login_quick_error);
                if (!TextUtils.isEmpty(errorStr)) {
                    message = errorStr;
                }

                if (isUseApplToast) {
                    activity.showAppToast(message);
                } else {
                    activity.showToast(message);
                }
            }
        });

    }

    /**
     * For each query, skips a null account, an empty client id and this host's own client id. For
     * the rest, both the access token and the client id are encrypted and stored as encrypted
     * client id mapped to encrypted token. An entry whose encrypted client id equals an earlier
     * one replaces it. Returns that map as a JSON object, or "" when there are no queries or none
     * qualify. For example, one query for the host's client and one for another client give a
     * one-entry object.
     */
    private static String buildAccessTokenList() {
        AccountSsoManager accountSsoManager = new AccountSsoManager();
        List<AccountSSOQuery> ssoQueries = accountSsoManager.getSsoQueries();
        if (ssoQueries != null && ssoQueries.size() > 0) {
            Map<String, String> tokenList = new HashMap<>();
            for (AccountSSOQuery ssoQuery : ssoQueries) {

                AccountSSOBean accountSSOBean = accountSsoManager.queryAccount(ssoQuery);
                if (accountSSOBean != null) {
                    AccountSdkLog.debug("getAccessTokenList" + " => clientId:" + accountSSOBean.getClient_id());
                }
                if (accountSSOBean != null && !TextUtils.isEmpty(accountSSOBean.getClient_id()) &&
                        !accountSSOBean.getClient_id().equals(AccountSdk.getClientIdForHost())) {
                    AccountTokenBean accountTokenBean = new AccountTokenBean();
                    accountTokenBean.setAccess_token(SecretEncryptUtil.encrypt(accountSSOBean.getAccess_token(), false));
                    accountTokenBean.setClient_id(SecretEncryptUtil.encrypt(accountSSOBean.getClient_id(), false));
                    tokenList.put(accountTokenBean.getClient_id(), accountTokenBean.getAccess_token());
                }

            }

            if (!tokenList.isEmpty()) {
                return GsonUtils.toJson(tokenList);
            }
        }

        return "";
    }
}
