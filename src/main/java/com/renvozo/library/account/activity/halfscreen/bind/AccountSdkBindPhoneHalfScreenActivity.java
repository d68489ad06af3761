/*
 * Shows a bottom-anchored half-screen form where a logged-in user enters a phone number to bind to
 * the account. The UI mode chosen at launch decides whether the bottom row offers ignore or cancel
 * next to bind, so one of those two views is always absent. Typing shows a help icon for numbers
 * that fail the 11-digit, leading-1 check, and the bind button stays disabled while that icon is
 * visible. Pressing bind reads and validates the inputs, then hands a BindPhoneTask to
 * BindPhoneUtils. That task reports back through onPhoneUpdated, which opens the SMS verify
 * screen, or through focusPhoneInput.
 */
package com.renvozo.library.account.activity.halfscreen.bind;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.halfscreen.verify.AccountSdkSmsVerifyHalfScreenActivity;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.common.task.BindPhoneTask;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountBindEvent;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.BindPhoneUtils;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.PopupWindowHelper;
import com.renvozo.library.account.util.login.AccountInputHelper;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkBindPhoneHalfScreenActivity extends BaseAccountSdkActivity implements BindPhoneTask.Callback {

    /**
     * Launch entry point. If no user is logged in, it starts the SDK's login flow from the caller
     * instead of opening this screen. A null uiMode adds no extra, and initUiMode then falls back
     * to CANCEL_AND_BIND.
     */
    public static void start(Activity activity, @Nullable BindUIMode uiMode) {
        if (!AccountSdk.isLoggedIn()) {
            AccountSdk.initFromActivity(activity);
            return;
        }
        Intent intent = new Intent(activity, AccountSdkBindPhoneHalfScreenActivity.class);
        if (uiMode != null) {
            intent.putExtra("ui_mode", uiMode);
        }
        activity.startActivity(intent);
    }

    /**
     * Help icon that opens the overseas-number dialog. Its visibility also gates the bind button
     * in updateBindButton.
     */
    private View questionIcon;
    private TextView areaCodeView;
    private AccountSdkClearEditText phoneEdit;
    private View bindButton;
    /**
     * Only one of ignoreButton and cancelButton exists, depending on which bottom layout initViews
     * inflates. The other stays null.
     */
    @Nullable private View ignoreButton;
    @Nullable private View cancelButton;

    /**
     * Filled only by readInputs, so these hold the values from the last bind press rather than the
     * live field text.
     */
    private String areaCode;
    private String phoneNumber;

    private BindPhoneTask bindTask;

    private AccountSdkLoginBaseDialog loginDialog;

    /**
     * Fade animation started in onCreate and cancelled in onDestroy.
     */
    @Nullable private Animator loadingAnimator;

    private BindUIMode uiMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The animator starts before the login check, so it also exists on the early-finish path
        // and onDestroy still cancels it.
        loadingAnimator = PopupWindowHelper.fadeOutDecorView(this);
        // Repeats the login guard from start() for launches that bypass it. finish() runs here
        // before initViews, which is why finish() null-checks phoneEdit.
        if (!AccountSdk.isLoggedIn()) {
            AccountSdk.initFromActivity(this);
            finish();
            return;
        }
        // Sends the screen-shown statistics event only on first creation, so recreating after a
        // configuration change does not count it twice.
        if (savedInstanceState == null) {
            StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "12","1","C12A1L1");
        }

        // Must run before initViews, because the switch there reads uiMode.
        initUiMode();
        setContentView(R.layout.accountsdk_login_bind_half_screen_activity);
        // A full-size window with bottom gravity makes the layout sit at the bottom of the screen
        // as a half-screen panel.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        initViews();
    }

    private void initUiMode() {
        uiMode = (BindUIMode) getIntent().getSerializableExtra("ui_mode");
        if (uiMode == null) {
            uiMode = BindUIMode.CANCEL_AND_BIND;
        }
    }

    public void initViews() {
        questionIcon = findViewById(R.id.iv_question);
        areaCodeView = (TextView) findViewById(R.id.tv_area_code);
        phoneEdit = (AccountSdkClearEditText) findViewById(R.id.et_login_phone_num);

        ViewStub stub = (ViewStub) findViewById(R.id.vs_bottom_buttons);
        int layoutId;
        // IGNORE_AND_BIND inflates the layout holding btn_ignore. Every other mode falls to the
        // cancel layout, so the findViewById call for the absent button returns null.
        switch (uiMode) {
            case IGNORE_AND_BIND:
                layoutId = R.layout.accountsdk_ignore_and_bind;
                break;
            case CANCEL_AND_BIND:
            default:
                layoutId = R.layout.accountsdk_cancel_and_bind;
                break;

        }
        // ViewStub.setLayoutInflater exists only from API 16. On older devices the stub inflates
        // with its default inflater.
        if(Build.VERSION.SDK_INT >= 16) {
            stub.setLayoutInflater(LayoutInflater.from(this));
        }
        stub.setLayoutResource(layoutId);
        View bottomContainer = stub.inflate();
        bindButton = bottomContainer.findViewById(R.id.btn_bind);
        ignoreButton = bottomContainer.findViewById(R.id.btn_ignore);
        cancelButton = bottomContainer.findViewById(R.id.btn_cancel);

        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE
        );
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action only hides the keyboard and consumes the event. It does not
                // trigger binding.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(AccountSdkBindPhoneHalfScreenActivity.this);
                    return true;
                }
                return false;
            }
        });


        bindListeners();
    }

    @Override
    public void onPhoneUpdated(String newAreaCode, String newPhone) {
        if (!isFinishing()) {
            AccountSdkSmsVerifyHalfScreenActivity.start(this, newAreaCode, newPhone, uiMode);
            finish();
        }
    }

    public void bindListeners() {
        questionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isThrottledDefault()) { return; }
                showOverseaDialog();
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // An empty field hides the help icon. The icon must not stay visible over an empty
            // input, and afterTextChanged skips its check when the text is empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    questionIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable e) {
                String phone = e.toString();
                if (!TextUtils.isEmpty(phone)) {
                    // Only an 11-digit number starting with 1 hides the icon. For example,
                    // "13800000000" hides it and enables bind, while "12345" or "0123" shows it
                    // and disables bind.
                    if (phone.startsWith("1") && phone.length() == 11) {
                        questionIcon.setVisibility(View.GONE);
                    } else {
                        questionIcon.setVisibility(View.VISIBLE);
                    }
                }
                updateBindButton();
                // The phone argument here is the field last set by readInputs, not the text just
                // typed.
                AccountInputHelper.setPhoneInputLength(AccountSdkBindPhoneHalfScreenActivity.this,
                        areaCode, AccountSdkBindPhoneHalfScreenActivity.this.phoneNumber, phoneEdit);
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "12","2","C12A2L1S1");
                // Inputs are re-read on every press so validation uses the current text. Each
                // check returns early on failure, and those helpers are assumed to show their own
                // feedback.
                readInputs();
                if (!AccountInputHelper.checkPhone(AccountSdkBindPhoneHalfScreenActivity.this, areaCode, phoneNumber)) { return; }
                if (!LoginDialogHelper.checkNetwork(AccountSdkBindPhoneHalfScreenActivity.this, true)) { return; }
                // A new task is created for each press. It gets the raw field text, while
                // requestSmsVerify gets the trimmed phoneNumber.
                bindTask = new BindPhoneTask(AccountSdkBindPhoneHalfScreenActivity.this, areaCode, phoneEdit.getText().toString());
                BindPhoneUtils.requestSmsVerify(AccountSdkBindPhoneHalfScreenActivity.this, areaCode, phoneNumber, null, null, null, null, bindTask, null, SceneType.HALF_SCREEN);
            }
        });

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "12", "2", "C12A2L1S3");
                    finish();
                }
            });
        }

        ((AccountHalfScreenTitleView) findViewById(R.id.title_bar)).setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "12","2","C12A2L1S2");
                finish();
            }
        });

        if (ignoreButton != null) {
            ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "12", "2", "C12A2L1S4");
                    // Ignoring posts AccountBindEvent(true) before closing, so subscribers learn
                    // that binding was skipped. Cancel and close only close.
                    EventBus.getDefault().post(new AccountBindEvent(true));
                    finish();
                }
            });
        }

        // Tapping the shadow area only hides the keyboard and does not close the screen.
        findViewById(R.id.v_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });
    }

    /**
     * The dialog is built on first use and cached, then shown again on later taps. It cannot be
     * cancelled by back, so only its buttons dismiss it.
     */
    public void showOverseaDialog() {
        if (loginDialog == null) {
            loginDialog = new AccountSdkLoginBaseDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.accountsdk_login_dialog_title))
                    .setContent(getResources().getString(R.string.accountsdk_login_oversea_phone_dialog_content))
                    .setCancelText(getResources().getString(R.string.accountsdk_cancel))
                    .setSureText(getResources().getString(R.string.accountsdk_oversea_bind))
                    .setListener(new AccountSdkLoginBaseDialog.LoginButtonListener() {
                        @Override
                        public void onCancelClick() {
                            loginDialog.dismiss();
                        }

                        @Override
                        public void onSureClick() {
                            loginDialog.dismiss();
                            // Both branches open another bind flow in CANCEL_AND_BIND mode. Only
                            // the second branch pre-fills the number currently typed, and this
                            // screen then finishes.
                            if (AccountSdk.isWriteLogEnabled()) {
                                AccountSdk.startBind(AccountSdkBindPhoneHalfScreenActivity.this, BindUIMode.CANCEL_AND_BIND);
                            } else {
                                AccountSdk.startBindWithPhone(AccountSdkBindPhoneHalfScreenActivity.this, phoneEdit.getText().toString(), BindUIMode.CANCEL_AND_BIND);
                            }
                            finish();
                        }

                        @Override
                        public void onOtherClick() {}
                    })
                    .build();
        }
        loginDialog.show();
    }

    @Override
    public void finish() {
        // Hides the keyboard and makes the field unfocusable before closing, so it cannot regain
        // focus during the exit. onStart restores focusability if the activity is shown again.
        if (phoneEdit != null) {
            KeyboardUtils.hideKeyboardForView(this, phoneEdit);
            phoneEdit.setFocusable(false);
            phoneEdit.clearFocus();
        }
        super.finish();
        // Called after super.finish, so the close uses no enter animation and slides this panel
        // out to the bottom.
        overridePendingTransition(0, R.anim.accountsdk_slide_out_bottom);
    }

    public void readInputs() {
        // Removes "+" and surrounding spaces from the shown code, so "+86" becomes "86".
        areaCode = areaCodeView.getText().toString().replace("+", "").trim();
        phoneNumber = phoneEdit.getText().toString().trim();
    }

    public void updateBindButton() {
        // Enabled only when the help icon is GONE and the field is non-empty. For example, empty
        // text gives a disabled button even though the icon is hidden.
        bindButton.setEnabled((View.GONE == questionIcon.getVisibility()) && phoneEdit.getText().length() > 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (phoneEdit != null) {
            // Re-enables focus that finish() may have removed, then focuses the field whenever the
            // screen becomes visible.
            phoneEdit.setFocusable(true);
            phoneEdit.requestFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (phoneEdit != null) {
            phoneEdit.clearFocus();
            KeyboardUtils.hideKeyboardForView(this, phoneEdit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        // Drops the reference to the bind task so it is not held past destroy.
        bindTask = null;
    }

    @Override
    public void focusPhoneInput() {
        if (null != phoneEdit && !isFinishing()) {
            phoneEdit.requestFocus();
            KeyboardUtils.showKeyboard(this, phoneEdit);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "12","2","C12A2L1S2");
    }
}
