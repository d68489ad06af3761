/*
 * Shows a screen where the user types the SMS code sent to a phone number during phone binding;
 * the window fills the screen and is pinned to the bottom. HalfScreenVerifyPhonePresenter drives
 * input and countdown and calls back into this activity. A completed code goes through
 * AccountSdkBindPhoneRequester.checkPhoneRegistered, and sending a code goes through
 * BindPhoneUtils with a new BindPhoneTask. Phone, area code and UI mode come from the intent
 * extras written by start and are read when the view reports ready.
 */
package com.renvozo.library.account.activity.halfscreen.verify;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.common.task.BindPhoneTask;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.util.BindPhoneUtils;
import com.renvozo.library.account.util.PopupWindowHelper;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.login.LoginDialogHelper;

import java.lang.ref.WeakReference;

public class AccountSdkSmsVerifyHalfScreenActivity extends BaseAccountSdkActivity implements
        HalfScreenVerifyPhonePresenter.VerifyPhoneCallback,
        BindPhoneTask.Callback {

    private BindPhoneTask sceneHelper;

    private String phoneNumber;
    private String areaCode;
    private BindUIMode bindUIMode;

    /**
     * The extra keys must match the ones read in onViewReady. A null bindUIMode is stored and read
     * back as null.
     */
    public static void start(Activity context, String areaCode, String phoneNum,
                             @Nullable BindUIMode bindUIMode) {
        Intent intent = new Intent(context, AccountSdkSmsVerifyHalfScreenActivity.class);
        intent.putExtra("phoneNumber", phoneNum);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("bindUIMode", bindUIMode);
        context.startActivity(intent);
    }

    /**
     * Kept until onDestroy; it refers to the presenter only weakly.
     */
    private WeakPresenterListener verifyListener;
    @Nullable
    private HalfScreenVerifyPhonePresenter smsPresenter;
    private Animator slideAnimator;

    /**
     * Forwards server error codes from the registration check to the presenter without keeping the
     * presenter alive. Once the presenter has been collected, codes are dropped.
     */
    private static class WeakPresenterListener implements AccountSdkBindPhoneRequester.ErrorCodeCallback {
        private final WeakReference<HalfScreenVerifyPhonePresenter> presenterRef;

        WeakPresenterListener(HalfScreenVerifyPhonePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onErrorCode(int code) {
            final HalfScreenVerifyPhonePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.handleErrorCode(code);
            }
        }
    }

    /**
     * Does nothing without network or without a presenter. A new requester is created on each
     * submit, so its dialog fields belong to this attempt only.
     */
    private void submitVerifyCode(String verifyCode) {
        if (!LoginDialogHelper.checkNetwork(this, true) || smsPresenter == null) {
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        verifyListener = new WeakPresenterListener(smsPresenter);
        new AccountSdkBindPhoneRequester()
                .checkPhoneRegistered(this, getCountryCode(),
                        getPhoneNumber(), verifyCode, bindUIMode, verifyListener);
    }

    @Override
    public void onClose() {
        StatisticsHelper.sendEvent(
                SceneType.HALF_SCREEN, "12",
                "2", "C12A2L2S2");
        // While resend is enabled the presenter shows a confirmation dialog, and onBackConfirmed
        // then finishes. Otherwise the activity closes at once.
        if (smsPresenter != null && smsPresenter.isResendEnabled()) {
            smsPresenter.showBackDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onCodeInputComplete(String verifyCode) {
        StatisticsHelper.sendEvent(
                SceneType.HALF_SCREEN, "12",
                "2", "C12A2L2S5");
        submitVerifyCode(verifyCode);
    }

    @Override
    public void onPhoneUpdated(String phoneNumber, String areaCode) {
        // The new code went out, so the resend countdown starts again.
        if (smsPresenter != null) {
            smsPresenter.startCountDown();
        }
    }

    @Override
    public void onResend() {
        StatisticsHelper.sendEvent(
                SceneType.HALF_SCREEN, "12",
                "2", "C12A2L2S4");
    }

    @Override
    public void onSendCode() {
        // Each time a code is requested, a new task replaces the previous one and is passed as the
        // callback of the request.
        sceneHelper = new BindPhoneTask(this, getCountryCode(), getPhoneNumber());
        // 接口调用
        BindPhoneUtils.requestBindPhone(this, SceneType.HALF_SCREEN,
                getCountryCode(), getPhoneNumber(), sceneHelper);
    }

    @Override
    public void finish() {
        // Input focus is dropped before finishing. The exit transition uses the slide-out-bottom
        // animation and no enter animation.
        if (smsPresenter != null) {
            smsPresenter.disableInputFocus();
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
    public void dismissDialogs() {
        if (smsPresenter != null) {
            smsPresenter.dismissDialog();
        }
    }

    @Override
    public void onBackConfirmed() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideAnimator = PopupWindowHelper.fadeOutDecorView(this);
        // Logged only on a fresh start, so recreation from saved state does not count the screen a
        // second time.
        if (savedInstanceState == null) {
            StatisticsHelper.sendEvent(
                    SceneType.HALF_SCREEN, "12",
                    "1", "C12A1L2");
        }
        smsPresenter = new HalfScreenVerifyPhonePresenter(this, this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the fade animation, releases the listener and task references, and closes any
        // dialog the presenter still shows.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        verifyListener = null;
        sceneHelper = null;
        if (smsPresenter != null) {
            smsPresenter.dismissDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handled like the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (smsPresenter != null) {
            smsPresenter.requestInputFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (smsPresenter != null) {
            smsPresenter.hideInputKeyboard();
        }
    }

    @Override
    public void onViewReady() {
        // Until this runs, getCountryCode and getPhoneNumber return null.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        areaCode = getIntent().getStringExtra("areaCode");
        bindUIMode = (BindUIMode) getIntent().getSerializableExtra("bindUIMode");
    }
}
