/*
 * Runs the phone-binding flow for an account activity: it checks whether a phone is already
 * registered, then either binds it directly or, when the phone is taken, offers to associate it
 * through a dialog, and at the end closes the activity and reports a result to a held web view by
 * script. requestIsPhoneRegistered is the entry point. It stores the web view and reloads the
 * static flow state (registerProcess, loginFrom, loginData, registerToken, accessToken) from the
 * caller's login data. requestBindPhone and requestAssocPhone later read that state to choose
 * endpoints, parameters and headers. Replies arrive on HTTP callbacks, and UI work goes through
 * runOnUiThread or webView.post. Because all state is static, starting a new flow overwrites the
 * values of the previous one.
 */
package com.renvozo.library.account.util;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.res.AccountSdkStringRes;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkAssocPhoneBean;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkEventMessage;
import com.renvozo.library.account.event.BindResultEvent;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.LoginSuccessHandler;
import com.renvozo.library.account.widget.AccountSdkBindPhoneDialog;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号util
 */

public class AccountSdkBindPhoneUtil {

    /**
     * Set by requestIsPhoneRegistered. Both callJs overloads do nothing while it is null, so any
     * result reaches only the most recently passed web view.
     */
    public static CommonWebView webView;
    /**
     * Holds the account-exists dialog so that its own cancel listener and dismissBindPhoneDialog
     * can close it later, after an association succeeds.
     */
    private static AccountSdkBindPhoneDialog bindPhoneDialog;
    /**
     * Rebuilt on each showAssocFailDialog call. Its listeners keep the activity, phoneCc, phone
     * and verifyCode from the call that built it.
     */
    private static AccountSdkBindPhoneDialog assocFailDialog;

    // 是否是注册流程
    public static boolean registerProcess = false;

    /**
     * loadLoginData resets this field and the next three, then refills them on each
     * requestIsPhoneRegistered call. loginFrom is handed to LoginSuccessHandler. loginData is the
     * JSON that the non-register association path extends with assoc fields.
     */
    public static String loginFrom = "";
    public static String loginData = "";
    /**
     * Used only together with registerProcess being true. It then switches bind and assoc requests
     * to the create-account endpoints and is sent as the register_token parameter.
     */
    public static String registerToken = "";
    /**
     * Passed both to addParamsToRequest and as the Access-Token header. When it is empty,
     * requestBindPhone fills it from AccountSdk, and that value stays for later requestAssocPhone
     * calls in the same flow.
     */
    public static String accessToken = "";

    /**
     * 调用js bindPhone
     *
     * @param code
     * @param msg
     */
    public static void callJs(final int code, final String msg) {

        if (webView != null) {

            // The script is built on the calling thread, so the posted runnable only has to load
            // it.
            final String script = AccountSdkJsFunBindPhone.buildBindPhoneScript(code, msg);

            // post moves loadUrl onto the web view's own thread, because callers such as
            // finishWithResult may run elsewhere.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the static field when the runnable runs, so a view that replaced it in
                    // the meantime receives the script.
                    webView.loadUrl(script);
                }
            });
        }
    }

    /**
     * 调用js assocPhone
     *
     * @param code
     * @param msg
     * @param assoc_phone
     */
    public static void callJs(final int code, final String msg, final long assoc_phone) {
        if (webView != null) {

            final String script = AccountSdkJsFunBindPhone.buildAssocPhoneScript(code, msg, assoc_phone);

            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });
        }
    }


    /**
     * 关闭我们的webview页并返回结果给js
     *
     * @param activity
     * @param code
     * @param msg
     */
    public static void finishWithResult(final BaseAccountSdkActivity activity, final int code, final String msg) {

        // Runs on the UI thread in a fixed order: broadcast the events, finish the activity, then
        // report code and msg to the page. The event's first argument is 0 here and 1 in the
        // assoc_phone overload.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                org.greenrobot.eventbus.EventBus.getDefault().post(new AccountSdkEventMessage(0, true));
                // The bind screen that asked for the phone closes on it.
                org.greenrobot.eventbus.EventBus.getDefault().post(new BindResultEvent());

                activity.finish();

                callJs(code, msg);
            }
        });
    }

    /**
     * 关闭我们的webview页并返回结果给js(assoc_phone)
     *
     * @param activity
     * @param code
     * @param msg
     * @param assoc_phone
     */
    public static void finishWithResult(final BaseAccountSdkActivity activity, final int code, final String msg, final long assoc_phone) {

        // Same sequence as the two-argument overload, but posts event 1 and passes assoc_phone on
        // to the three-argument callJs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                org.greenrobot.eventbus.EventBus.getDefault().post(new AccountSdkEventMessage(1, true));
                // The bind screen that asked for the phone closes on it.
                org.greenrobot.eventbus.EventBus.getDefault().post(new BindResultEvent());

                activity.finish();

                callJs(code, msg, assoc_phone);
            }
        });
    }

    /**
     * 显示账号已存在的dialog
     *
     * @param activity
     * @param phoneCc
     * @param phone
     * @param verifyCode
     */
    public static void showAccountExistsDialog(final BaseAccountSdkActivity activity, final AccountSdkIsRegisteredBean.UserData user, final String phoneCc,
                                               final String phone, final String verifyCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Fills the dialog with the existing account's name and avatar, so user must be
                // non-null. Touches outside the dialog do not close it, so the user has to pick a
                // button.
                bindPhoneDialog = new AccountSdkBindPhoneDialog.Builder(activity)
                        .setTitle(activity.getString(AccountSdkStringRes.accountsdk_login_dialog_title))
                        .setUserName(user.getScreen_name())
                        .setAvatarUrl(user.getAvatar())
                        .setContent(activity.getString(AccountSdkStringRes.accountsdk_bindphone_fail_dialog_content))
                        .setCancelText(activity.getString(AccountSdkStringRes.accountsdk_bindphone_fail_dialog_cancel))
                        .setConfirmText(activity.getString(AccountSdkStringRes.accountsdk_bindphone_fail_dialog_sure))
                        .setCanceledOnTouchOutside(false)
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bindPhoneDialog.dismiss();
                                // Result code 19 is set before finish so that it reaches the
                                // activity that started this one.
                                activity.setResult(19, new Intent());
                                activity.finish();
                            }
                        })
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends the association without allow_update. The dialog stays
                                // open here and is closed by dismissBindPhoneDialog once the
                                // association succeeds.
                                requestAssocPhone(activity, phoneCc, phone, verifyCode, false);
                            }
                        }).create();
                bindPhoneDialog.show();
            }
        });
    }

    /**
     * 显示assoc失败的dialog
     *
     * @param activity
     * @param phoneCc
     * @param phone
     * @param verifyCode
     */
    public static void showAssocFailDialog(final BaseAccountSdkActivity activity, final String phoneCc, final String phone, final String verifyCode) {
        // Shown when the association answers code 40801. It carries the same phoneCc, phone and
        // verifyCode, so confirming repeats that request with allow_update set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new dialog is built on each call, so its listeners keep this call's values.
                assocFailDialog = new AccountSdkBindPhoneDialog.Builder(activity)
                        .setTitle(activity.getString(AccountSdkStringRes.accountsdk_login_dialog_title))
                        .setUserName("")
                        .setAvatarUrl("")
                        .setContent(activity.getString(AccountSdkStringRes.accountsdk_assoc_fail_dialog_content))
                        .setCancelText(activity.getString(AccountSdkStringRes.accountsdk_cancel))
                        .setConfirmText(activity.getString(AccountSdkStringRes.accountsdk_assoc_fail_dialog_sure))
                        .setCanceledOnTouchOutside(false)
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                assocFailDialog.dismiss();
                                // Cancel finishes the activity without setting a result, unlike
                                // the account-exists dialog.
                                activity.finish();
                            }
                        })
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                assocFailDialog.dismiss();
                                // allowUpdate true makes requestAssocPhone add allow_update=1.
                                requestAssocPhone(activity, phoneCc, phone, verifyCode, true);
                            }
                        }).create();

                assocFailDialog.show();
            }
        });
    }


    /**
     * 请求绑定手机号
     *
     * @param activity
     * @param phoneCc
     * @param phone
     * @param verifyCode
     * @param sceneType
     * @param clientType
     */
    public static void requestBindPhone(final BaseAccountSdkActivity activity, final String phoneCc, final String phone, final String verifyCode, final SceneType sceneType, final int clientType) {

        // Every response path, whether success, HTTP error or exception, dismisses this loading
        // indicator before doing anything else.
        LoginDialogHelper.showLoading(activity);

        String url = AccountSdk.getApiHost() + RequestUtils.bindPhonePath;
        // Picks the endpoint. With registerProcess true and registerToken "t1" the request goes to
        // createAccountPath. With registerProcess true but an empty token it stays on
        // bindPhonePath.
        if (registerProcess && !TextUtils.isEmpty(registerToken)) {
            url = AccountSdk.getApiHost() + RequestUtils.createAccountPath;
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.info("requestBindPhone:mRegisterProcess=" + registerProcess + ",mRegisterToken=" + registerToken + ",url=" + url);
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url);

        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", phoneCc);
        params.put("phone", phone);
        params.put("verify_code", verifyCode);

        if (registerProcess && !TextUtils.isEmpty(registerToken)) {
            params.put("register_token", registerToken);
        }
        // Falls back to the SDK's current token when the login data did not supply one. The field
        // keeps the result for later calls in this flow.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = AccountSdk.getAccessToken();
        }
        RequestUtils.addParamsToRequest(httpRequest, false, accessToken, params, false);

        // The token is sent as a header only when one exists, so an anonymous request carries no
        // empty Access-Token.
        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.addHeader("Access-Token", accessToken);
        }

        GraceHttpClient.getInstance().enqueueDefault(httpRequest, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {

                LoginDialogHelper.dismissLoading();

                // Any status other than 200 shows the generic request-error toast and leaves the
                // activity open.
                if (statusCode == 200) {
                    try {
                        AccountSdkLoginResponseBean bean = GsonUtils.fromJson(response, AccountSdkLoginResponseBean.class);
                        if (bean != null) {
                            AccountSdkLoginResponseBean.MetaBean meta = bean.getMeta();
                            // Only meta code 0 counts as success. A non-zero code with a message
                            // shows that message, while a null bean or a non-zero code with an
                            // empty message shows nothing.
                            if (meta != null && meta.getCode() == 0) {

                                // Picks the statistics ids. clientType 2 sends "12","3","C12A3L1"
                                // in both branches. During registration, any other clientType
                                // sends "4","3","C4A3L2". Outside registration, clientType 0 sends
                                // "4","3","C4A3L1" and any other value sends "3","3","C3A3L1".
                                if (bean.getResponse().isRegister_process()) {
                                    if (clientType == 2) {
                                        StatisticsHelper.sendEvent(sceneType, "12", "3", "C12A3L1");
                                    } else {
                                        StatisticsHelper.sendEvent(sceneType, "4", "3", "C4A3L2");
                                    }

                                } else {

                                    if (clientType == 2) {
                                        StatisticsHelper.sendEvent(sceneType, "12", "3", "C12A3L1");
                                    } else if (clientType == 0) {
                                        StatisticsHelper.sendEvent(sceneType, "4", "3", "C4A3L1");
                                    } else {
                                        StatisticsHelper.sendEvent(sceneType, "3", "3", "C3A3L1");
                                    }

                                }

                                //用户是否登录
                                if (!AccountSdk.isLoggedIn()) {
                                    // With no logged-in user the bind response is treated as a
                                    // login, with type 0 and the response serialised back to JSON.
                                    LoginSuccessHandler.loginSuccessAction(activity, 0, loginFrom, GsonUtils.toJson(bean.getResponse()), false);
                                } else {
                                    // With a user already logged in, the cached account list is
                                    // refreshed. The history entry (uid, phone_cc, phone) is
                                    // written only when the response carries a user.
                                    UserInfoCache.updateAccountList("update", "0", bean.getResponse());
                                    AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
                                    if (bean.getResponse() != null && bean.getResponse().getUser() != null) {
                                        userHistoryBean.setUid("" + bean.getResponse().getUid());
                                        userHistoryBean.setPhone_cc("" + bean.getResponse().getUser().getPhone_cc());
                                        userHistoryBean.setPhone(bean.getResponse().getUser().getPhone());
                                        UserInfoCache.updateHistoryUser(userHistoryBean);
                                    }

                                }

                                // Closes the activity and passes the bound phone_cc and phone from
                                // the response to the page as code and msg.
                                finishWithResult(activity, bean.getResponse().getUser().getPhone_cc(),
                                        bean.getResponse().getUser().getPhone());

                            } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                showErrorToast(activity, meta.getMsg());
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // A malformed body is handled like a failed request: generic error toast.
                        e.printStackTrace();
                        showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                    }
                } else {
                    showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                }

            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                LoginDialogHelper.dismissLoading();
                showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
            }
        });
    }

    /**
     * 处理关联手机号返回
     *
     * @param activity
     * @param phoneCc
     * @param phone
     * @param verifyCode
     * @param response
     */
    public static void handleAssocResponse(final BaseAccountSdkActivity activity, final String phoneCc, final String phone,
                                           final String verifyCode, final String response) {
        // The response shape depends on registerProcess. During registration the body is a login
        // response. Otherwise it is an association bean whose assoc fields have to be merged into
        // the stored loginData.
        try {
            //区分注册流程与非注册流程两种返回
            if (registerProcess) {
                // 注册流程关联手机号接口
                AccountSdkLoginResponseBean bean = GsonUtils.fromJson(response, AccountSdkLoginResponseBean.class);
                if (bean != null) {
                    AccountSdkLoginResponseBean.MetaBean meta = bean.getMeta();
                    if (meta != null) {
                        if (meta.getCode() == 0) {

                            // Completes the registration login with type 1, using the response
                            // user that already holds the assoc fields.
                            LoginSuccessHandler.loginSuccessAction(activity, 1, loginFrom, GsonUtils.toJson(bean.getResponse()), false);

                            // Closes the account-exists dialog before the activity finishes.
                            dismissBindPhoneDialog();
                            // assoc_phone_cc is parsed to an int for the script's code,
                            // assoc_phone becomes msg, and the uid fills the long argument.
                            finishWithResult(activity, Integer.parseInt(bean.getResponse().getUser().getAssoc_phone_cc()),
                                    bean.getResponse().getUser().getAssoc_phone(),
                                    bean.getResponse().getUid());

                        } else if (meta.getCode() == 40801) {
                            // 40801 opens the assoc-fail dialog. Its confirm button repeats this
                            // association with allow_update.
                            showAssocFailDialog(activity, phoneCc, phone, verifyCode);
                        } else {
                            // Any other code shows the server message as it comes, even when it is
                            // empty.
                            showErrorToast(activity, meta.getMsg());
                        }
                    }
                }
            } else {
                //非注册流程关联手机号接口
                AccountSdkAssocPhoneBean bean = GsonUtils.fromJson(response, AccountSdkAssocPhoneBean.class);
                if (bean != null) {
                    AccountSdkAssocPhoneBean.MetaBean meta = bean.getMeta();
                    if (meta != null) {
                        if (meta.getCode() == 0) {

                            //用户是否登录
                            if (!AccountSdk.isLoggedIn()) {

                                // The assoc fields go into the login data itself, so its other fields stay as sent.
                                String assocLoginData = loginData;
                                // If loginData is not JSON or has no "user" object, the
                                // JSONException leaves assocLoginData equal to the unchanged
                                // loginData.
                                try {
                                    JSONObject loginJson = new JSONObject(loginData);
                                    JSONObject userJson = loginJson.getJSONObject("user");
                                    userJson.put("assoc_phone", bean.getResponse().getAssoc_phone());
                                    userJson.put("assoc_phone_cc", bean.getResponse().getAssoc_phone_cc());
                                    userJson.put("assoc_uid", bean.getResponse().getAssoc_uid());
                                    userJson.put("assoc_phone_encoded", bean.getResponse().getAssoc_phone_encoded());
                                    assocLoginData = loginJson.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The login goes ahead with the merged data, or with the original
                                // data if the merge failed.
                                LoginSuccessHandler.loginSuccessAction(activity, 1, loginFrom, assocLoginData, false);

                            } else {

                                //更新账号列表
                                List<AccountSdkLoginSuccessBean> loginSuccessBeanList = GsonUtils.fromJsonToList(UserInfoCache.getUserInfoJson(), AccountSdkLoginSuccessBean.class);
                                // Refreshes the cached account list with the first cached entry. A
                                // null cache skips the update.
                                if (loginSuccessBeanList != null) {
                                    UserInfoCache.updateAccountList("update", "0", loginSuccessBeanList.get(0));
                                }
                            }


                            dismissBindPhoneDialog();

                            // assoc_phone_cc is parsed to an int and assoc_uid to a long before
                            // the activity is finished with them.
                            finishWithResult(activity, Integer.parseInt(bean.getResponse().getAssoc_phone_cc()), bean.getResponse().getAssoc_phone(), Long.parseLong(bean.getResponse().getAssoc_uid()));

                        } else if (meta.getCode() == 40801) {
                            showAssocFailDialog(activity, phoneCc, phone, verifyCode);
                        } else {
                            showErrorToast(activity, meta.getMsg());
                        }
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            // Parse failures of either response shape end in the generic error toast.
            e.printStackTrace();
            showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
        }
    }

    /**
     * 请求手机号是否已被绑定
     *
     * @param activity
     * @param phoneCc
     * @param phone
     * @param verifyCode
     * @param webView
     */
    public static void requestIsPhoneRegistered(final BaseAccountSdkActivity activity, final String fromLogin, final String
            registerLoginData, final String phoneCc, final String phone, final String verifyCode, final CaptchaErrorCallback captchaCallback, final CommonWebView webView,
                                                final SceneType sceneType, final int clientType) {

        // Only the phone is logged here. The verification code is not.
        AccountSdkLog.debug("requestIsPhoneRegistered: begin " + phone);

        // Stored statically so that every later step of this flow can report to the page through
        // callJs.
        AccountSdkBindPhoneUtil.webView = webView;

        LoginDialogHelper.showLoading(activity);

        // Has to run before any request, because the bind and assoc calls started from this
        // response read the state it sets.
        loadLoginData(fromLogin, registerLoginData);

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getApiHost() + RequestUtils.phoneRegisteredPath);

        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", phoneCc);
        params.put("phone", phone);
        params.put("verify_code", verifyCode);
        // This check sends an empty token, whatever accessToken holds.
        RequestUtils.addParamsToRequest(httpRequest, false, "", params, false);

        GraceHttpClient.getInstance().enqueueDefault(httpRequest, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {
                LoginDialogHelper.dismissLoading();
                if (statusCode == 200) {
                    try {
                        AccountSdkIsRegisteredBean bean = GsonUtils.fromJson(response, AccountSdkIsRegisteredBean.class);
                        if (bean != null) {
                            AccountSdkIsRegisteredBean.MetaBean meta = bean.getMeta();
                            if (meta != null && meta.getCode() == 0) {
                                AccountSdkIsRegisteredBean.ResponseInfo responseInfo = bean.getResponse();
                                if (responseInfo != null && !TextUtils.isEmpty("" + responseInfo.getIs_registered())) {
                                    AccountSdkIsRegisteredBean.UserData userData = responseInfo.getUser();
                                    // Branches on is_registered: 0 binds the phone at once, any
                                    // other value opens the account-exists dialog. A null response
                                    // object does nothing beyond dismissing the loading indicator.
                                    if (responseInfo.getIs_registered() == 0) {
                                        //未被绑定，直接进行绑定逻辑
                                        requestBindPhone(activity, phoneCc, phone, verifyCode, sceneType, clientType);
                                    } else {
                                        //已被绑定，弹出提示框
                                        showAccountExistsDialog(activity, userData, phoneCc, phone, verifyCode);
                                    }
                                }
                            } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                //错误码20162时通知调用方
                                if (meta.getCode() == 20162) {
                                    // Only code 20162 notifies the caller, and it does so before
                                    // the toast, so captchaCallback must be non-null whenever that
                                    // code can arrive.
                                    captchaCallback.onError();
                                }
                                showErrorToast(activity, meta.getMsg());
                            }
                        } else {
                            // A body that parses to null counts as a request error.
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
                LoginDialogHelper.dismissLoading();
                showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
            }
        });
    }

    /**
     * 请求关联手机号
     *
     * @param activity
     * @param phoneCc
     * @param phone
     * @param verifyCode
     * @param allowUpdate
     */
    public static void requestAssocPhone(final BaseAccountSdkActivity activity, final String phoneCc, final String phone, final String verifyCode, boolean allowUpdate) {
        // Reached from the account-exists dialog (allowUpdate false) and from the assoc-fail
        // dialog (allowUpdate true).
        LoginDialogHelper.showLoading(activity);

        String url = AccountSdk.getApiHost() + RequestUtils.assocPhonePath;
        // Same endpoint rule as requestBindPhone: the create-and-assoc path applies only when
        // registerProcess is true and registerToken is non-empty.
        if (registerProcess && !TextUtils.isEmpty(registerToken)) {
            url = AccountSdk.getApiHost() + RequestUtils.createAndAssocPhonePath;
        }

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url);

        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", phoneCc);
        params.put("phone", phone);
        params.put("verify_code", verifyCode);
        if (allowUpdate) {
            params.put("allow_update", "1");
        }
        if (registerProcess && !TextUtils.isEmpty(registerToken)) {
            params.put("register_token", registerToken);
        }
        // Uses accessToken as the flow left it. There is no fallback here, so if requestBindPhone
        // never ran and the login data had no token, none is sent.
        RequestUtils.addParamsToRequest(httpRequest, false, accessToken, params, false);

        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.addHeader("Access-Token", accessToken);
        }

        GraceHttpClient.getInstance().enqueueDefault(httpRequest, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {

                LoginDialogHelper.dismissLoading();

                if (statusCode == 200) {
                    AccountSdkLog.debug("requestAssocPhone:" + response);

                    // Parsing and branching happen in handleAssocResponse. The dialogs, toasts and
                    // finish it triggers each switch to the UI thread themselves.
                    handleAssocResponse(activity, phoneCc, phone, verifyCode, response);

                } else {
                    showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
                }

            }

            @Override
            public void onError(HttpRequest request, Exception e) {

                AccountSdkLog.debug("requestAssocPhone:onException " + e.toString());
                LoginDialogHelper.dismissLoading();
                showErrorToast(activity, activity.getResources().getString(AccountSdkStringRes.accountsdk_login_request_error));
            }
        });
    }

    /**
     * Clears all five flow fields before applying the new values, so nothing from a previous flow
     * survives. JSON is parsed only when both from and loginData are non-empty. Example: from "x"
     * with {"register_process":true,"register_token":"t1"} gives registerProcess true,
     * registerToken "t1", and leaves accessToken "".
     */
    private static void loadLoginData(String from, String loginData) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("loginDataAction begin : from=" + from + ",hasLoginData=" + !TextUtils.isEmpty(loginData));
        }

        registerProcess = false;
        loginFrom = "";
        AccountSdkBindPhoneUtil.loginData = "";
        registerToken = "";
        accessToken = "";

        loginFrom = from;
        AccountSdkBindPhoneUtil.loginData = loginData;
        if (!TextUtils.isEmpty(loginFrom) && !TextUtils.isEmpty(AccountSdkBindPhoneUtil.loginData)) {

            try {
                JSONObject json = new JSONObject(AccountSdkBindPhoneUtil.loginData);
                if (json.has("register_process")) {
                    // optBoolean returns false for a value that is neither a boolean nor the
                    // string "true" or "false".
                    registerProcess = json.optBoolean("register_process");
                }
                if (json.has("register_token")) {
                    registerToken = json.getString("register_token");
                }
                if (TextUtils.isEmpty(accessToken) && json.has("access_token")) {
                    accessToken = json.getString("access_token");
                }

            } catch (JSONException e) {
                // On a JSON error, any fields read before the failure keep their values and the
                // rest stay reset.
                e.printStackTrace();
                AccountSdkLog.debug("getIntentData:JSONException");
            }
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("loginDataAction end : mRegisterProcess=" + registerProcess + ",mRegisterToken=" + registerToken + ",hasAccessToken=" + !TextUtils.isEmpty(accessToken));
        }
    }

    /**
     * Posts to the UI thread because it is called from HTTP callback threads.
     */
    private static void showErrorToast(final BaseAccountSdkActivity activity, final String toast) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showAppToast(toast);
            }
        });
    }

    /**
     * Dismisses only a dialog that is showing. The reference is kept either way.
     */
    private static void dismissBindPhoneDialog() {
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
        }
    }

    /**
     * Invoked only when the registration check answers code 20162 with a message.
     */
    public interface CaptchaErrorCallback {
        void onError();
    }
}
