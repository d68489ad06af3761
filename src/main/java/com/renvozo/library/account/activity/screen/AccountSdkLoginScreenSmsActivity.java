/*
 * Runs a half-screen phone login step anchored to the bottom of the window: it collects a phone
 * number and asks the server for an SMS verification code for it. onCreate reads the optional
 * phone extra and the page origin from the intent before initViews fills the fields and wires the
 * listeners, so that order must hold. The verify button sends the request through a
 * SmsVerifyCallback that holds the activity only weakly. On code 0 it opens the SMS verification
 * screen and closes this one; otherwise it unlocks the field and may show a toast or an appeal
 * dialog. closeScreen both finishes and posts AccountCloseEvent, while switching to the other
 * login path only finishes.
 */
package com.renvozo.library.account.activity.screen;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.activity.halfscreen.verify.AccountSdkLoginSmsVerifyHalfScreenActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountCloseEvent;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.NetworkUtils;
import com.renvozo.library.account.util.AgreementSpanUtils;
import com.renvozo.library.account.util.PopupWindowHelper;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.library.account.widget.PasswordLengthFilter;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSdkLoginScreenSmsActivity extends BaseAccountLoginRegisterActivity implements View.OnClickListener {

    private ImageView clearIcon;
    private AccountCustomButton verifyButton;
    private AccountSdkClearEditText phoneEdit;
    private AccountSdkLoginBaseDialog phoneConfirmDialog;
    private AccountSdkLoginBaseDialog appealDialog;
    private TextView areaCodeView;
    /**
     * Defaults to 0 when the intent lacks the extra; onClick uses it only to pick which statistics
     * event the other-login link sends.
     */
    private int pageFrom = 0;
    /**
     * Holds the pending request's callback; the callback reaches this activity only through a weak
     * reference.
     */
    private SmsVerifyCallback smsCallback;
    /**
     * Returned by PopupWindowHelper.fadeOutDecorView in onCreate and kept only so onDestroy can
     * cancel it.
     */
    private Animator loadingAnimator;
    /**
     * Null when the launching intent carried no phone extra; when set, it prefills the area code
     * and number and is passed on to the next login screens.
     */
    @Nullable
    private AccountSdkPhoneExtra phoneExtra;

    /**
     * Starts the screen from any Context; FLAG_ACTIVITY_NEW_TASK is what lets a non-activity
     * context start an activity. The phone extra bundle is added only when it is non-null.
     */
    public static void start(Context context, int pageFrom, @Nullable AccountSdkPhoneExtra phoneExtra) {
        Intent intent = new Intent(context, AccountSdkLoginScreenSmsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pageFrom", pageFrom);

        if (phoneExtra != null) {
            Bundle extra = new Bundle();
            AccountSdkPhoneExtra.setExtra(extra, phoneExtra);
            intent.putExtras(extra);
        }

        context.startActivity(intent);
    }

    public void initViews() {
        LinearLayout layLogin = (LinearLayout) findViewById(R.id.ll_top);
        ImageView closeIcon = (ImageView) findViewById(R.id.iv_login_close);
        TextView otherLogin = (TextView) findViewById(R.id.tv_login_other);
        phoneEdit = (AccountSdkClearEditText) findViewById(R.id.et_login_phone);
        clearIcon = (ImageView) findViewById(R.id.iv_login_phone);
        verifyButton = (AccountCustomButton) findViewById(R.id.btn_login_verify);
        areaCodeView = (TextView) findViewById(R.id.tv_login_quick_areacode);
        TextView ruleText = (TextView) findViewById(R.id.tv_login_agreement);

        otherLogin.setVisibility(View.VISIBLE);

        closeIcon.setOnClickListener(this);
        layLogin.setOnClickListener(this);
        otherLogin.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        // The filter is given 11, the same length the verify click requires.
        phoneEdit.setFilters(new InputFilter[]{new PasswordLengthFilter(this, 11, false)});

        // The area code is shown with one leading plus: "852" becomes "+852" and "+852" stays as
        // it is; getAreaCode strips it again before sending.
        if (phoneExtra != null) {
            if (!TextUtils.isEmpty(phoneExtra.getAreaCode())) {
                if (phoneExtra.getAreaCode().startsWith("+")) {
                    areaCodeView.setText(phoneExtra.getAreaCode());
                } else {
                    areaCodeView.setText(String.format("+%s", phoneExtra.getAreaCode()));
                }
            }

            if (!TextUtils.isEmpty(phoneExtra.getPhoneNumber())) {
                phoneEdit.setText(phoneExtra.getPhoneNumber());
            }
        }
        //EditText光标在文字末尾
        phoneEdit.setSelection(phoneEdit.getText().length());

        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The done key only hides the keyboard and consumes the action; any other action returns
        // false so default handling continues.
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(AccountSdkLoginScreenSmsActivity.this);
                    return true;
                }
                return false;
            }
        });

        AgreementSpanUtils.setRuleText(this, ruleText, true);

        bindInputListeners();
        StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "4", "1", "C4A1L1");
    }

    /**
     * Keeps the clear icon and verify button in step with the text, then calls refreshInputState
     * once so a prefilled number sets the initial state.
     */
    public void bindInputListeners() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // onTextChanged runs before afterTextChanged, so the visibility set here is
                // overridden by refreshInputState on every edit.
                if (!TextUtils.isEmpty(charSequence)) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshInputState();
            }
        });
        refreshInputState();
    }

    /**
     * The button enables for any text starting with "1", whatever its length: "1" alone enables
     * it, and onClick then rejects it with the phone error toast. The clear icon is hidden at
     * length 0 or 11 and shown otherwise, e.g. shown at 10 digits.
     */
    private void refreshInputState() {
        String inputPhone = phoneEdit.getText().toString();
        if (!TextUtils.isEmpty(inputPhone) && inputPhone.startsWith("1")) {
            verifyButton.setEnabledState(true);
        } else {
            verifyButton.setEnabledState(false);
        }

        if (inputPhone.length() == 0 || inputPhone.length() == 11) {
            // 没有手机号或者手机号是正确的时候
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No enter animation and a slide-out to the bottom; overridePendingTransition must follow
     * super.finish() to apply to this close.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.accountsdk_slide_out_bottom);
    }

    /**
     * Cancels the fade animation and dismisses the appeal dialog so neither outlives the window; a
     * late response then finds no activity through its weak reference and does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }

        if (appealDialog != null) {
            appealDialog.dismiss();
        }

        smsCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before setContentView. The intent is read next because initViews depends on
        // phoneExtra.
        this.loadingAnimator = PopupWindowHelper.fadeOutDecorView(this);
        phoneExtra = AccountSdkPhoneExtra.getPhoneExtra(getIntent());
        pageFrom = getIntent().getIntExtra("pageFrom", 0);
        setContentView(View.inflate(this, R.layout.accountsdk_login_screen_sms_activity, null));
        // The window fills the screen and its content is anchored to the bottom.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        initViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L1S3");
    }

    /**
     * Built on first use and reused afterwards. Confirming opens the full SMS login screen with
     * the same phone extra and then calls closeScreen, so the close event is posted after the next
     * screen is started.
     */
    public void showPhoneConfirmDialog() {
        if (phoneConfirmDialog == null) {
            phoneConfirmDialog = new AccountSdkLoginBaseDialog.Builder(this).setTitle(getResources().getString(R.string.accountsdk_login_dialog_title)).setContent(getString(R.string.accountsdk_login_phone_dialog_content)).setCancelText(getString(R.string.accountsdk_cancel)).setSureText(getString(R.string.accountsdk_login_phone_dialog_confirm)).setListener(new AccountSdkLoginBaseDialog.LoginButtonListener() {
                @Override
                public void onCancelClick() {
                    phoneConfirmDialog.dismiss();
                }

                @Override
                public void onSureClick() {
                    phoneConfirmDialog.dismiss();
                    AccountSdkLoginSmsActivity.start(AccountSdkLoginScreenSmsActivity.this, phoneExtra);
                    closeScreen();
                }

                @Override
                public void onOtherClick() {
                }
            }).build();
        }
        phoneConfirmDialog.show();
    }

    @Override
    //直接点击关闭按钮、左侧剩余空间点击，关闭事件
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_login_close) {
            StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L1S3");
            closeScreen();
        } else if (id == R.id.ll_top) {
            hideSoftKeyboard();
        } else if (id == R.id.tv_login_other) {
            // pageFrom only picks which event is sent; both branches then go to the phone login
            // screen.
            if (pageFrom == 0) {
                StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L7");
            } else {
                StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "2", "2", "C4A2L1S2");
            }

            // The trimmed number goes through the static LoginDialogHelper.phoneNumber only when
            // non-empty; otherwise any earlier value there is left unchanged.
            if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                LoginDialogHelper.phoneNumber = phoneEdit.getText().toString().trim();
            }
            AccountSdkLoginPhoneActivity.start(AccountSdkLoginScreenSmsActivity.this, phoneExtra);
            // A plain finish rather than closeScreen, so no AccountCloseEvent is posted for this
            // switch.
            finish();
        } else if (id == R.id.iv_login_phone) {
            // This handler does not touch the text; it opens the confirmation dialog for switching
            // to the full SMS login screen.
            showPhoneConfirmDialog();
        } else if (id == R.id.btn_login_verify) {
            StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L1S1");
            // The network is checked first, so with no connection the toast is the network error
            // even for an invalid number. A valid number has 11 characters and starts with "1":
            // "12345678901" is sent, while "1234567890" gets the phone error toast.
            if (NetworkUtils.isNetworkAvailable(this)) {
                String phoneNumber = phoneEdit.getText().toString();
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("1") && phoneNumber.length() == 11) {
                    sendSmsCode(phoneNumber);

                    // The field stays locked while the request runs. enableInput unlocks it again
                    // once the request answers or fails.
                    phoneEdit.setFocusable(false);
                    phoneEdit.setFocusableInTouchMode(false);
                } else {
                    showToastRes(R.string.accountsdk_login_phone_error);
                }
            } else {
                showToastRes(R.string.accountsdk_error_network);
            }
        }
    }

    /**
     * Finishes and posts AccountCloseEvent on the default EventBus; used whenever this screen
     * hands off to another step or is closed by the close icon.
     */
    private void closeScreen() {
        finish();
        EventBus.getDefault().post(new AccountCloseEvent());
    }

    /**
     * Shows the shared loading dialog, which the callback dismisses. The parameters start from the
     * defaults and add the area code without its plus, the number and the half-screen scene type.
     */
    private void sendSmsCode(String phone) {
        LoginDialogHelper.showLoading(this);

        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getApiHost() + RequestUtils.loginVerifyCodePath);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("phone_cc", getAreaCode());
        params.put("phone", phone);
        params.put("login_scene_type", SceneType.HALF_SCREEN.getType());

        RequestUtils.addParamsToRequest(request, false, "", params, false);

        // The callback captures the number that was sent, so the verification screen or appeal
        // link uses it even if the field text differs by then.
        smsCallback = new SmsVerifyCallback(this, phone);
        RequestUtils.getHttpClient().enqueue(request, smsCallback);
    }

    /**
     * runOnUiThread runs at once on the main thread and posts otherwise, so the dialog is always
     * created on the main thread whichever thread delivers the response.
     */
    private void showAppealDialogOnUiThread(final String tip, final String phone) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAppealDialog(tip, phone);
            }
        });
    }

    /**
     * The dialog is built only on the first call, so its text and the phone in the appeal link
     * come from that call; later calls show the same dialog again.
     */
    public void showAppealDialog(String tip, final String phone) {
        if (appealDialog == null) {
            appealDialog = (new AccountSdkLoginBaseDialog.Builder(this)).setCancelable(false).setCanceledOnTouchOutside(false).setContent(tip).setCancelText(getString(R.string.accountsdk_cancel)).setSureText(getString(R.string.accountsdk_sure)).setListener(new AccountSdkLoginBaseDialog.LoginButtonListener() {
                @Override
                public void onCancelClick() {
                    appealDialog.dismiss();
                }

                @Override
                public void onSureClick() {
                    appealDialog.dismiss();
                    // The page path carries the number and the area code as query values, and then
                    // closeScreen ends this flow.
                    AccountSdk.startWebWithPage(AccountSdkLoginScreenSmsActivity.this, "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13&phone=" + phone + "&phone_cc=" + getAreaCode());
                    closeScreen();
                }

                @Override
                public void onOtherClick() {
                }
            }).build();
        }

        appealDialog.show();
    }

    /**
     * Hands the area code and number to the verification half screen, then closes this one.
     */
    private void openSmsVerify(String number) {
        AccountSdkLoginSmsVerifyHalfScreenActivity.start(this, getAreaCode(), number);
        closeScreen();
    }

    /**
     * Removes every plus, so "+44" yields "44"; the result is sent as phone_cc and placed in the
     * appeal link.
     */
    private String getAreaCode() {
        return areaCodeView.getText().toString().replace("+", "");
    }

    /**
     * Posted with runOnUiThread because the HTTP callbacks call it. It also re-enables the view,
     * although onClick only clears focusability.
     */
    private void enableInput() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                phoneEdit.setEnabled(true);
                phoneEdit.setFocusable(true);
                phoneEdit.setFocusableInTouchMode(true);
            }
        });
    }

    /**
     * Static nested class with a weak activity reference, so a slow request does not keep a closed
     * screen alive. If the activity is already gone the response is ignored, and the loading
     * dialog is not dismissed here.
     */
    private static class SmsVerifyCallback extends StringResponseCallback {
        private final WeakReference<AccountSdkLoginScreenSmsActivity> activityRef;
        private final String phoneNumber;

        SmsVerifyCallback(AccountSdkLoginScreenSmsActivity activity, String phone) {
            activityRef = new WeakReference<>(activity);
            phoneNumber = phone;
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, String responseBody) {
            AccountSdkLoginScreenSmsActivity activity = activityRef.get();
            if (activity != null) {
                LoginDialogHelper.dismissLoading();

                // Input is unlocked before the status check, so a non-200 reply still frees the
                // field, just without any message.
                activity.enableInput();
                if (statusCode == 200) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("AccountSdkLoginScreenSmsActivity requestSmsVerify:" + responseBody);
                    }

                    try {
                        AccountSdkSmsVerifyBean bean = GsonUtils.fromJson(responseBody, AccountSdkSmsVerifyBean.class);

                        if (bean != null) {
                            AccountSdkSmsVerifyBean.MetaBean metaBean = bean.getMeta();
                            // Code 0 moves on to verification. 40719 with a message shows the
                            // appeal dialog, and any other code with a message shows a toast. A
                            // null bean or meta, or an empty message, shows nothing more.
                            if (metaBean != null && metaBean.getCode() == 0) {
                                activity.openSmsVerify(phoneNumber);
                            } else if (metaBean != null && metaBean.getCode() == 40719 && !TextUtils.isEmpty(metaBean.getMsg())) {
                                activity.enableInput();
                                activity.showAppealDialogOnUiThread(metaBean.getMsg(), phoneNumber);
                            } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                activity.showToast(metaBean.getMsg());
                                activity.enableInput();
                            }
                        }

                    } catch (JsonSyntaxException jsonSyntaxException) {
                        jsonSyntaxException.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onError(HttpRequest request, Exception exception) {
            AccountSdkLoginScreenSmsActivity activity = activityRef.get();
            if (activity != null) {
                LoginDialogHelper.dismissLoading();
                activity.enableInput();
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    exception.printStackTrace();
                }
            }
        }
    }
}
