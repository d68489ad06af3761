/*
 * Sends a "bind_phone" SMS verification-code request and routes the server's reply to a caller
 * callback, a captcha dialog or the phone-verification screen. requestSmsVerify and
 * requestBindPhone build the same request parameters and enqueue it on the shared HTTP client.
 * They differ only in how the reply is handled. requestSmsVerify uses an anonymous handler that
 * can hand errors to LoginVerifyDialogUtil, re-enter itself with a typed captcha, and open the
 * verification activity when no callback is given. requestBindPhone uses SmsVerifyResponseHandler,
 * which drops the reply once the activity is gone. Most failure paths end in notifyBindError,
 * which shows a toast and calls onFailure on the UI thread.
 */
package com.renvozo.library.account.util;

import android.content.Intent;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.res.AccountSdkStringRes;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindPhoneUtils {

    /**
     * Result of a bind-phone SMS request. This class calls both methods through runOnUiThread, and
     * only after checking that the activity is not finishing.
     */
    public interface BindPhoneCallback {
        @MainThread
        void onFailure();

        @MainThread
        void onSuccess();
    }

    /**
     * Holds the activity weakly, so a pending request does not keep it reachable. The callback is
     * also held strongly, so a callback referenced only here still receives the result.
     */
    private static class SmsVerifyResponseHandler extends StringResponseCallback {
        private final WeakReference<BaseAccountSdkActivity> activityRef;
        private final WeakReference<BindPhoneCallback> callbackRef;
        private final BindPhoneCallback callbackHold;

        SmsVerifyResponseHandler(BaseAccountSdkActivity activity, BindPhoneCallback callback) {
            this.activityRef = new WeakReference<>(activity);
            // The weak and the strong reference point to the same object, so callbackRef.get()
            // stays non-null while the handler lives. Only activityRef can actually clear.
            this.callbackRef = new WeakReference<>(callback);
            this.callbackHold = callback;
        }

        @Override
        public void onError(HttpRequest httpRequest, Exception e) {
            // The guard skips building the log string when logging is off.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("AccountSdkBindUtil requestSmsVerify:onException " + e.toString());
            }
            BaseAccountSdkActivity activity = this.activityRef.get();
            BindPhoneCallback callback = this.callbackRef.get();
            // When the activity reference has been cleared, the response is dropped: no dialog
            // dismissal, toast or callback.
            if (activity != null && callback != null) {
                LoginDialogHelper.dismissLoading();
                // A transport failure shows the generic request-error string rather than the
                // exception text.
                BindPhoneUtils.notifyBindError(activity, activity.getString(AccountSdkStringRes.accountsdk_login_request_error), callback);
            }
        }

        @Override
        public void onSuccess(int httpStatusCode, Map<String, List<String>> pResponseHeaders, String content) {
            BaseAccountSdkActivity activity = this.activityRef.get();
            final BindPhoneCallback callback = this.callbackRef.get();
            if (activity != null && callback != null) {
                LoginDialogHelper.dismissLoading();
                // Any status other than 200 skips JSON parsing and reports the generic error,
                // whatever the body holds.
                if (httpStatusCode == 200) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("AccountSdkBindUtil requestSmsVerify:" + content);
                    }
                    try {
                        AccountSdkSmsVerifyBean sendVerifySmsBean = GsonUtils.fromJson(content, AccountSdkSmsVerifyBean.class);
                        if (sendVerifySmsBean != null) {
                            AccountSdkSmsVerifyBean.MetaBean metaBean = sendVerifySmsBean.getMeta();
                            // Meta code 0 means success. A non-zero code with an empty message, or
                            // a missing meta, reports the generic request error.
                            if (metaBean != null && metaBean.getCode() == 0) {
                                // For success, the finishing check is made before posting. For
                                // failures, notifyBindError makes it inside the posted runnable.
                                if (!activity.isFinishing()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess();
                                        }
                                    });
                                }
                            } else {
                                // For example, meta {code: 7, msg: ""} shows the generic
                                // request-error string, while {code: 7, msg: "busy"} shows "busy".
                                BindPhoneUtils.notifyBindError(activity, metaBean != null && !TextUtils.isEmpty(metaBean.getMsg()) ? metaBean.getMsg() : activity.getString(AccountSdkStringRes.accountsdk_login_request_error), callback);
                            }
                        } else {
                            BindPhoneUtils.notifyBindError(activity, activity.getString(AccountSdkStringRes.accountsdk_login_request_error), callback);
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is reported the same way as a body that parses to null.
                        BindPhoneUtils.notifyBindError(activity, activity.getString(AccountSdkStringRes.accountsdk_login_request_error), callback);
                    }
                } else {
                    BindPhoneUtils.notifyBindError(activity, activity.getString(AccountSdkStringRes.accountsdk_login_request_error), callback);
                }
            }
        }
    }

    /**
     * Requests a bind-phone SMS code, optionally carrying a captcha answer. A null callback means
     * success opens the verification screen instead of calling back. verifyCodeImageView, webView
     * and sceneType are passed through to captcha handling, the verification screen and the
     * request parameters.
     */
    public static void requestSmsVerify(final BaseAccountSdkActivity activity, final String phoneCC, final String phoneNum, final String platform, final String loginData, final String verifyCode, final ImageView verifyCodeImageView, final BindPhoneCallback callback, final CommonWebView webView, @Nullable final SceneType sceneType) {
        // Each handler method dismisses this loading indicator first, so it stays up until the
        // response or the error arrives.
        LoginDialogHelper.showLoading(activity);
        // The anonymous handlers below capture the arguments; they hold the activity strongly
        // until the response arrives.
        StringResponseCallback mResponseHandler = new StringResponseCallback() {
            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("requestSmsVerify:onException " + e.toString());
                }
                LoginDialogHelper.dismissLoading();
                BindPhoneUtils.notifyBindError(activity, activity.getString(AccountSdkStringRes.accountsdk_login_request_error), callback);
            }

            @Override
            public void onSuccess(int httpStatusCode, Map<String, List<String>> map, String content) {
                LoginDialogHelper.dismissLoading();
                if (httpStatusCode == 200) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("AccountSdkBindUtil requestSmsVerify:" + content);
                    }
                    try {
                        AccountSdkSmsVerifyBean sendVerifySmsBean = GsonUtils.fromJson(content, AccountSdkSmsVerifyBean.class);
                        if (sendVerifySmsBean != null) {
                            AccountSdkSmsVerifyBean.MetaBean metaBean = sendVerifySmsBean.getMeta();
                            if (metaBean != null && metaBean.getCode() == 0) {
                                // A captcha dialog from an earlier attempt may still be open, so
                                // it is closed on success.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                if (callback == null) {
                                    // With no callback to notify, success continues into the
                                    // verification activity, which receives the same phone and
                                    // login data.
                                    BindPhoneUtils.openVerifyPhoneActivity(activity, phoneCC, phoneNum, platform, loginData, webView);
                                } else if (!activity.isFinishing()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess();
                                        }
                                    });
                                }
                            } else if (metaBean != null && !LoginVerifyDialogUtil.handleVerifyError(activity, metaBean.getCode(), metaBean.getMsg(), verifyCodeImageView, new LoginVerifyDialogUtil.VerifyCodeSubmitCallback() {
                                @Override
                                public void onSubmit(String code, ImageView view) {
                                    // The dialog's submit re-runs this method with the typed code
                                    // and its image view and keeps every other argument. The retry
                                    // therefore sends a signed "captcha" parameter.
                                    BindPhoneUtils.requestSmsVerify(activity, phoneCC, phoneNum, platform, loginData, code, view, callback, webView, sceneType);
                                }
                            })) {
                                // handleVerifyError returned false, so the dialog did not take
                                // over this error. The dialog is closed and the server's message
                                // is shown. When it returns true, nothing more happens here.
                                LoginVerifyDialogUtil.dismissVerifyDialog();
                                BindPhoneUtils.notifyBindError(activity, metaBean.getMsg(), callback);
                            }
                        } else {
                            // A body that parses to null is treated as a request error, after
                            // closing any captcha dialog.
                            LoginVerifyDialogUtil.dismissVerifyDialog();
                            BindPhoneUtils.notifyBindError(activity, activity.getString(AccountSdkStringRes.accountsdk_login_request_error), callback);
                        }
                    } catch (JsonSyntaxException e) {
                        BindPhoneUtils.notifyBindError(activity, activity.getString(AccountSdkStringRes.accountsdk_login_request_error), callback);
                    }
                } else {
                    BindPhoneUtils.notifyBindError(activity, activity.getString(AccountSdkStringRes.accountsdk_login_request_error), callback);
                }
            }
        };
        // The token may be empty. The Access-Token header is added only when it is not, while
        // addParamsToRequest receives it either way.
        String accessToken = AccountSdk.getAccessToken();
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getApiHost() + RequestUtils.textVerifyCodePath);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", phoneCC);
        params.put("phone", phoneNum);
        params.put("type", "bind_phone");
        // The captcha is sent only for a non-empty code, and then as buildSignature's output
        // rather than the raw text.
        if (!TextUtils.isEmpty(verifyCode)) {
            params.put("captcha", LoginDialogHelper.buildSignature(verifyCode));
        }
        // scene_type is omitted for null and FULL_SCREEN. For example, FULL_SCREEN sends no
        // scene_type, and any other value sends its getType().
        if (!(sceneType == null || SceneType.FULL_SCREEN == sceneType)) {
            params.put("scene_type", sceneType.getType());
        }
        // Adds ignore_already_registered=1 only when isWriteLogEnabled returns true.
        if (AccountSdk.isWriteLogEnabled()) {
            params.put("ignore_already_registered", "1");
        }
        RequestUtils.addParamsToRequest(httpRequest, false, accessToken, params, false);
        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.addHeader("Access-Token", accessToken);
        }
        // The call only enqueues, so this method returns before any response and all outcome
        // handling happens in mResponseHandler.
        GraceHttpClient.getInstance().enqueueDefault(httpRequest, mResponseHandler);
    }

    /**
     * Starts the verification screen from the UI thread with startActivityForResult, so the result
     * comes back to the calling activity under request code 18.
     */
    public static void openVerifyPhoneActivity(final BaseAccountSdkActivity activity, final String phoneCC, final String phoneNum, final String platform, final String loginData, final CommonWebView webView) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is a static field, so the screen reads the web view from there. A later
                // call overwrites the value for any screen still using it.
                AccountSdkVerifyPhoneActivity.webView = webView;
                Intent intent = new Intent(activity, AccountSdkVerifyPhoneActivity.class);
                AccountSdkVerifyPhoneDataBean verifyDataBean = new AccountSdkVerifyPhoneDataBean();
                verifyDataBean.setFrom(2);
                verifyDataBean.setPhoneCC(phoneCC);
                verifyDataBean.setPhoneNum(phoneNum);
                verifyDataBean.setPlatform(platform);
                verifyDataBean.setLoginData(loginData);
                // The verification screen reads the phone, platform and login data from the
                // "verify_data" extra.
                intent.putExtra("verify_data", verifyDataBean);
                activity.startActivityForResult(intent, 18);
            }
        });
    }

    /**
     * Sends the same request as requestSmsVerify, without a captcha or verification-screen
     * fallback. Any non-zero meta code goes straight to notifyBindError. The callback must be
     * non-null because SmsVerifyResponseHandler only notifies when it is present.
     */
    public static void requestBindPhone(BaseAccountSdkActivity activity, @Nullable SceneType sceneType, String phoneCC, String phoneNum, @NonNull BindPhoneCallback callback) {
        LoginDialogHelper.showLoading(activity);
        String accessToken = AccountSdk.getAccessToken();
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getApiHost() + RequestUtils.textVerifyCodePath);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", phoneCC);
        params.put("phone", phoneNum);
        params.put("type", "bind_phone");
        if (!(sceneType == null || SceneType.FULL_SCREEN == sceneType)) {
            params.put("scene_type", sceneType.getType());
        }
        if (AccountSdk.isWriteLogEnabled()) {
            params.put("ignore_already_registered", "1");
        }
        RequestUtils.addParamsToRequest(httpRequest, false, accessToken, params, false);
        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.addHeader("Access-Token", accessToken);
        }
        // The handler holds the activity weakly, so if it is collected before the reply arrives,
        // nothing is shown or called.
        GraceHttpClient.getInstance().enqueueDefault(httpRequest, new SmsVerifyResponseHandler(activity, callback));
    }

    /**
     * Posts a toast and the failure callback to the UI thread. The finishing check runs inside the
     * runnable, so an activity that starts finishing after the post gets neither. A null callback,
     * possible from requestSmsVerify, gets only the toast.
     */
    private static void notifyBindError(final BaseAccountSdkActivity activity, final String message, @Nullable final BindPhoneCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.showAppToast(message);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }
}
