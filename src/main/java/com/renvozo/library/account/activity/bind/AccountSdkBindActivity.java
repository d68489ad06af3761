/*
 * Full-screen screen where the user enters an area code and phone number to bind to a third-party
 * login. start packs the bind data, an optional phone and an optional UI mode into the intent.
 * onCreate registers an EventBus subscriber, then runs loadIntentData before initViews, because
 * the button layout depends on uiMode. The bind button asks BindPhoneUtils for SMS verification
 * using the static webView. The screen closes on a BindResultEvent, on back, cancel or ignore, and
 * it picks the area code through a picker activity under request code 17.
 */
package com.renvozo.library.account.activity.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountBindEvent;
import com.renvozo.library.account.event.BindResultEvent;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.login.AccountInputHelper;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.BindPhoneUtils;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.UserInfoCache;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提交手机号，绑定登录的activity
 */
public class AccountSdkBindActivity extends BaseAccountSdkActivity {

    /**
     * Static and shared by every instance; this class never assigns it and only passes it on to
     * requestSmsVerify.
     */
    public static CommonWebView webView;

    /**
     * Selects which bottom-button layout is inflated; CANCEL_AND_BIND when the intent carries no
     * mode.
     */
    private BindUIMode uiMode;
    /**
     * Both are refreshed from the views by readInputs; the area code is kept without its plus
     * sign.
     */
    private String phoneAreaCode;
    private String phoneNumber;
    /**
     * Taken from the bind data, or from UserInfoCache when the bean's value is empty.
     */
    private String platform;
    private String loginData;
    /**
     * A separate object is registered with EventBus instead of the activity; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private final BindEventSubscriber eventBusSubscriber = new BindEventSubscriber(this);
    private AccountSdkNewTopBar topBar;
    private TextView areaCodeView;
    private View areaCodeLayout;
    private AccountSdkClearEditText phoneEditText;
    private AccountCustomButton bindButton;
    /**
     * Null when the inflated button layout has no view with that id, which is why bindListeners
     * checks both.
     */
    @Nullable
    private View ignoreButton;
    @Nullable
    private View cancelButton;

    /**
     * The phone and mode extras are added only when present, and loadIntentData fills in defaults
     * for them; a null bindUIMode, for example, ends up as CANCEL_AND_BIND.
     */
    public static void start(Activity activity, AccountSdkBindDataBean bindDataBean, String phoneNumber,
            @Nullable BindUIMode bindUIMode) {
        Intent intent = new Intent(activity, AccountSdkBindActivity.class);
        intent.putExtra("bind_data", bindDataBean);
        if (!TextUtils.isEmpty(phoneNumber)) {
            intent.putExtra("phone", phoneNumber);
        }
        if (bindUIMode != null) {
            intent.putExtra("UiMode", bindUIMode);
        }
        activity.startActivity(intent);
    }

    /**
     * Must run before initViews, whose switch reads uiMode.
     */
    public void loadIntentData() {
        Intent intent = getIntent();
        uiMode = (BindUIMode) intent.getSerializableExtra("UiMode");
        if (uiMode == null) {
            uiMode = BindUIMode.CANCEL_AND_BIND;
        }
        AccountSdkBindDataBean bindDataBean = (AccountSdkBindDataBean) intent.getSerializableExtra("bind_data");
        platform = bindDataBean.getPlatform();
        loginData = bindDataBean.getLoginData();

        // A null or empty platform falls back to the latest history platform; loginData falls back
        // the same way below.
        if (TextUtils.isEmpty(platform)) {
            platform = UserInfoCache.getLatestHistoryPlatform();
        }

        if (TextUtils.isEmpty(loginData)) {
            loginData = UserInfoCache.getFirstUserInfoJson();
        }
    }

    public void initViews() {
        topBar = (AccountSdkNewTopBar) findViewById(R.id.accountsdk_login_top_bar);
        areaCodeView = (TextView) findViewById(R.id.tv_login_phone_areacode);
        areaCodeLayout = findViewById(R.id.ll_login_phone_areacode);
        phoneEditText = (AccountSdkClearEditText) findViewById(R.id.et_login_phone_num);
        ViewStub customButtons = (ViewStub) findViewById(R.id.vs_bottom_buttons);
        int buttonsLayout;
        // Only IGNORE_AND_BIND selects the ignore layout; every other value reaches the default
        // branch.
        switch (uiMode) {
            case IGNORE_AND_BIND:
                buttonsLayout = R.layout.accountsdk_ignore_and_bind;
                break;
            case CANCEL_AND_BIND:
            default:
                buttonsLayout = R.layout.accountsdk_cancel_and_bind;
                break;
        }

        // ViewStub.setLayoutInflater exists from API 16; older devices use the stub's own
        // inflater.
        if (Build.VERSION.SDK_INT >= 16) {
            customButtons.setLayoutInflater(LayoutInflater.from(this));
        }
        customButtons.setLayoutResource(buttonsLayout);
        // Inflating replaces the stub, so the buttons are looked up in the inflated view and not
        // in the activity.
        View customButtonsView = customButtons.inflate();
        bindButton = (AccountCustomButton) customButtonsView.findViewById(R.id.btn_bind);
        ignoreButton = customButtonsView.findViewById(R.id.btn_ignore);
        cancelButton = customButtonsView.findViewById(R.id.btn_cancel);

        // The phone extra may be absent, and setText(null) leaves the field empty.
        phoneEditText.setText(getIntent().getStringExtra("phone"));
        phoneEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; returning false for the others leaves them to
                // default handling.
                boolean isDoneAction = (actionId == EditorInfo.IME_ACTION_DONE);
                if (isDoneAction) {
                    KeyboardUtils.hideKeyboard(AccountSdkBindActivity.this);
                }
                return isDoneAction;
            }
        });

        // Sets the first enabled state from the prefilled phone and the area code text in the
        // layout.
        updateBindButton();
        bindListeners();
    }

    public void bindListeners() {
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S6");
                finish();
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // updateBindButton runs readInputs first, so setPhoneInputLength gets the area
                // code and number of the text just edited.
                updateBindButton();
                AccountInputHelper.setPhoneInputLength(AccountSdkBindActivity.this, phoneAreaCode, phoneNumber,
                        phoneEditText);
            }
        });

        areaCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S5");
                Intent intent = new Intent(AccountSdkBindActivity.this, AccountSdkMobilePhoneCodeActivity.class);
                // Request code 17 is matched in onActivityResult, which writes the picked code
                // into areaCodeView.
                startActivityForResult(intent, 17);
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(null, "12", "2", "C12A2L1S1");
                // Reads the fields again so the checks see the current text; the request is sent
                // only if both the phone check and the network check pass.
                readInputs();
                if (AccountInputHelper.checkPhone(AccountSdkBindActivity.this, phoneAreaCode, phoneNumber)
                        && LoginDialogHelper.checkNetwork(AccountSdkBindActivity.this, true)) {
                    BindPhoneUtils.requestSmsVerify(AccountSdkBindActivity.this, phoneAreaCode, phoneNumber,
                            platform, loginData, "", null, null, webView, null);
                }
            }
        });

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S3");
                    finish();
                }
            });
        }

        if (ignoreButton != null) {
            ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S4");
                    // The event is posted before finishing, so subscribers learn that binding was
                    // skipped.
                    EventBus.getDefault().post(new AccountBindEvent(true));
                    finish();
                }
            });
        }
    }

    @Override
    public void finish() {
        // phoneEditText is null if finish runs before initViews; the focus dropped here is
        // restored in onStart.
        if (phoneEditText != null) {
            KeyboardUtils.hideKeyboardForView(this, phoneEditText);
            phoneEditText.setFocusable(false);
            phoneEditText.clearFocus();
        }
        super.finish();
    }

    public void readInputs() {
        // The plus sign is removed before trimming, so " +86 " becomes "86".
        phoneAreaCode = areaCodeView.getText().toString().replace("+", "").trim();
        phoneNumber = phoneEditText.getText().toString().trim();
    }

    public void updateBindButton() {
        readInputs();
        // Enabled only when both parts are non-empty; area "+86" with an empty number gives false.
        boolean enabled = !TextUtils.isEmpty(phoneAreaCode) && !TextUtils.isEmpty(phoneNumber);
        AccountInputHelper.setLoginButtonEnabled(enabled, bindButton);
        bindButton.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked code is shown as "+" plus the code; an exception while reading it is logged and
        // the text stays as it was.
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AccountSdkMobileCodeBean mobileCodeBean =
                        (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                if (mobileCodeBean != null) {
                    try {
                        String region = mobileCodeBean.getCode();
                        areaCodeView.setText(String.valueOf("+" + region));
                    } catch (Exception e) {
                        AccountSdkLog.logError(e.toString());
                    }
                }
            }
        } else if (requestCode == 18) {
            // Request 18 answered with result code 19 clears the phone field; any other result is
            // ignored.
            if (resultCode == 19) {
                phoneEditText.setText("");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the statistics event is sent.
        super.onBackPressed();
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S2");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so a BindResultEvent can finish this activity for
        // as long as it exists.
        eventBusSubscriber.register();
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "12", "1", "C12A1L1");
        setContentView(R.layout.accountsdk_login_bind_full_screen_activity);
        loadIntentData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideKeyboard(this);
        eventBusSubscriber.unregister();
    }

    @Override
    protected void onStart() {
        // Undoes the setFocusable(false) and clearFocus that finish applies, so the field regains
        // focus each time the screen starts.
        super.onStart();
        if (phoneEditText != null) {
            phoneEditText.setFocusable(true);
            phoneEditText.requestFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (phoneEditText != null) {
            phoneEditText.clearFocus();
            KeyboardUtils.hideKeyboardForView(this, phoneEditText);
        }
    }

    /**
     * Holds the activity it was created with and finishes it when a BindResultEvent arrives,
     * always delivered on the main thread.
     */
    public static class BindEventSubscriber {
        private final Activity activity;

        /**
         * Private, so the only instances are the ones made by the activity's own field.
         */
        private BindEventSubscriber(Activity activity) {
            this.activity = activity;
        }

        public void register() {
            EventBus.getDefault().register(this);
        }

        public void unregister() {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventBind(BindResultEvent event) {
            activity.finish();
        }
    }
}
