/*
 * Runs the server side of binding a phone number after the user enters an SMS code.
 * checkPhoneRegistered asks whether the number is already registered. If it is not,
 * requestBindPhone binds it directly; if it is, a dialog offers to associate it through
 * requestAssocPhone. The network callbacks parse the JSON, update the cached account data, post a
 * BindPhoneResultEvent on the EventBus (first argument 0 for the bind request, 1 for the associate
 * request) and close the activity on success. Dialogs and toasts are pushed onto the UI thread,
 * and the two dialog fields keep the latest dialog so listeners and later responses can dismiss
 * it.
 */
package com.renvozo.library.account.activity.halfscreen.verify;

import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.halfscreen.bind.AccountSdkBindPhoneHalfScreenActivity;
import com.renvozo.library.account.bean.AccountSdkAssocPhoneBean;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.BindPhoneResultEvent;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.UserInfoCache;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.widget.AccountSdkBindPhoneDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 依赖于 {@link BaseAccountSdkActivity} 提供的基础方法。
 */
class AccountSdkBindPhoneRequester {
    /**
     * Holds the dialog shown when the associate request answers with code 40801. Its own listeners
     * read this field to dismiss it, so it is assigned before show() is called.
     */
    private AccountSdkBindPhoneDialog assocFailDialog;
    /**
     * Holds the dialog offering to associate a number that is already registered.
     * dismissBindPhoneDialog reads it after the associate request succeeds or when the user
     * cancels; it stays null until showBindPhoneDialog runs.
     */
    private AccountSdkBindPhoneDialog bindPhoneDialog;

    /**
     * Finishes on the UI thread because it is called from the HTTP success callback, which
     * handleAssocPhoneResponse marks as a worker thread.
     */
    private void finishActivity(final BaseAccountSdkActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * Must run on the main thread because it touches the dialog. It does nothing when no dialog
     * was built yet or the dialog is already hidden, so repeated calls are harmless.
     */
    @MainThread
    private void dismissBindPhoneDialog() {
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
        }
    }

    /**
     * Closes the activity on the UI thread once the associate request has succeeded.
     */
    private void finishAfterAssoc(final BaseAccountSdkActivity activity,
                                  final int assoc_phone_cc, final String assoc_phone, long assocUid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * 已绑定别人手机号弹框
     */
    private void showBindPhoneDialog(final BaseAccountSdkActivity activity,
                                     final AccountSdkIsRegisteredBean.UserData userData,
                                     final String area_code, final String phone,
                                     final String verify_code, final BindUIMode bindUIMode) {
        // Built inside runOnUiThread because this is reached from the HTTP success callback. The
        // field is assigned before show() so that dismissBindPhoneDialog can find it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the existing account's name and avatar from the registration check. Cancel
                // returns to the bind screen in the same UI mode and closes this activity. Confirm
                // starts an associate request without allow_update, which can answer with 40801
                // and lead to showAssocFailDialog.
                bindPhoneDialog = new AccountSdkBindPhoneDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
                        .setUserName(userData.getScreen_name())
                        .setAvatarUrl(userData.getAvatar())
                        .setContent(activity.getString(R.string.accountsdk_bindphone_fail_dialog_content))
                        .setCancelText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
                        .setConfirmText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_sure))
                        .setCanceledOnTouchOutside(false)
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissBindPhoneDialog();
                                AccountSdkBindPhoneHalfScreenActivity.start(activity, bindUIMode);
                                activity.finish();
                            }
                        })
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog stays open here; handleAssocPhoneResponse dismisses
                                // it only when the associate request succeeds.
                                requestAssocPhone(activity, area_code, phone, verify_code, false, bindUIMode);
                            }
                        })
                        .create();
                bindPhoneDialog.show();
            }
        });
    }

    /**
     * 显示错误提示
     */
    private void showErrorMessage(final BaseAccountSdkActivity activity, final String msg) {
        // Skips the toast once the activity is finishing, and posts it to the UI thread because
        // every caller is a network callback.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showAppToast(msg);
                }
            });
        }
    }


    /**
     * Binds the number to the logged-in account once the check found it unregistered. The token
     * goes in through addParamsToRequest and, when non-empty, also as an Access-Token header. The
     * loading dialog opened here is closed in both callbacks.
     */
    private void requestBindPhone(final BaseAccountSdkActivity activity, String area_code,
                                  String phone, String verify_code) {
        LoginDialogHelper.showLoading(activity);
        String url = AccountSdk.getApiHost() + RequestUtils.bindPhonePath;
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", area_code);
        params.put("phone", phone);
        params.put("verify_code", verify_code);
        String accessToken = RequestUtils.getAccessToken(AccountSdk.getAccessToken());
        RequestUtils.addParamsToRequest(request, false, accessToken, params, true);
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken);
        }
        GraceHttpClient.getInstance().enqueueDefault(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> responseHeader, String responseString) {
                // Stays null unless the server reports code 0. For every other outcome, including
                // a null bean, a null meta or a non-zero code, the finally block therefore posts a
                // failure event.
                BindPhoneResultEvent event = null;
                LoginDialogHelper.dismissLoading();
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("requestBindPhone: " + responseString);
                }
                if (statusCode == 200) {
                    try {
                        AccountSdkLoginResponseBean bean = GsonUtils.fromJson(responseString, AccountSdkLoginResponseBean.class);
                        if (bean != null) {
                            AccountSdkLoginResponseBean.MetaBean metaBean = bean.getMeta();
                            // Code 0 is success: the cached account list is refreshed from the
                            // response and the activity closes. The history entry is updated only
                            // when the response carries a user.
                            if (metaBean != null && metaBean.getCode() == 0) {
                                UserInfoCache.updateAccountListFromJson("update", "0",
                                        GsonUtils.toJson(bean.getResponse()));
                                AccountSdkUserHistoryBean accountSdkUserHistoryBean = new AccountSdkUserHistoryBean();
                                if (bean.getResponse() != null && bean.getResponse().getUser() != null) {
                                    // Both setters take strings, so uid and phone_cc are converted
                                    // by concatenating with an empty string.
                                    accountSdkUserHistoryBean.setUid("" + bean.getResponse().getUid());
                                    accountSdkUserHistoryBean.setPhone_cc("" + bean.getResponse().getUser().getPhone_cc());
                                    accountSdkUserHistoryBean.setPhone(bean.getResponse().getUser().getPhone());
                                    UserInfoCache.updateHistoryUser(accountSdkUserHistoryBean);
                                }
                                event = new BindPhoneResultEvent(0, true);
                                StatisticsHelper.sendEvent(
                                        SceneType.HALF_SCREEN, "12",
                                        "3", "C12A3L1");
                                finishActivity(activity);
                            } else {
                                // A failure code with an empty message shows nothing, but the
                                // finally block still posts the failure event.
                                if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                    showErrorMessage(activity, metaBean.getMsg());
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON gets the generic request-error toast. event is still
                        // null, so a failure is posted below.
                        e.printStackTrace();
                        if (!activity.isFinishing()) {
                            showErrorMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                        }
                    } finally {
                        // Runs on every path of the 200 branch, so exactly one result event is
                        // posted for each 200 bind response.
                        if (event == null) {
                            event = new BindPhoneResultEvent(0, false);
                        }
                        EventBus.getDefault().post(event);
                    }
                } else {
                    // Non-200 responses fail without parsing the body.
                    EventBus.getDefault().post(new BindPhoneResultEvent(0, false));
                    if (!activity.isFinishing()) {
                        showErrorMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                }

            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                // Transport errors post the same failure event as a non-200 status, so listeners
                // always hear back from a bind request.
                EventBus.getDefault().post(new BindPhoneResultEvent(0, false));
                LoginDialogHelper.dismissLoading();
                if (!activity.isFinishing()) {
                    showErrorMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        });
    }

    /**
     * Shown when the associate request answers with code 40801. Cancel posts an associate failure
     * event, returns to the bind screen and closes this activity. Confirm repeats the associate
     * request with isUpgrade true, which adds allow_update=1.
     */
    private void showAssocFailDialog(final BaseAccountSdkActivity activity,
                                     final String area_code, final String phone,
                                     final String verify_code, final BindUIMode bindUIMode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built again on each call, so its listeners keep the arguments of this call.
                assocFailDialog = new AccountSdkBindPhoneDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
                        .setUserName("")
                        .setAvatarUrl("")
                        .setContent(activity.getString(R.string.accountsdk_assoc_fail_dialog_content))
                        .setCancelText(activity.getString(R.string.accountsdk_cancel))
                        .setConfirmText(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure))
                        .setCanceledOnTouchOutside(false)
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For code 40801 the failure event is posted only here, because
                                // handleAssocPhoneResponse skips its own event on that code.
                                EventBus.getDefault().post(new BindPhoneResultEvent(1, false));
                                assocFailDialog.dismiss();
                                AccountSdkBindPhoneHalfScreenActivity
                                        .start(activity, bindUIMode);
                                activity.finish();
                            }
                        })
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissed before the retry so that a second 40801 answer can
                                // build a fresh dialog in its place.
                                assocFailDialog.dismiss();
                                requestAssocPhone(activity, area_code, phone, verify_code, true, bindUIMode);
                            }
                        })
                        .create();
                assocFailDialog.show();
            }
        });
    }


    /**
     * Parses an associate response with status 200 and picks the outcome by meta code. Code 0
     * refreshes the cache, dismisses the registered-number dialog and closes the activity; 40801
     * calls showAssocFailDialog; any other code shows the server message. fail and event steer the
     * finally block, which posts one event on every path except 40801.
     */
    @WorkerThread
    private void handleAssocPhoneResponse(final BaseAccountSdkActivity activity,
                                          final String area_code, final String phone,
                                          final String verify_code,
                                          String responseString, final BindUIMode bindUIMode) {
        // Cleared only on code 40801, where the dialog's buttons take over reporting the result.
        boolean fail = true;
        BindPhoneResultEvent event = null;
        try {
            AccountSdkAssocPhoneBean bean = GsonUtils.fromJson(responseString, AccountSdkAssocPhoneBean.class);
            if (bean != null) {
                AccountSdkAssocPhoneBean.MetaBean metaBean = bean.getMeta();
                if (metaBean != null) {
                    if (metaBean.getCode() == 0) {
                        // Rebuilds the account entry from the cached user info JSON, using the
                        // first element of the parsed list. Nothing is updated when the cache
                        // parses to null.
                        List<AccountSdkLoginSuccessBean> list = GsonUtils.fromJsonToList(UserInfoCache.getUserInfoJson(), AccountSdkLoginSuccessBean.class);
                        if (list != null) {
                            UserInfoCache.updateAccountList("update", "0", list.get(0));
                        }
                        if (!activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissBindPhoneDialog();
                                }
                            });
                        }
                        // The return below still runs the finally block. fail is true there, so
                        // this success event is the one that gets posted.
                        event = new BindPhoneResultEvent(1, true);
                        finishAfterAssoc(activity, Integer.parseInt(bean.getResponse().getAssoc_phone_cc()),
                                bean.getResponse().getAssoc_phone(), Long.parseLong(bean.getResponse().getAssoc_uid()));
                        return;
                    } else if (metaBean.getCode() == 40801) {
                        fail = false;
                        showAssocFailDialog(activity, area_code, phone, verify_code, bindUIMode);
                        return;
                    } else {
                        // Falls through to the finally block, which posts a failure event for this
                        // code.
                        showErrorMessage(activity, metaBean.getMsg());
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON shows the generic error, and the finally block posts the failure.
            e.printStackTrace();
            if (!activity.isFinishing()) {
                showErrorMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        } finally {
            if (fail) {
                if (event == null) {
                    event = new BindPhoneResultEvent(1, false);
                }
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Asks the server to associate the phone with the current account. isUpgrade is false when
     * called from the registered-number dialog and true from the 40801 retry dialog, where it adds
     * allow_update=1. Parameters and token are built as in requestBindPhone.
     */
    private void requestAssocPhone(final BaseAccountSdkActivity activity, final String area_code,
                                   final String phone, final String verify_code, boolean isUpgrade,
                                   final BindUIMode bindUIMode) {
        LoginDialogHelper.showLoading(activity);
        String url = AccountSdk.getApiHost() + RequestUtils.assocPhonePath;
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", area_code);
        params.put("phone", phone);
        params.put("verify_code", verify_code);
        if (isUpgrade) {
            params.put("allow_update", "1");
        }
        String accessToken = RequestUtils.getAccessToken(AccountSdk.getAccessToken());
        RequestUtils.addParamsToRequest(request, false, accessToken, params, true);
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken);
        }
        GraceHttpClient.getInstance().enqueueDefault(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> responseHeader, final String responseString) {
                // Loading is dismissed before parsing, so it is already gone when the parser shows
                // a dialog or a toast.
                LoginDialogHelper.dismissLoading();
                if (statusCode == 200) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("requestAssocPhone:" + responseString);
                    }
                    handleAssocPhoneResponse(activity, area_code, phone, verify_code, responseString, bindUIMode);
                } else {
                    // Only a 200 response reaches the parser; other statuses post an associate
                    // failure event directly.
                    EventBus.getDefault().post(new BindPhoneResultEvent(1, false));
                    if (!activity.isFinishing()) {
                        showErrorMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                EventBus.getDefault().post(new BindPhoneResultEvent(1, false));
                LoginDialogHelper.dismissLoading();
                if (!activity.isFinishing()) {
                    showErrorMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        });

    }

    /**
     * Lets the caller react to a non-zero meta code from the registration check. It is called only
     * when the server also sent a non-empty message.
     */
    public interface ErrorCodeCallback {
        void onErrorCode(int errorCode);
    }

    /**
     * Entry point for this flow. It sends phone, area code and SMS code to the registration check.
     * With meta code 0, is_registered 0 leads to requestBindPhone and any other value to
     * showBindPhoneDialog. With another code, the callback and a toast follow when a message is
     * present. Unlike the other two requests, this one posts no BindPhoneResultEvent itself.
     */
    void checkPhoneRegistered(final BaseAccountSdkActivity activity,
                              final String area_code,
                              final String phone, final String verify_code,
                              final BindUIMode bindUIMode,
                              final ErrorCodeCallback errorCodeCallback) {
        LoginDialogHelper.showLoading(activity);
        HttpRequest request = new HttpRequest();
        String url = AccountSdk.getApiHost() + RequestUtils.phoneRegisteredPath;
        request.setUrl(url);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", area_code);
        params.put("phone", phone);
        params.put("verify_code", verify_code);
        String accessToken = RequestUtils.getAccessToken(AccountSdk.getAccessToken());
        RequestUtils.addParamsToRequest(request, false, accessToken, params, true);
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken);
        }
        GraceHttpClient.getInstance().enqueueDefault(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> responseHeader, String responseString) {
                LoginDialogHelper.dismissLoading();
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.info("checkPhoneRegistered => " + responseString);
                }
                if (statusCode == 200) {
                    try {
                        AccountSdkIsRegisteredBean bean = GsonUtils.fromJson(responseString, AccountSdkIsRegisteredBean.class);
                        if (bean != null) {
                            AccountSdkIsRegisteredBean.MetaBean metaBean = bean.getMeta();
                            if (metaBean != null && metaBean.getCode() == 0) {
                                AccountSdkIsRegisteredBean.ResponseInfo userbean = bean.getResponse();
                                if (userbean != null && !TextUtils.isEmpty(userbean.getIs_registered() + "")) {
                                    AccountSdkIsRegisteredBean.UserData userData = userbean.getUser();
                                    if (userbean.getIs_registered() == 0) { //手机号没有注册
                                        requestBindPhone(activity, area_code, phone, verify_code);
                                    } else {//手机号已经被绑定，弹框
                                        showBindPhoneDialog(activity, userData, area_code, phone, verify_code, bindUIMode);
                                    }
                                }
                            } else {
                                if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                    // The callback may be null; then only the toast is shown. When
                                    // present, it runs before the toast.
                                    if (errorCodeCallback != null) {
                                        errorCodeCallback.onErrorCode(metaBean.getCode());
                                    }
                                    showErrorMessage(activity, metaBean.getMsg());
                                }
                            }
                        } else {
                            // A null parse result shows the generic request error.
                            if (!activity.isFinishing()) {
                                showErrorMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        if (!activity.isFinishing()) {
                            showErrorMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                        }
                    }
                } else {
                    if (!activity.isFinishing()) {
                        showErrorMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                // Network errors here only show a toast and close the loading dialog.
                LoginDialogHelper.dismissLoading();
                if (!activity.isFinishing()) {
                    showErrorMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        });

    }
}
