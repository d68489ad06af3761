/*
 * Presents a bottom-anchored email-and-password login screen and sends the credentials to the
 * account API's OAuth access-token endpoint. onCreate inflates the layout and calls initViews,
 * which sets up the fields, keyboard actions and click listeners. Text watchers keep the submit
 * tick's color in step with whether the input passes the local checks. Tapping the tick runs
 * submitLogin, which validates and, if a network is available, calls loginWithEmail. The response
 * either goes to LoginSuccessHandler, opens an appeal dialog for one server code, or shows the
 * server's message. The close button, back key and appeal path all exit through
 * finishWithLoginEvent, which finishes and posts an AccountCloseEvent.
 */
package com.renvozo.library.account.activity.screen;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountCloseEvent;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.NetworkUtils;
import com.renvozo.library.account.util.PopupWindowHelper;
import com.renvozo.library.account.util.login.LoginDataHolder;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.LoginNavigator;
import com.renvozo.library.account.util.login.LoginSuccessHandler;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;
import com.renvozo.library.account.widget.AccountSdkTickView;
import com.renvozo.library.account.widget.PasswordLengthFilter;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSdkLoginScreenEmailActivity extends BaseAccountLoginRegisterActivity implements View.OnClickListener {
    private View rootView;
    private AccountSdkTickView tickView;
    private AccountSdkClearEditText emailEdit;
    private AccountSdkClearEditText passwordEdit;
    /**
     * Returned by PopupWindowHelper.fadeOutDecorView in onCreate and cancelled in onDestroy so the
     * animation does not keep running after the activity is destroyed.
     */
    private Animator animator;
    /**
     * The appeal dialog currently shown. It is kept so the next showAppealDialog call can dismiss
     * it before building a replacement, and so its button listener can dismiss it.
     */
    private AccountSdkLoginBaseDialog dialog;

    /**
     * A non-null phone extra is written into a Bundle by AccountSdkPhoneExtra.setExtra; a null one
     * leaves the intent without extras. FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity
     * context, which Android requires for such starts.
     */
    public static void start(Context context, @Nullable AccountSdkPhoneExtra accountSdkPhoneExtra) {
        Intent starter = new Intent(context, AccountSdkLoginScreenEmailActivity.class);
        if (accountSdkPhoneExtra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.setExtra(bundle, accountSdkPhoneExtra);
            starter.putExtras(bundle);
        }
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Shows the loading dialog, then builds a request to the API host plus the access-token path.
     * The default parameters are extended with the email grant, the credentials, is_register "0"
     * and the half-screen scene type, and the request is enqueued asynchronously. Both callbacks
     * close the loading dialog.
     */
    private void loginWithEmail(final String email, String password) {
        LoginDialogHelper.showLoading(this);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getApiHost() + RequestUtils.oauthAccessTokenPath);

        HashMap<String, String> parms = RequestUtils.buildDefaultParams();
        parms.put("client_secret", AccountSdk.getClientSecretForHost());
        parms.put("grant_type", "email");
        parms.put("email", email);
        parms.put("password", password);
        parms.put("is_register", "0");
        parms.put("login_scene_type", SceneType.HALF_SCREEN.getType());
        RequestUtils.addParamsToRequest(httpRequest, false, "", parms, false);
        GraceHttpClient.getInstance().enqueueDefault(httpRequest, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String responseString) {
                // Dismissed first so the loading dialog closes on every success-callback path,
                // including a non-200 status, a null bean or a parsing exception.
                LoginDialogHelper.dismissLoading();

                try {
                    // A non-200 status falls through with no message to the user.
                    if (statusCode == 200) {
                        AccountSdkLoginResponseBean responseBean = GsonUtils.fromJson(responseString, AccountSdkLoginResponseBean.class);
                        if (responseBean != null) {
                            AccountSdkLoginResponseBean.MetaBean meta = responseBean.getMeta();
                            // Code 0 counts as success: the response part is serialized back to
                            // JSON and passed to LoginSuccessHandler with "email" as the login
                            // type, then a statistics event is sent.
                            if (meta != null && meta.getCode() == 0) {
                                //登录成功
                                LoginSuccessHandler.loginSuccessAction(AccountSdkLoginScreenEmailActivity.this, 1, "email", GsonUtils.toJson(responseBean.getResponse()), false);
                                StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "9", "3", "C9A3L1");
                            } else {
                                // Code 40719 with a non-empty message opens the appeal dialog. Any
                                // other code with a message shows it as a toast. A null meta, or
                                // an empty message, shows nothing.
                                if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                                    postAppealDialog(meta.getMsg(), email);
                                } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                    showToast(meta.getMsg());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or from the success handler are caught here, so they
                    // do not reach the HTTP client's callback thread.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                // The stack trace is printed only when debug logging is on. The user gets no
                // message; only the loading dialog closes.
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    e.printStackTrace();
                }
                LoginDialogHelper.dismissLoading();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The close button sends the same statistics event as the back key before closing, and the
        // tick view, whose id is tv_login_email, submits the form.
        int id1 = v.getId();
        if (id1 == R.id.iv_login_close) {
            StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "9", "2", "C9A2L1S3");
            finishWithLoginEvent();
        } else if (id1 == R.id.ll_top) {
            onTopAreaClick();
        } else if (id1 == R.id.tv_login_email) {
            submitLogin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is added only when the debug level is NONE, which blocks screenshots and
        // display on non-secure screens. At any other debug level the screen can be captured.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            //禁止投屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        animator = PopupWindowHelper.fadeOutDecorView(this);
        StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "9", "1", "C9A1L1");

        // Kept in rootView so initViews can look up the input views from it.
        rootView = View.inflate(this, R.layout.accountsdk_login_screen_email_activity, null);
        setContentView(rootView);
        // The window is stretched to full size with bottom gravity, so the layout's content sits
        // at the bottom of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: it logs the same event as the close button and closes through
        // finishWithLoginEvent, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "9", "2", "C9A2L1S3");
            finishWithLoginEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initViews() {
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ImageView iv_login_close = (ImageView) findViewById(R.id.iv_login_close);
        tickView = (AccountSdkTickView) rootView.findViewById(R.id.tv_login_email);
        emailEdit = (AccountSdkClearEditText) rootView.findViewById(R.id.et_login_email);
        passwordEdit = (AccountSdkClearEditText) rootView.findViewById(R.id.et_login_pwd);

        tickView.setVisibility(View.VISIBLE);

        // Prefills the email from LoginNavigator.historyUser when it has one. The selection is
        // then moved to the end of the text, which is position 0 when nothing was prefilled.
        if (LoginNavigator.historyUser != null) {
            String email = LoginNavigator.historyUser.getEmail();
            if (!TextUtils.isEmpty(email)) {
                emailEdit.setText(email);
            }
        }
        emailEdit.setSelection(emailEdit.getText().length());

        // The limit of 16 passed here matches the upper bound checked in updateTickColor and
        // submitLogin.
        passwordEdit.setFilters(new InputFilter[]{new PasswordLengthFilter(this, 16, false)});

        // Resets the password field to the default typeface while PasswordTransformationMethod
        // masks the characters.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());

        // On the keyboard, Next in the email field moves focus to the password, and Done in the
        // password field only hides the keyboard. It does not submit; logging in needs a tap on
        // the tick.
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordEdit.requestFocus();
                    consumed = true;
                }
                return consumed;
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(AccountSdkLoginScreenEmailActivity.this);
                    consumed = true;
                }
                return consumed;
            }
        });
        // Posted to the view's queue so it runs after this setup finishes. When an email was
        // prefilled, focus starts in the password field.
        passwordEdit.post(new Runnable() {
            @Override
            public void run() {
                if (emailEdit.getText().length() > 0) {
                    passwordEdit.requestFocus();
                }
            }
        });

        iv_login_close.setOnClickListener(this);
        ll_top.setOnClickListener(this);
        tickView.setOnClickListener(this);

        // Added after the prefill, so setting the history email does not trigger updateTickColor.
        // The tick keeps its layout color until the first edit.
        addTextWatchers();
    }

    /**
     * runOnUiThread makes the dialog build on the main thread, whichever thread the HTTP callback
     * runs on.
     */
    public void postAppealDialog(final String content, final String email) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAppealDialog(content, email);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or by touching outside. Cancel only closes it. Sure
     * closes it, opens the appeal web page with the email appended as the last value of the page
     * fragment, and then closes this screen.
     */
    public void showAppealDialog(String content, final String email) {
        // A new dialog is built on each call so it carries the current message and email.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AccountSdkLoginBaseDialog.Builder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(getResources().getString(R.string.accountsdk_login_dialog_title))
                .setContent(content)
                .setCancelText(getString(R.string.accountsdk_cancel))
                .setSureText(getString(R.string.accountsdk_sure))
                .setListener(new AccountSdkLoginBaseDialog.LoginButtonListener() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSureClick() {
                        dialog.dismiss();
                        AccountSdk.startWebWithPage(AccountSdkLoginScreenEmailActivity.this, "#/client/dispatch?action=account_appeal&appeal_by=2&appeal_scene=13&email=" + email);
                        finishWithLoginEvent();
                    }

                    @Override
                    public void onOtherClick() {
                    }
                })
                .build();
        dialog.show();
    }

    public void addTextWatchers() {
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each email edit. If the email is empty at that moment, the password
                // is cleared. For example, typing the first letter into an empty email field
                // empties the password field.
                if (TextUtils.isEmpty(s)) {
                    passwordEdit.setText("");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields call updateTickColor after every change, so the tick always reflects
                // the current pair of values.
                updateTickColor();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTickColor();
            }
        });
    }

    /**
     * Resets the tick to gray and then colors it only if the email is non-empty, passes
     * LoginDialogHelper.isEmail, and the password is 6 to 16 characters long. With a valid email,
     * a 5-character password keeps the tick gray, and a sixth character switches it to the accent
     * color.
     */
    public void updateTickColor() {
        tickView.setTickColor(getResources().getColor(R.color.account_color_bbbbbb));
        if (!TextUtils.isEmpty(emailEdit.getText().toString())
                && LoginDialogHelper.isEmail(emailEdit.getText().toString())
                && passwordEdit.getText().toString().length() >= 6
                && passwordEdit.getText().toString().length() <= 16) {
            // A stored tick color of 0 counts as unset, so the resource default is used instead.
            if (LoginDataHolder.getTickColor() == 0) {
                tickView.setTickColor(getResources().getColor(R.color.account_color_FD4965));
            } else {
                tickView.setTickColor(LoginDataHolder.getTickColor());
            }
        }
    }

    /**
     * Every exit goes through finish, including finishWithLoginEvent and the appeal path, so each
     * one gets no enter animation and a slide-out to the bottom.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.accountsdk_slide_out_bottom);
    }

    /**
     * Sends the statistics event on every tap, even when validation fails. Checks run in order:
     * empty email, empty password, invalid email format, then a password length outside 6 to 16.
     * Only the first failure's toast is shown. For example, a valid email with password "12345"
     * reaches the fourth check. The keyboard is hidden and the request sent only when every check
     * passes and a network is available.
     */
    public void submitLogin() {
        StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "9", "2", "C9A2L1S1");
        if (TextUtils.isEmpty(emailEdit.getText().toString())) {
            showToast(getString(R.string.accountsdk_login_email));
        } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            showToast(getString(R.string.accountsdk_login_password));
        } else if (!TextUtils.isEmpty(emailEdit.getText().toString()) && !LoginDialogHelper.isEmail(emailEdit.getText().toString())) {
            showToast(getString(R.string.accountsdk_login_email_prompt));
        } else if (passwordEdit.getText().toString().length() < 6
                || passwordEdit.getText().toString().length() > 16) {
            showToast(getString(R.string.accountsdk_login_password_prompt));
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                KeyboardUtils.hideKeyboard(AccountSdkLoginScreenEmailActivity.this);
                loginWithEmail(emailEdit.getText().toString(), passwordEdit.getText().toString());
            } else {
                showToastRes(R.string.accountsdk_error_network);
            }
        }
    }

    /**
     * The activity finishes first and the close event is posted after, so subscribers receive it
     * only once this screen is already finishing.
     */
    public void finishWithLoginEvent() {
        finish();
        EventBus.getDefault().post(new AccountCloseEvent());
    }

}
