/*
 * Half-screen SMS-code login step for a phone number passed in by the caller.
 * HalfScreenVerifyPhonePresenter owns the code-input view and calls back here to send a code,
 * report a complete code, or request closing. A complete code is posted to the OAuth access-token
 * endpoint, and the reply is handled in LoginResponseCallback: success runs the SDK's login
 * handler, while failures show an appeal dialog or a toast. Both network callbacks hold the
 * activity through a WeakReference and return early when it is gone or finishing.
 */
package com.renvozo.library.account.activity.halfscreen.verify;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountCloseEvent;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.PopupWindowHelper;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.LoginSuccessHandler;
import com.renvozo.library.account.util.login.SmsLoginUtil;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSdkLoginSmsVerifyHalfScreenActivity extends BaseAccountSdkActivity
        implements HalfScreenVerifyPhonePresenter.VerifyPhoneCallback {

    /**
     * Passes the phone and country code as extras. They are copied into fields only when
     * onViewReady runs, and the getters return null before that.
     */
    public static void start(Activity activityContext, String countryCode, String phone) {
        Intent intent = new Intent(activityContext, AccountSdkLoginSmsVerifyHalfScreenActivity.class);
        intent.putExtra("phoneNumber", phone);
        intent.putExtra("areaCode", countryCode);
        activityContext.startActivity(intent);
    }

    private String phoneNumber;
    private String areaCode;
    @Nullable
    private HalfScreenVerifyPhonePresenter verifyPresenter;
    /**
     * Built on first showAppealDialog call and reused afterwards.
     */
    private AccountSdkLoginBaseDialog appealDialog;

    /**
     * Both callbacks are kept in fields for the life of the screen and cleared in onDestroy.
     */
    private LoginResponseCallback loginCallback;
    private VerifyCallback sendCodeCallback;
    private Animator loadingAnimator;

    /**
     * Takes the phone as an argument but reads the country code from the areaCode field. A loading
     * dialog is shown here and dismissed by the response callback.
     */
    private void requestLogin(String mPhoneNumber, String verifyCode) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("login:phoneNum=" + mPhoneNumber);
        }

        LoginDialogHelper.showLoading(this);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getApiHost() + RequestUtils.oauthAccessTokenPath);

        HashMap<String, String> httpRequestParams = RequestUtils.buildDefaultParams();

        httpRequestParams.put("client_secret", AccountSdk.getClientSecretForHost());
        // The grant type selects login by SMS verification code, and the scene type marks the
        // request as coming from the half-screen flow.
        httpRequestParams.put("grant_type", "phone_login_by_login_verify_code");
        httpRequestParams.put("phone_cc", areaCode);
        httpRequestParams.put("phone", mPhoneNumber);
        httpRequestParams.put("verify_code", verifyCode);
        httpRequestParams.put("login_scene_type", SceneType.HALF_SCREEN.getType());
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // 日志中不输出密钥和验证码
            HashMap<String, String> loggedParams = new HashMap<>(httpRequestParams);
            loggedParams.remove("client_secret");
            loggedParams.remove("verify_code");
            AccountSdkLog.debug(loggedParams.toString());
        }
        RequestUtils.addParamsToRequest(httpRequest, false, "", httpRequestParams, false);
        loginCallback = new LoginResponseCallback(this);
        RequestUtils.getHttpClient().enqueue(httpRequest, loginCallback);
    }

    private void finishWithSuccess() {
        // Closes this screen first, then posts AccountCloseEvent so other subscribed account
        // screens can close as well.
        finish();
        EventBus.getDefault().post(new AccountCloseEvent());
    }

    @Override
    public void onClose() {
        if (verifyPresenter != null && verifyPresenter.isResendEnabled()) {
            verifyPresenter.showBackDialog();
        } else {
            StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L2S4");
            finish();
        }
    }

    @Override
    public void onCodeInputComplete(String code) {
        StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L2S2");
        requestLogin(phoneNumber, code);
    }

    public void showAppealDialog(String dialogContent, final String phoneNumber) {
        // Because the dialog is cached, its message and the phone captured in onSureClick come
        // from the first call. Later calls only show the same dialog again.
        if (null == appealDialog) {
            appealDialog = new AccountSdkLoginBaseDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.accountsdk_login_dialog_title))
                    .setContent(dialogContent)
                    .setCancelText(getString(R.string.accountsdk_cancel))
                    .setSureText(getString(R.string.accountsdk_sure))
                    .setListener(new AccountSdkLoginBaseDialog.LoginButtonListener() {
                        @Override
                        public void onCancelClick() {
                            appealDialog.dismiss();
                        }

                        @Override
                        public void onSureClick() {

                            appealDialog.dismiss();
                            // Appends the phone and country code to the appeal page route. For
                            // phone 13800000000 and code 86, it ends with
                            // "&phone=13800000000&phone_cc=86".
                            String accountInnerHost = "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13";
                            accountInnerHost += "&phone="
                                    + phoneNumber
                                    + "&phone_cc="
                                    + getCountryCode();
                            AccountSdk.startWebWithPage(AccountSdkLoginSmsVerifyHalfScreenActivity.this, accountInnerHost);
                            // Opening the appeal page ends this flow, so the screen closes and
                            // broadcasts AccountCloseEvent.
                            finishWithSuccess();
                        }

                        @Override
                        public void onOtherClick() {
                        }
                    })
                    .build();
        }
        appealDialog.show();
    }

    public void showErrorOnUi(final String errorMsg) {
        // The network callback's thread is not known here. runOnUiThread runs the dialog code
        // directly on the main thread or posts it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAppealDialog(errorMsg, phoneNumber);
            }
        });
    }

    @Override
    public void onResend() {
        StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L2S3");
    }

    @Override
    public void onSendCode() {
        // A fresh callback per send. Its success starts the presenter's countdown, and its error
        // calls resetCodeInput.
        sendCodeCallback = new VerifyCallback(this);
        SmsLoginUtil.sendSmsCode(this, SceneType.HALF_SCREEN, getCountryCode(), getPhoneNumber(), "", null, sendCodeCallback);
    }

    @Override
    public void finish() {
        if (null != verifyPresenter) {
            // Stops the code input taking focus before the activity closes.
            verifyPresenter.disableInputFocus();
        }
        super.finish();
        overridePendingTransition(0, R.anim.accountsdk_slide_out_bottom);
    }

    @Override
    public String getCountryCode() {
        return areaCode;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void onBackConfirmed() {
        finish();
    }

    public void resetCodeInput() {
        if (verifyPresenter != null) {
            verifyPresenter.hideInputKeyboard();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingAnimator = PopupWindowHelper.fadeOutDecorView(this);
        // The screen-shown statistics event is sent only on first creation, not on recreation.
        if (savedInstanceState == null) {
            StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "4", "1", "C4A1L2");
        }
        // The presenter receives this activity as both host and callback. From then on it drives
        // onViewReady, onSendCode and the other callbacks.
        verifyPresenter = new HalfScreenVerifyPhonePresenter(this, this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        // Dropping the callbacks means a later network result finds no callback on this screen.
        // Each callback also checks its weak reference.
        sendCodeCallback = null;
        loginCallback = null;
        if (verifyPresenter != null) {
            verifyPresenter.dismissDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            // Back is routed through onClose and always consumed, so the confirmation dialog can
            // stop the screen closing.
            case KeyEvent.KEYCODE_BACK:
                onClose();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (verifyPresenter != null) {
            verifyPresenter.requestInputFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (verifyPresenter != null) {
            verifyPresenter.hideInputKeyboard();
        }
    }

    @Override
    public void onViewReady() {
        // Phone and country code become available only from here on. requestLogin and the getters
        // depend on this having run.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        areaCode = getIntent().getStringExtra("areaCode");
    }

    private static class LoginResponseCallback extends StringResponseCallback {
        /**
         * A weak reference keeps a pending request from holding a destroyed activity.
         */
        private final WeakReference<AccountSdkLoginSmsVerifyHalfScreenActivity> activityRef;

        LoginResponseCallback(AccountSdkLoginSmsVerifyHalfScreenActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(int responseCode, Map<String, List<String>> headerFields, String responseContent) {
            AccountSdkLoginSmsVerifyHalfScreenActivity activity = activityRef.get();
            // Returns without touching the UI if the activity was collected or is closing.
            if (activity == null || activity.isFinishing()) { return; }
            LoginDialogHelper.dismissLoading();
            // Only HTTP 200 replies are parsed. Any other status just dismisses the loading
            // dialog.
            if (responseCode == 200) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.info("requestLoginBySmsVerify: :" + responseContent);
                }
                try {
                    AccountSdkLoginResponseBean bean = GsonUtils.fromJson(responseContent, AccountSdkLoginResponseBean.class);
                    if (null != bean) {
                        AccountSdkLoginResponseBean.MetaBean meta = bean.getMeta();
                        // Meta code 0 means success. The response part is serialized back to JSON
                        // for LoginSuccessHandler, and statistics record whether the account was
                        // newly registered.
                        if (null != meta && meta.getCode() == 0) {
                            KeyboardUtils.hideKeyboard(activity);
                            LoginSuccessHandler.loginSuccessAction(activity, 1, "", GsonUtils.toJson(bean.getResponse()), false);

                            if (bean.getResponse().isRegister_process()) {
                                StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "4", "3", "C4A3L2");
                            } else {
                                StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "4", "3", "C4A3L1");
                            }
                        } else if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                            activity.showErrorOnUi(meta.getMsg());
                        } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                            activity.showToast(meta.getMsg());
                            if (activity.verifyPresenter != null && meta.getCode() == 20162) {
                                activity.verifyPresenter.cancelCountDown(true);
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            AccountSdkLoginSmsVerifyHalfScreenActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) { return; }
            LoginDialogHelper.dismissLoading();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                e.printStackTrace();
            }
        }
    }

    private static class VerifyCallback implements SmsLoginUtil.SmsCallback {
        private final WeakReference<AccountSdkLoginSmsVerifyHalfScreenActivity> activityRef;

        VerifyCallback(AccountSdkLoginSmsVerifyHalfScreenActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError() {
            AccountSdkLoginSmsVerifyHalfScreenActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) { return; }
            // A failed send hides the code keyboard.
            activity.resetCodeInput();
        }

        @Override
        public void onSuccess(String error, String areaCode, String phoneNumber) {
            AccountSdkLoginSmsVerifyHalfScreenActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) { return; }
            if (activity.verifyPresenter != null) {
                activity.verifyPresenter.startCountDown();
            }
        }
    }
}
