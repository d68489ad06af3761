/*
 * Shows a half-screen single sign-on prompt anchored to the bottom, filled from the JSON string
 * that SsoLoginManager.getSsoLoginData returns. initViews reads icon, screen_name and app_name
 * from it, loads the icon asynchronously and shows it as a circle. The login button checks the
 * network and then calls SsoLoginManager.requestLoginSso for the half-screen scene. The switch
 * link closes this screen and asks LoginNavigator for another login screen.
 */
package com.renvozo.library.account.activity.screen;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.BitmapLoader;
import com.renvozo.library.account.util.PopupWindowHelper;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.LoginNavigator;
import com.renvozo.library.account.util.login.SsoLoginManager;

import java.net.URL;

import org.json.JSONObject;

public class AccountSdkLoginScreenSsoActivity extends BaseAccountLoginRegisterActivity implements View.OnClickListener {

    private ImageView pictureView;
    @Nullable
    private Animator loadingAnimator;

    public void initViews() {
        ImageView closeIcon = (ImageView) findViewById(R.id.iv_login_close);
        TextView tvTips = (TextView) findViewById(R.id.tv_login_title);
        pictureView = (ImageView) findViewById(R.id.iv_login_pic);
        TextView tvName = (TextView) findViewById(R.id.tv_login_name);
        TextView tvSwitch = (TextView) findViewById(R.id.tv_login_switch);
        Button btnLogin = (Button) findViewById(R.id.btn_login_sso);
        findViewById(R.id.ll_top).setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        tvSwitch.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        // One try block covers the whole parse, so an exception such as a malformed icon URL skips
        // the screen_name and app_name steps that follow it. optString returns an empty string for
        // a missing key, and the isEmpty checks then skip that field.
        try {
            JSONObject json = new JSONObject(SsoLoginManager.getSsoLoginData());

            String icon = json.optString("icon");
            if (!TextUtils.isEmpty(icon)) {
                BitmapLoader.loadBitmapAsync(new URL(icon), new BitmapLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, String iconUrl) {
                        // A null bitmap leaves the picture unchanged.
                        if (bitmap != null) {
                            pictureView.setImageDrawable(BitmapLoader.toCircleDrawable(AccountSdkLoginScreenSsoActivity.this, bitmap));
                        }
                    }
                });
            }

            String screenName = json.optString("screen_name");
            if (!TextUtils.isEmpty(screenName)) {
                tvName.setText(screenName);
            }

            String appName = json.optString("app_name");
            if (!TextUtils.isEmpty(appName)) {
                String msg = getResources().getString(R.string.accountsdk_login_sso_msg);
                // The app name is wrapped in a colored font tag and passed as the format argument
                // of the resource string; Html.fromHtml then renders the tag's color.
                String appFont = "<font color=\"#4085FA\">" + appName + "</font>";
                tvTips.setText(Html.fromHtml(String.format(msg, appFont)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.accountsdk_slide_out_bottom);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_login_close) {
            finish();
        } else if (id == R.id.tv_login_switch) {
            // Finishes first, then asks LoginNavigator for another login screen with 2 and no
            // extra.
            finish();
            LoginNavigator.launchLoginScreen(this, 2, null);
        } else if (id == R.id.btn_login_sso) {
            // requestLoginSso runs only when checkNetwork returns true; this screen is not
            // finished here.
            if (LoginDialogHelper.checkNetwork(AccountSdkLoginScreenSsoActivity.this, false)) {
                SsoLoginManager.requestLoginSso(SceneType.HALF_SCREEN, this, false);
            }
        } else if (id == R.id.ll_top) {
            hideSoftKeyboard();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The animator is kept only so onDestroy can cancel it. The window is then stretched to
        // full size and anchored at the bottom.
        this.loadingAnimator = PopupWindowHelper.fadeOutDecorView(this);
        setContentView(R.layout.accountsdk_login_screen_sso_activity);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
    }
}
