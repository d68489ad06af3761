/*
 * Shows a one-tap single sign-on prompt built from JSON that SsoLoginManager provides. An avatar
 * from the "icon" URL is loaded asynchronously and drawn as a circle. The "screen_name" fills a
 * label, and "app_name" is highlighted inside a formatted HTML message. The main button starts the
 * SSO request once the network check passes, and the switch link opens the regular login flow.
 */
package com.renvozo.library.account.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.BitmapLoader;
import com.renvozo.library.account.util.ViewStyle;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.LoginNavigator;
import com.renvozo.library.account.util.login.SsoLoginManager;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.application.BaseApplication;

import java.net.URL;

import org.json.JSONObject;

public class AccountSdkLoginSsoActivity extends BaseAccountLoginRegisterActivity implements View.OnClickListener {

    /**
     * This is a field because the asynchronous bitmap callback sets its image after initViews has
     * returned.
     */
    private ImageView avatarView;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSdkLoginSsoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void initViews() {
        AccountSdkNewTopBar topBar = (AccountSdkNewTopBar) findViewById(R.id.accountsdk_login_top_bar);
        avatarView = (ImageView) findViewById(R.id.iv_login_pic);
        TextView nameView = (TextView) findViewById(R.id.tv_login_name);
        TextView tvMsg = (TextView) findViewById(R.id.tv_login_msg);
        Button btnSso = (Button) findViewById(R.id.btn_login_sso);
        TextView switchView = (TextView) findViewById(R.id.tv_login_switch);

        // All header filling shares one try block. Invalid JSON or a malformed icon URL throws,
        // prints the stack trace and skips the remaining name and message updates. The listeners
        // below are still attached.
        try {
            JSONObject jsonObject = new JSONObject(SsoLoginManager.getSsoLoginData());
            // optString returns an empty string for a missing key, so each isEmpty check skips
            // that field instead of failing.
            String iconUrl = jsonObject.optString("icon");
            if (!TextUtils.isEmpty(iconUrl)) {
                BitmapLoader.loadBitmapAsync(new URL(iconUrl), new BitmapLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, String url) {
                        // A null bitmap leaves the layout's default avatar in place.
                        if (bitmap != null) {
                            avatarView.setImageDrawable(BitmapLoader.toCircleDrawable(AccountSdkLoginSsoActivity.this, bitmap));
                        }
                    }
                });
            }

            String screenName = jsonObject.optString("screen_name");
            if (!TextUtils.isEmpty(screenName)) {
                nameView.setText(screenName);
            }

            String appName = jsonObject.optString("app_name");
            if (!TextUtils.isEmpty(appName)) {
                ViewStyle viewStyle = AccountSdk.getAccountConfig();
                // A fixed blue highlight is used unless the configured ViewStyle gives a non-zero
                // text colour resource.
                String appNameReplace = "<font color=\"#4085FA\">" + appName + "</font>";
                if (viewStyle != null && viewStyle.getTextColor() != 0) {
                    // Masking with 0xFFFFFF drops the alpha byte so the HTML font tag gets
                    // #RRGGBB. For example, 0xFF112233 becomes "#112233".
                    String color = String.format("#%06X", Integer.valueOf(BaseApplication.getApplication().getResources()
                            .getColor(viewStyle.getTextColor()) & 0xFFFFFF));
                    appNameReplace = "<font color=\"" + color + "\">" + appName + "</font>";
                }
                // The coloured app name fills the placeholder in the message resource, and
                // Html.fromHtml turns the font tag into styled text.
                String msg = String.format(getResources().getString(R.string.accountsdk_login_sso_msg), appNameReplace);
                tvMsg.setText(Html.fromHtml(msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 返回
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "5", "2", "C5A2L1S3");
                finish();
            }
        });

        btnSso.setOnClickListener(this);
        switchView.setOnClickListener(this);

        // The page-view event is sent at the end of initViews, after the listeners are set.
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "5", "1", "C5A1L1");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "5", "2", "C5A2L1S3");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login_sso) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "5", "2", "C5A2L1S1");
            if (LoginDialogHelper.checkNetwork(AccountSdkLoginSsoActivity.this, true)) {
                // Runs only when the network check passes. The activity itself is passed as the
                // second argument of the SSO request.
                SsoLoginManager.requestLoginSso(SceneType.FULL_SCREEN, this, true);
            }
        } else if (id == R.id.tv_login_switch) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "5", "2", "C5A2L1S2");
            // Opens the general login entry point and leaves this screen on the back stack.
            LoginNavigator.startLogin(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_sso_activity);
        initViews();
    }
}
