/*
 * Sets up the account SDK for the app and keeps the wallet and the app's screens in step with the
 * signed-in account. initAccountSdk configures logging, the login handlers, the view style and
 * view hook, and the listed platforms. It then initializes the SDK and subscribes
 * ACCOUNT_FORWARDER to EventBus. After that, each account change rewrites the wallet token through
 * initWallet and posts an AccountLoginEvent. fetchAccountUserInfo refreshes the cached user from
 * the server, and does nothing when no one is logged in.
 */
package com.renvozo.usercenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.MTAccount.DeviceMessage;
import com.renvozo.library.account.open.InitInfo;
import com.renvozo.library.account.open.ViewListener;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.ViewStyle;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupaccount.event.AccountLoginCallback;
import com.renvozo.makeupaccount.event.AccountLoginEvent;
import com.renvozo.makeupaccount.login.SocialLoginHandler;
import com.renvozo.makeupaccount.login.WebLoginListener;
import com.renvozo.makeupaccount.util.AccountUpdateApi;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.mtwallet.manager.AccessTokenKeeper;

import org.greenrobot.eventbus.EventBus;

public class AccountInitializer {

    /**
     * Hands the SDK's login, register and logout on to the wallet, which keeps the account's
     * token, and to the app's screens as an AccountLoginEvent with the account now signed in (null
     * after a logout).
     */
    private static final AccountLoginCallback ACCOUNT_FORWARDER = new AccountLoginCallback() {
        // The order matters here: the wallet token is updated before the event is posted, so
        // subscribers handling AccountLoginEvent already find the new token in the wallet.
        @Override
        public void onAccountChanged() {
            initWallet();
            EventBus.getDefault().post(new AccountLoginEvent(AccountUtils.getAccountUser()));
        }
    };

    /**
     * Calling this again repeats the SDK setup, while the guard at the end keeps ACCOUNT_FORWARDER
     * subscribed only once.
     */
    public static void initAccountSdk() {
        // Debug logging follows the tester flag, and only tester builds change the login type.
        AccountSdkLog.setDebug(AppConfig.isForTester());
        if (AppConfig.isForTester()) {
            AccountSdk.setLoginType(1);
        }
        AccountSdk.setWebAuthListener(new SocialLoginHandler());
        AccountSdk.setLifecycleListener(new WebLoginListener());

        // The device message carries the analytics id as its gid and goes into the init info
        // together with the channel id.
        DeviceMessage deviceMessage = new DeviceMessage();
        deviceMessage.setGid(Teemo.getTeemoId());
        InitInfo.Builder builder = new InitInfo.Builder(AppConfig.getChannelId(), deviceMessage);
        ViewStyle viewStyle = new ViewStyle.ViewStyleBuilder()
                .iconResId(R.drawable.common_mtrl_back_black_sel)
                .textSize(R.color.white)
                .minHeight(R.color.white)
                .checked(true)
                .clickable(false)
                .build();
        // Each SDK screen gets the app's status bar style once its views are ready, plus status
        // bar padding on its root view.
        ViewListener viewListener = new ViewListener() {
            @Override
            public void onViewReady(Activity activity, View rootView) {
                StatusBarUtil.setStatusBarStyle(activity, true, false);
                StatusBarUtil.addStatusBarPadding(rootView);
            }
        };

        AccountSdk.setViewListener(viewListener);
        // The SDK leaves the listed platforms out, so Facebook and Google are the only third-party
        // login platforms offered.
        builder.setAccountConfig(viewStyle).setPlatforms(AccountSdkPlatform.QQ, AccountSdkPlatform.SINA,
                AccountSdkPlatform.WECHAT);
        AccountSdk.init(BaseApplication.getApplication(), builder.build());
        // Greenrobot EventBus throws when the same subscriber is registered twice, so this check
        // is what lets initAccountSdk run more than once.
        if (!EventBus.getDefault().isRegistered(ACCOUNT_FORWARDER)) {
            EventBus.getDefault().register(ACCOUNT_FORWARDER);
        }
    }

    /**
     * Copies the current access token into the wallet's keeper. It runs from ACCOUNT_FORWARDER on
     * every account change, so after a logout it copies whatever AccountUtils returns at that
     * point.
     */
    public static void initWallet() {
        AccessTokenKeeper.setAccessToken(AccountUtils.getAccessToken());
    }

    /**
     * Skipped when nobody is logged in. On a parsed response, the base callback runs first, and
     * then the cached user is replaced with the fetched bean.
     */
    public static void fetchAccountUserInfo() {
        final boolean isLogin = AccountUtils.isLoggedIn();
        if (isLogin) {
            new AccountUpdateApi().fetchUserInfo(new DialogRequestCallback<AccountUser>() {
                @Override
                public void onParsed(int subCode, @NonNull AccountUser bean) {
                    super.onParsed(subCode, bean);
                    AccountUtils.updateCachedUser(bean);
                }
            });
        }
    }
}
