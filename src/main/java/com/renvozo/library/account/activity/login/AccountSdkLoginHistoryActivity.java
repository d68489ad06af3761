/*
 * Shows the most recent account from the login history cache and lets the user log in again with
 * that account's third-party platform, switch to quick login, or clear the history. onCreate
 * inflates the layout, reads the optional phone extra from the intent and calls initView. initView
 * reads the cached user and converts it to JSON, then fills in the avatar, the name and a platform
 * message, and stores the platform string. onClick later uses that platform string and the phone
 * extra. If no history user exists, the screen closes at once through exitActivity.
 */
package com.renvozo.library.account.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountCloseEvent;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.BitmapLoader;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.UserInfoCache;
import com.renvozo.library.account.util.ViewStyle;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.QuickLoginUtil;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.application.BaseApplication;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 拥有历史登录记录的用户进入此页面，显示最后一次的登录信息
 */
public class AccountSdkLoginHistoryActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {

    private ImageView historyPicView;

    /**
     * Holds the platform value read in initView, or null when the JSON has none. onClick only
     * starts a login when this is non-empty.
     */
    private String platform = "";

    /**
     * Read from the launching intent in onCreate, then handed unchanged to quick login by the
     * switch and clear actions.
     */
    private AccountSdkPhoneExtra phoneExtra;

    /**
     * @param context
     * @param phoneExtra 手机号相关信息，可空
     */
    public static void start(Context context, @Nullable AccountSdkPhoneExtra phoneExtra) {
        Intent intent = new Intent(context, AccountSdkLoginHistoryActivity.class);
        // The bundle is only attached when there is an extra, so a null extra leaves the intent
        // without one.
        if (phoneExtra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.setExtra(bundle, phoneExtra);
            intent.putExtras(bundle);
        }

        // FLAG_ACTIVITY_NEW_TASK is required when the given context is not an Activity, for
        // example an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void initView() {
        AccountSdkNewTopBar accountsdkLoginTopBar = findViewById(R.id.accountsdk_login_top_bar);
        historyPicView = findViewById(R.id.iv_login_history_pic);
        TextView historyNameView = findViewById(R.id.tv_login_history_name);
        TextView historyMsgView = findViewById(R.id.tv_login_history_msg);
        Button historyLoginButton = findViewById(R.id.btn_login_history);
        TextView historySwitchAccountView = findViewById(R.id.tv_login_history_switch);
        TextView historyClearAccountView = findViewById(R.id.tv_login_history_clear);
        //获取静态数据
        AccountSdkUserHistoryBean latestHistoryUser = UserInfoCache.getLatestHistoryUser();
        // With nothing to show, exitActivity finishes the screen and posts the close event before
        // any listener is wired.
        if (latestHistoryUser == null) {
            exitActivity();
            return;
        }

        // Serializing the bean and re-reading it as a JSONObject gives key-based access. The
        // isNull guards below map a JSON null to null so that TextUtils.isEmpty skips it.
        String latest = GsonUtils.toJson(latestHistoryUser);
        try {
            JSONObject jsonObject = new JSONObject(latest);
            String url = jsonObject.isNull("avatar") ? null : jsonObject.optString("avatar");
            if (!TextUtils.isEmpty(url)) {
                try {
                    // The avatar loads in the background. The callback only replaces the image
                    // when a bitmap arrives, so a failed load keeps the layout's default picture.
                    BitmapLoader.loadBitmapAsync(new URL(url), new BitmapLoader.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, String url) {
                            if (bitmap != null) {
                                historyPicView.setImageDrawable(BitmapLoader.toCircleDrawable(AccountSdkLoginHistoryActivity.this, bitmap));
                            }
                        }
                    });
                } catch (MalformedURLException e) {
                    // A malformed URL only skips the avatar; the name and platform are still
                    // filled in.
                    e.printStackTrace();
                }
            }

            String screenName = jsonObject.isNull("screen_name") ? null : jsonObject.optString("screen_name");
            if (!TextUtils.isEmpty(screenName)) {
                historyNameView.setText(screenName);
            }

            platform = (jsonObject.isNull("platform") ? null : jsonObject.optString("platform"));
            if (!TextUtils.isEmpty(platform)) {
                String loginType = platform;
                // WECHAT and SINA get localized labels. Any other platform value is shown as its
                // raw string.
                if (AccountSdkPlatform.WECHAT.getValue().equals(platform)) {
                    loginType = getResources().getString(R.string.accountsdk_login_weixin);
                } else if (AccountSdkPlatform.SINA.getValue().equals(platform)) {
                    loginType = getResources().getString(R.string.accountsdk_login_sina);
                }

                //设置登录平台提示文字及颜色
                ViewStyle viewStyle = AccountSdk.getAccountConfig();
                String textHtml = "<font color=\"#4085FA\">" + loginType + "</font>";
                // Replaces the default font colour with the configured colour resource. The mask
                // drops the alpha byte, so a colour 0xFF123456 formats as "#123456".
                if (viewStyle != null && viewStyle.getColorResId() != 0) {
                    String preColor = String.format("#%06X", (0xFFFFFF & BaseApplication.getApplication().getResources().getColor(viewStyle.getColorResId())));
                    textHtml = "<font color=\"" + preColor + "\">" + loginType + "</font>";
                }
                // The localized template receives the coloured HTML span as its format argument,
                // and Html.fromHtml renders the font tag.
                historyMsgView.setText(Html.fromHtml(String.format(getResources().getString(R.string.accountsdk_login_history_msg), textHtml)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置事件监听
        accountsdkLoginTopBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S6");
                exitActivity();
            }
        });
        historyLoginButton.setOnClickListener(this);
        historySwitchAccountView.setOnClickListener(this);
        historyClearAccountView.setOnClickListener(this);
    }

    /**
     * 第三方登录
     */
    public void loginWithPlatform(String loginPlatform) {
        // Maps the stored platform string to a login action. QQ and WeChat use their own methods,
        // while SINA, FACEBOOK and GOOGLE go through the enum overload. An unknown value does
        // nothing. loginPlatform must be non-null; onClick only passes a non-empty value.
        if (loginPlatform.equals(AccountSdkPlatform.QQ.getValue())) {
            loginQq();

        } else if (loginPlatform.equals(AccountSdkPlatform.SINA.getValue())) {
            loginWithPlatform(AccountSdkPlatform.SINA);

        } else if (loginPlatform.equals(AccountSdkPlatform.WECHAT.getValue())) {
            loginWechat();

        } else if (loginPlatform.equals(AccountSdkPlatform.FACEBOOK.getValue())) {
            loginWithPlatform(AccountSdkPlatform.FACEBOOK);

        } else if (loginPlatform.equals(AccountSdkPlatform.GOOGLE.getValue())) {
            loginWithPlatform(AccountSdkPlatform.GOOGLE);

        }
    }

    /**
     * 退出界面
     */
    public void exitActivity() {
        // Besides finishing this screen, it posts an AccountCloseEvent on the default EventBus so
        // that subscribers can react to the login flow closing.
        finish();
        EventBus.getDefault().post(new AccountCloseEvent());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_login_history) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S1");
            // Re-login only runs when the network check passes and a platform was read from
            // history.
            if (LoginDialogHelper.checkNetwork(this, true)) {
                if (!TextUtils.isEmpty(platform)) {
                    loginWithPlatform(platform);
                }
            }

        } else if (viewId == R.id.tv_login_history_switch) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S2");
            QuickLoginUtil.quickLogin(AccountSdkLoginHistoryActivity.this, phoneExtra);

        } else if (viewId == R.id.tv_login_history_clear) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S3");
            //清除历史登录记录
            UserInfoCache.clearHistoryUser();
            QuickLoginUtil.quickLogin(AccountSdkLoginHistoryActivity.this, phoneExtra);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "6", "1", "C6A1L1");

        // The layout has to be set before initView, because initView looks up its views by id.
        setContentView(R.layout.accountsdk_login_history_activity);
        phoneExtra = AccountSdkPhoneExtra.getPhoneExtra(getIntent());
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) so the default back handling does not also run.
        // exitActivity closes the screen and posts the close event instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatisticsHelper.sendEvent(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S4");
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
