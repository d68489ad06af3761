/*
 * Chooses the login screen and runs one-tap login with the phone number the mobile carrier has
 * verified. quickLogin picks one of three screens: operator login when a masked carrier number is
 * available and matches, email login when log writing is enabled, and SMS login otherwise.
 * preGetPhone2 fetches that number ahead of time. loginByOperator asks the carrier's provider for
 * a token, and requestOperatorLogin trades the token for an account login at the OAuth token
 * endpoint. Each failure in that exchange resets the providers and goes through
 * onQuickLoginFailed, which counts failures in the shared static failureCount and, after repeated
 * failures, offers SMS login instead.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.res.AccountSdkStringRes;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.operator2.OperatorProviders;
import com.renvozo.library.account.operator2.OperatorTokenCallback;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.DeviceUtils;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.MobileOperatorHelper;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.library.account.widget.AccountSdkLoginQuickLoadingDialog;
import com.renvozo.library.util.net.NetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickLoginUtil {

    /**
     * These names are cached so loginByOperator can map an operator name string back to its
     * MobileOperator constant.
     */
    private static final String cmccOperatorName = MobileOperator.CMCC.getOperatorName();
    private static final String ctccOperatorName = MobileOperator.CTCC.getOperatorName();
    private static final String cuccOperatorName = MobileOperator.CUCC.getOperatorName();
    /**
     * Incremented on the UI thread in onQuickLoginFailed and compared against 3 there. It is
     * public and static, so the count carries across activities and login attempts.
     */
    public static int failureCount = 0;

    private static AccountSdkLoginQuickLoadingDialog quickLoadingDialog;


    /**
     * 快速登录和短信登录入口
     *
     * @param extra    可空
     */
    public static void quickLogin(final Activity activity, @Nullable AccountSdkPhoneExtra extra) {
        // This is empty when overseas, when log writing is enabled, when remembering accounts is
        // disabled, or when no carrier is detected, and in each of those cases operator login is
        // skipped.
        String phoneMask = getOperatorPhoneNumber(activity.getApplicationContext());
        //如果拿得到手机号码,并且不是海外环境
        if (!TextUtils.isEmpty(phoneMask)) {
            // A non-empty number supplied by the caller takes precedence over the masked one. It
            // must still match the carrier mask once its middle digits are hidden: 13812345678
            // becomes 138****5678.
            String phoneNumber = extra != null && !TextUtils.isEmpty(extra.getPhoneNumber()) ? extra.getPhoneNumber() : phoneMask;
            // With no extra, the mask is compared with itself. Replacing positions 3 to 6 of
            // 138****5678 with asterisks leaves it unchanged, so the check passes.
            if (!DeviceUtils.isOverseas() && isMaskedPhoneMatch(activity.getApplicationContext(), phoneNumber)) {
                AccountSdkLoginActivity.start(activity, phoneMask, extra);
                return;
            }
        }
        //进入邮箱登录
        if (AccountSdk.isWriteLogEnabled()) {
            // getOperatorPhoneNumber already returns an empty string in log-writing mode, so this
            // branch is taken whenever the flag is set.
            AccountSdkLoginEmailActivity.start(activity, extra);
            return;
        }
        //回退到短信登录
        AccountSdkLoginSmsActivity.start(activity, extra);
    }

    /**
     * 国内条件下预拉取运营商手机号码
     */
    public static void preGetPhone2(final Context context) {
        // Returns early when overseas, in log-writing mode, when already logged in, or when no
        // carrier is detected. These cases mostly match the ones in which getOperatorPhoneNumber
        // would return empty anyway.
        if (DeviceUtils.isOverseas()) {
            return;
        }
        if (AccountSdk.isWriteLogEnabled()) {
            return;
        }
        //如果已经登录状态,直接返回
        if (AccountSdk.isLoggedIn()) {
            return;
        }
        MobileOperator operator = MobileOperatorHelper.getMobileOperator(context);
        if (operator == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.warn("AccountSdkLoginQuickUtil#preGetPhone() -> operator is null ");
            }
            return;
        }
        // When offline, nothing is fetched and no retry is scheduled here.
        if (NetworkUtil.isNetworkAvailable(context)) {
            OperatorProviders.getProvider(operator).prepareSecurityPhone(context);
        }
    }

    /**
     * Maps operatorName to one of three carriers, gets a token from that carrier's provider and
     * hands it to requestOperatorLogin. An empty or unknown name, or a failed network check,
     * returns without calling any callback. loginType is passed on as the page: 1 counts as half
     * screen in statistics, any other value as full screen, and only 0 can lead to the SMS retry
     * dialog.
     */
    public static void loginByOperator(final BaseAccountSdkActivity activity, @Nullable String operatorName, final int loginType, @Nullable final AccountSdkPhoneExtra extra) {
        if (!TextUtils.isEmpty(operatorName)) {
            if (!LoginDialogHelper.checkNetwork(activity, true)) {
                return;
            }
            MobileOperator operator = null;
            if (cmccOperatorName.equals(operatorName)) {
                operator = MobileOperator.CMCC;
            } else if (ctccOperatorName.equals(operatorName)) {
                operator = MobileOperator.CTCC;
            } else if (cuccOperatorName.equals(operatorName)) {
                operator = MobileOperator.CUCC;
            }
            if (operator != null) {
                // A token failure goes to onQuickLoginFailed without resetting the providers; only
                // failures after the HTTP request is sent reset them.
                OperatorProviders.getProvider(operator).requestToken(activity.getApplicationContext(), new OperatorTokenCallback() {
                    @Override
                    public void onSuccess(MobileOperator operator, String secToken) {
                        requestOperatorLogin(activity, loginType, operator.getOperatorName(), secToken, extra);
                    }

                    @Override
                    public void onFailure(MobileOperator operator) {
                        onQuickLoginFailed(activity, loginType, extra);
                    }
                });
            }
        }
    }


    /**
     * Hides the characters at indices 3 to 6 of mPhoneNumber and compares the result with the
     * carrier's masked number, so 13812345678 matches 138****5678. Returns false when either value
     * is empty. StringBuilder.replace throws if the number is shorter than 3 characters; with 3 to
     * 6 characters, everything from index 3 onward becomes ****.
     */
    public static boolean isMaskedPhoneMatch(Context context, String mPhoneNumber) {
        String maskPhone = getOperatorPhoneNumber(context);
        boolean macth = false;
        if (!TextUtils.isEmpty(mPhoneNumber) && !TextUtils.isEmpty(maskPhone)) {
            StringBuilder builderMPhone = new StringBuilder(mPhoneNumber);
            builderMPhone.replace(3, 7, "****");
            if (builderMPhone.toString().equals(maskPhone)) {
                macth = true;
            }
        }
        return macth;
    }

    /**
     * 获取运营商认证手机号码
     *
     * @return 返回中间四位被遮盖的认证手机号码，没有返回空字符串""
     */
    @NonNull
    public static String getOperatorPhoneNumber(Context context) {
        // Callers treat the empty string returned by any of these three checks as meaning operator
        // login is unavailable.
        if (DeviceUtils.isOverseas()) {
            return "";
        }
        if (AccountSdk.isWriteLogEnabled()) {
            return "";
        }

        //如果不支持记住账号
        if (!AccountSdk.isRememberEnabled()) {
            return "";
        }

        String phoneNumber = "";
        MobileOperator operator = MobileOperatorHelper.getMobileOperator(context);
        if (operator != null) {
            // The provider's value is returned as it is; an unrecognized carrier leaves the empty
            // default.
            phoneNumber = OperatorProviders.getProvider(operator).getSecurityPhone();
        }
        return phoneNumber;
    }

    /**
     * 销毁loading刷新框
     */
    private static void dismissQuickLoadingDialog() {
        // Checks both null and visibility, so calling this on every failure is harmless even when
        // the dialog was never shown.
        if (quickLoadingDialog != null && quickLoadingDialog.isShowing()) {
            quickLoadingDialog.dismiss();
        }
    }

    /**
     * Runs on the UI thread. It hides both loading indicators and counts the failure. On page 0 it
     * shows a toast for the first two failures and the SMS retry dialog from the third on; on
     * other pages it shows a toast, switching to the "more" message from the third failure. For
     * example, when failureCount goes from 2 to 3 on page 0, the dialog appears.
     */
    private static void onQuickLoginFailed(final BaseAccountSdkActivity activity, final int mPage, final AccountSdkPhoneExtra extra) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissQuickLoadingDialog();
                LoginDialogHelper.dismissLoading();
                // The count is incremented before the comparison, so the first failure compares as
                // 1.
                failureCount++;
                if (mPage == 0) {
                    if (failureCount < 3) {
                        activity.showAppToast(activity.getResources().getString(AccountSdkStringRes.accountsdk_login_quick_error));
                    } else {
                        showRetrySmsDialog(activity, extra);
                    }
                } else {
                    if (failureCount < 3) {
                        activity.showToast(activity.getResources().getString(AccountSdkStringRes.accountsdk_login_quick_error));
                    } else {
                        activity.showToast(activity.getResources().getString(AccountSdkStringRes.accountsdk_login_quick_error_more));
                    }
                }
            }
        });
    }

    /**
     * Posts the carrier token to the OAuth token endpoint with grant_type
     * phone_login_by_operators. An empty secToken sends nothing and reports no failure, which
     * leaves the caller's loading indicator as it was. Code 0 completes the login and records a
     * statistics event. Code 40719 with a message opens the appeal dialog. Any other message is
     * shown as a toast, and every remaining outcome goes to onQuickLoginFailed.
     */
    private static void requestOperatorLogin(final BaseAccountSdkActivity activity, final int page, final String operatorName, String secToken, @Nullable final AccountSdkPhoneExtra extra) {
        if (!TextUtils.isEmpty(secToken)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("quickLogin requestLogin");
            }
            HttpRequest request = new HttpRequest();
            request.setUrl(AccountSdk.getApiHost() + RequestUtils.oauthAccessTokenPath);
            HashMap<String, String> params = RequestUtils.buildDefaultParams();
            params.put("client_secret", AccountSdk.getClientSecretForHost());
            params.put("grant_type", "phone_login_by_operators");
            params.put("platform", operatorName);
            params.put("external_token", secToken);
            RequestUtils.addParamsToRequest(request, false, "", params, false);
            RequestUtils.getHttpClient().enqueue(request, new StringResponseCallback() {
                @Override
                public void onError(HttpRequest request, Exception e) {
                    // Every failure path here resets the operator providers before reporting.
                    OperatorProviders.resetProviders();
                    LoginDialogHelper.dismissLoading();
                    onQuickLoginFailed(activity, page, extra);
                }

                @Override
                public void onSuccess(int statusCode, Map<String, List<String>> headers, String data) {
                    // Dismissed before the status is checked, so loading is hidden on every
                    // outcome of a completed request.
                    LoginDialogHelper.dismissLoading();
                    if (statusCode == 200) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.debug("quickLogin requestLogin:onResponse");
                        }
                        try {
                            AccountSdkLoginResponseBean bean = GsonUtils.fromJson(data, AccountSdkLoginResponseBean.class);
                            if (bean != null) {
                                AccountSdkLoginResponseBean.MetaBean meta = bean.getMeta();
                                if (meta != null && meta.getCode() == 0) {
                                    String response = GsonUtils.toJson(bean.getResponse());
                                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                        AccountSdkLog.debug("quickLogin requestLogin loginSuccess");
                                    }
                                    // SmsLoginUtil passes 0 and an empty name in the second and
                                    // third slots where this path passes 1 and the carrier name.
                                    LoginSuccessHandler.loginSuccessAction(activity, 1, operatorName, response, false);
                                    SceneType sceneType;
                                    // Only page 1 is reported as half screen; page 0 and any other
                                    // value count as full screen.
                                    if (page == 1) {
                                        sceneType = SceneType.HALF_SCREEN;
                                    } else {
                                        sceneType = SceneType.FULL_SCREEN;
                                    }
                                    // Records the registration event (11, C11A3L1) when the server
                                    // reports a registration, and otherwise the login event (10,
                                    // C10A3L1), both tagged with the carrier name.
                                    if (bean.getResponse().isRegister_process()) {
                                        StatisticsHelper.sendEventWithValue(sceneType, "11", "3", "C11A3L1", operatorName);
                                    } else {
                                        StatisticsHelper.sendEventWithValue(sceneType, "10", "3", "C10A3L1", operatorName);
                                    }
                                } else if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                                    OperatorProviders.resetProviders();
                                    // The appeal URL gets an empty country code and phone number,
                                    // because this path never receives the full number.
                                    LoginDialogHelper.showAppealDialog(activity, meta.getMsg(), LoginDialogHelper.buildAppealPhoneUrl("", ""), meta.getSid());
                                } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                    OperatorProviders.resetProviders();
                                    activity.showAppToast(meta.getMsg());
                                } else {
                                    OperatorProviders.resetProviders();
                                    onQuickLoginFailed(activity, page, extra);
                                }
                            } else {
                                OperatorProviders.resetProviders();
                                onQuickLoginFailed(activity, page, extra);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            OperatorProviders.resetProviders();
                            onQuickLoginFailed(activity, page, extra);
                        }
                    } else {
                        OperatorProviders.resetProviders();
                        onQuickLoginFailed(activity, page, extra);
                    }
                }
            });
        }
    }


    /**
     * The dialog cannot be dismissed by touching outside it. Confirming opens SMS login with the
     * same extra; the cancel and other buttons do nothing.
     */
    private static void showRetrySmsDialog(final Activity activity, final AccountSdkPhoneExtra extra) {
        AccountSdkLoginBaseDialog.Builder builder = new AccountSdkLoginBaseDialog.Builder(activity)
                .setCanceledOnTouchOutside(false)
                .setTitle(activity.getResources().getString(AccountSdkStringRes.accountsdk_login_dialog_title))
                .setContent(activity.getResources().getString(AccountSdkStringRes.accountsdk_login_quick_dialog_content))
                .setCancelText(activity.getResources().getString(AccountSdkStringRes.accountsdk_cancel))
                .setSureText(activity.getResources().getString(AccountSdkStringRes.accountsdk_login_quick_dialog_sure))
                .setListener(new AccountSdkLoginBaseDialog.LoginButtonListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onSureClick() {
                        AccountSdkLoginSmsActivity.start(activity, extra);
                    }

                    @Override
                    public void onOtherClick() {

                    }
                });
        builder.build().show();
    }


}
