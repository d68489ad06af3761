/*
 * Shows a bottom-anchored login sheet whose main button repeats the user's last third-party login.
 * onCreate sizes the window and calls initViews, which binds the views and listeners and then runs
 * updateLastLoginView. That method picks the inland or overseas layout from
 * AccountSdk.isOfflineEnabled() and may swap which platform the main and secondary buttons stand
 * for, by rewriting the lastPlatform, qqPlatform and googlePlatform fields that onClick later
 * reads. Taps go through thirdLogin, which needs the agreement checkbox, then loginByPlatform,
 * which hands off to the registered login callback; results return through onActivityResult.
 */
package com.renvozo.library.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.analytics.AccountSdkAnalytics;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.event.FinishEvent;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.login.helper.AccountSdkLastLoginCache;
import com.renvozo.library.account.login.helper.PrefetchAdHandler;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPackageUtil;
import com.renvozo.library.account.util.LoginHistoryUtil;
import com.renvozo.library.account.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkLoginScreenHistoryActivity extends BaseAccountSdkActivity implements View.OnClickListener {
    private LinearLayout        topLayout;
    private ImageView                   closeButton;
    private TextView                    titleText;
    private ImageView                   lastLoginButton;
    private ImageView                   qqButton;
    private ImageView                   smsButton;
    private ImageView                   moreButton;
    private ImageView                   googleButton;
    private ImageView                   emailButton;
    private ImageView                   overseaMoreButton;
    private TextView                    agreementText;
    private CheckBox                    agreementCheckBox;
    private View            rootView;
    private RelativeLayout inlandLoginLayout;
    private RelativeLayout overseaLoginLayout;

    /**
     * Defaults are WeChat for the main button, QQ for the inland secondary button and Google for
     * the overseas one; updateLastLoginView rewrites them together with the icons so the platform
     * passed to thirdLogin always matches the icon shown.
     */
    private String lastPlatform = AccountSdkPlatform.WECHAT.getValue();
    private String qqPlatform = AccountSdkPlatform.QQ.getValue();
    private String googlePlatform = AccountSdkPlatform.GOOGLE.getValue();

    /**
     * Starts the sheet with no extras; the calling activity stays below it in the back stack.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AccountSdkLoginScreenHistoryActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Must run after setContentView, because every lookup here is in the inflated layout;
     * updateLastLoginView is called last because it changes views found above.
     */
    public void initViews() {
        topLayout=findViewById(R.id.ll_top);
        inlandLoginLayout = findViewById(R.id.rl_login_inland);
        overseaLoginLayout = findViewById(R.id.rl_login_oversea);
        closeButton = findViewById(R.id.iv_login_close);
        titleText = findViewById(R.id.tv_login_title);
        lastLoginButton = findViewById(R.id.iv_login_last);
        qqButton = findViewById(R.id.iv_login_qq);
        smsButton = findViewById(R.id.iv_login_sms);
        moreButton = findViewById(R.id.iv_login_more);
        googleButton = findViewById(R.id.iv_login_google);
        emailButton = findViewById(R.id.iv_login_email);
        overseaMoreButton = findViewById(R.id.iv_login_oversea_more);
        agreementText = findViewById(R.id.tv_login_agreement);
        agreementCheckBox = findViewById(R.id.rb_login_agreement_confirm);
        closeButton.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        lastLoginButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        overseaMoreButton.setOnClickListener(this);
        PrefetchAdHandler.bindAgreement(this, agreementText);
        updateLastLoginView();
    }

    /**
     * 使用第三方平台登录
     *
     * @param method 登录平台
     */
    public void loginByPlatform(AccountSdkPlatform method) {
        // Offline, only a toast is shown; online with no registered login callback, the tap does
        // nothing at all.
        if (NetworkUtil.isNetworkAvailable(this)) {
            MTAccount.ActivityResultCallback loginCallback = AccountSdk.getLoginCallback();
            if (loginCallback != null) {
                loginCallback.onPlatformLogin(this, null, method, 0);
            }
        } else {
            showToast(R.string.accountsdk_error_network);
        }
    }

    /**
     * 根据登录历史改变登录界面的提示
     * platform 上次登录的平台
     */
    public void showHistoryMessage(String platform) {
        // The title changes only for the three Chinese locales, and in any other language the
        // layout's default title stays.
        if (AccountLanauageUtil.getLanguage().equals(AccountLanauageUtil.CHINESE_SIMPLIFIED)
                || AccountLanauageUtil.getLanguage().equals(AccountLanauageUtil.CHINESE_TRADITIONAL) || AccountLanauageUtil.getLanguage().equals(AccountLanauageUtil.CHINESE_HONG_KONG)) {
            // Google and Facebook keep their literal names, WeChat uses a localized string and QQ
            // becomes empty, so for QQ the colored span is empty; any other value is inserted
            // unchanged.
            if (AccountSdkPlatform.GOOGLE.getValue().equals(platform)) {
                platform = "Google";
            } else if (AccountSdkPlatform.FACEBOOK.getValue().equals(platform)) {
                platform = "Facebook";
            } else if (AccountSdkPlatform.WECHAT.getValue().equals(platform)) {
                platform = getResources().getString(R.string.accountsdk_login_weixin);
            } else if (AccountSdkPlatform.QQ.getValue().equals(platform)) {
                platform = "";
            }
            // The name is wrapped in a font tag so Html.fromHtml draws it in color once it is put
            // into the resource's format placeholder.
            String pre = "<font color=\"#4085FA\">" + platform + "</font>";
            String txt = String.format(getResources().getString(R.string.accountsdk_login_history_msg), pre);
            titleText.setText(Html.fromHtml(txt));
        }
    }

    public void updateLastLoginView() {
        // In overseas mode the main button starts as Facebook and the secondary button as Google,
        // before history is checked.
        if (AccountSdk.isOfflineEnabled()) {
            overseaLoginLayout.setVisibility(View.VISIBLE);
            inlandLoginLayout.setVisibility(View.GONE);
            emailButton.setVisibility(View.INVISIBLE);
            lastLoginButton.setBackgroundResource(R.drawable.accountsdk_login_facebook_ic);
            lastPlatform = AccountSdkPlatform.FACEBOOK.getValue();
            googlePlatform = AccountSdkPlatform.GOOGLE.getValue();
        }
        // With no saved platform the defaults set above stay, along with the default title.
        String lastLogin = LoginHistoryUtil.getLastLoginPlatform();
        if (!TextUtils.isEmpty(lastLogin)) {
            if (AccountSdk.isOfflineEnabled()) {
                // Overseas, only Google or Facebook history counts; any other platform returns
                // early and leaves the default buttons and title.
                if (AccountSdkPlatform.GOOGLE.getValue().equals(lastLogin) || AccountSdkPlatform.FACEBOOK.getValue().equals(lastLogin)) {
                    showHistoryMessage(lastLogin);
                } else {
                    /*海外只处理 google 和 facebook，排除其他第三方的情况*/
                    return;
                }
                // Google was last: the main button turns into Google and the Google button turns
                // into Facebook, so both platforms stay on screen; Facebook history needs no swap
                // because it is already the default.
                if (AccountSdkPlatform.GOOGLE.getValue().equals(lastLogin)) {
                    lastLoginButton.setBackgroundResource(R.drawable.accountsdk_login_google_ic);
                    googleButton.setBackgroundResource(R.drawable.accountsdk_login_facebook_ic);
                    lastPlatform = AccountSdkPlatform.GOOGLE.getValue();
                    googlePlatform = AccountSdkPlatform.FACEBOOK.getValue();
                }
            } else {
                // Inland, only QQ or WeChat history counts; Facebook or Google history returns
                // early with no change.
                if (AccountSdkPlatform.QQ.getValue().equals(lastLogin) || AccountSdkPlatform.WECHAT.getValue().equals(lastLogin)) {
                    showHistoryMessage(lastLogin);
                } else {
                    /*排除facebook和google的情况*/
                    return;
                }

                // QQ was last: the main button becomes QQ and the QQ button becomes WeChat; WeChat
                // history keeps the defaults unchanged.
                if (AccountSdkPlatform.QQ.getValue().equals(lastLogin)) {
                    lastLoginButton.setBackgroundResource(R.drawable.accountsdk_login_qq_ic);
                    qqButton.setBackgroundResource(R.drawable.accountsdk_login_wechat_ic);
                    lastPlatform = AccountSdkPlatform.QQ.getValue();
                    qqPlatform = AccountSdkPlatform.WECHAT.getValue();
                }
            }
        }
    }

    /**
     * platform must not be null because equals is called on it; the fields passed in here are
     * always set. A value matching none of the four platforms does nothing.
     */
    public void thirdLogin(String platform) {
        AccountSdkLog.log("thirdLogin:" + platform);
        if (agreementCheckBox.isChecked()) {
            String method = "";
            if (platform.equals(AccountSdkPlatform.QQ.getValue())) {
                qqLogin();
            } else if (platform.equals(AccountSdkPlatform.WECHAT.getValue())) {
                wechatLogin();
            } else if (platform.equals(AccountSdkPlatform.FACEBOOK.getValue())) {
                loginByPlatform(AccountSdkPlatform.FACEBOOK);
                AccountSdkAnalytics.logEvent(method, "", "");
            } else if (platform.equals(AccountSdkPlatform.GOOGLE.getValue())) {
                loginByPlatform(AccountSdkPlatform.GOOGLE);
                AccountSdkAnalytics.logEvent(method, "", "");
            }
        } else {
            // If the agreement is unchecked, no login starts and only the agreement tip is shown.
            PrefetchAdHandler.showAgreementTip(this, 1);
        }
    }

    /**
     * The analytics event is logged whether the app check fails with a toast or the login goes
     * ahead.
     */
    public void qqLogin() {
        String method = "";
        if (!AccountSdkPackageUtil.isInstalled("")) {
            showToast(R.string.accountsdk_login_qq_uninstalled);
        } else {
            loginByPlatform(AccountSdkPlatform.QQ);
        }
        AccountSdkAnalytics.logEvent(method, "", "");
    }

    /**
     * Works like qqLogin, with the WeChat toast and platform.
     */
    public void wechatLogin() {
        String method = "";
        if (!AccountSdkPackageUtil.isInstalled("")) {
            showToast(R.string.accountsdk_login_wechat_uninstalled);
        } else {
            loginByPlatform(AccountSdkPlatform.WECHAT);
        }
        AccountSdkAnalytics.logEvent(method, "", "");
    }


    /**
     * 关闭界面并发送结束事件
     */
    public void finishWithEvent() {
        // Posting FinishEvent after finish lets other subscribers close along with this sheet;
        // finish only schedules the teardown, so the post still runs.
        finish();
        EventBus.getDefault().post(new FinishEvent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MTAccount.ActivityResultCallback callback = AccountSdk.getLoginCallback();
        // Request code 9001 is delivered to the callback as a Google platform result carrying the
        // returned data; every other code goes to the callback's onActivityResult unchanged. With
        // no callback the result is dropped.
        if (requestCode == 9001) {
            if (callback != null) {
                callback.onPlatformLoginResult(this, null, AccountSdkPlatform.GOOGLE, 0, data);
            }
        } else {
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Both the close icon and the top layout area dismiss the sheet and post FinishEvent.
        if (v.getId() == R.id.iv_login_close) {
            finishWithEvent();
        }else  if (v.getId() == R.id.ll_top) {
            finishWithEvent();
        } else if (v.getId() == R.id.iv_login_last) {
            // The three platform buttons read the fields that updateLastLoginView may have
            // swapped, so a QQ history makes the main button start QQ and the QQ button start
            // WeChat.
            thirdLogin(lastPlatform);
        } else if (v.getId() == R.id.iv_login_qq) {
            thirdLogin(qqPlatform);
        } else if (v.getId() == R.id.iv_login_google) {
            thirdLogin(googlePlatform);
        } else if (v.getId() == R.id.iv_login_more) {//国内更多
            AccountSdkAnalytics.logEvent("", "", "");
            // The inland "more" button opens the full login flow and closes this sheet without
            // posting FinishEvent.
            MTAccount.startLogin(this);
            finish();
        } else if (v.getId() == R.id.iv_login_oversea_more) {//国外更多
            AccountSdkAnalytics.logEvent("", "", "");
            // The overseas "more" button opens the email login screen.
            AccountSdkLoginScreenEmailActivity.start(this);/*海外更多也就是邮箱登陆*/
            finish();
        } else if (v.getId() == R.id.iv_login_sms) {
            // With no cached last login type the SMS screen opens; otherwise the general login
            // activity opens. Either way this sheet closes.
            if (TextUtils.isEmpty(AccountSdkLastLoginCache.getLastLoginType())) {
                AccountSdkLoginScreenSmsActivity.start(this);
            } else {
                AccountSdkLoginActivity.start(this);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and kept as rootView before it is set as the content view.
        rootView = View.inflate(this, R.layout.accountsdk_login_screen_history_activity, null);
        setContentView(rootView);

        Window window = this.getWindow();
        // MATCH_PARENT on both sides with bottom gravity makes the window fill the screen with the
        // sheet drawn at the bottom; initViews comes last because it needs the content view.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        /*布局底部*/
        window.setGravity(Gravity.BOTTOM);
        initViews();
    }


}
