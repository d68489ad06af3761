/*
 * Static entry point of the account SDK, backed by one shared SdkState. The token getters load the
 * stored account for the current client id from TokenStore and return 0 or an empty string when it
 * holds no access token. The page starters open fixed hash routes of the account web UI for the
 * current client id. The bind starters do nothing unless a login is stored. init applies InitInfo
 * on the caller's thread, then runs library loading, token storage, refresh and config fetches on
 * a background thread.
 */
package com.renvozo.library.account.open;

import com.renvozo.library.account.open.MTAccount.UserMessage;
import com.renvozo.library.account.open.MTAccount.PlatformToken;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.util.AccountConfigFetcher;
import com.renvozo.library.account.util.AccountDataMigrator;
import com.renvozo.library.account.util.AccountSdkListener;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.ActivityLifecycleHelper;
import com.renvozo.library.account.util.TokenRefresher;
import com.renvozo.library.account.util.TokenStore;
import com.renvozo.library.account.util.ThreadHelper;
import com.renvozo.library.account.util.ViewStyle;
import com.renvozo.library.account.util.login.LoginDialogHelper;
import com.renvozo.library.account.util.login.SsoLoginManager;
import com.renvozo.library.account.util.login.ThirdPartyLogin;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;
import com.renvozo.library.account.webauth.AccountSdkWebAuthHelper;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.secret.MtSecret;
import com.renvozo.webview.core.CommonWebView;

import java.util.Arrays;
import java.util.List;

public class AccountSdk {
    /**
     * Listeners set on this state survive a later init, because init only replaces its InitInfo;
     * setCredentials called before init has no effect.
     */
    private static final SdkState sdkState = new SdkState();

    /**
     * Returns 0 when TokenStore.hasAccessToken rejects the bean loaded for the current client id.
     */
    public static long getAccessExpiresAt() {
        AccountSdkLoginConnectBean loginConnectBean = TokenStore.loadAccount(sdkState.getClientId());
        long accessExpiresAt = 0;
        if (TokenStore.hasAccessToken(loginConnectBean)) {
            accessExpiresAt = loginConnectBean.getExpires_at();

        }
        return accessExpiresAt;
    }

    /**
     * Same lookup as getAccessExpiresAt; this getter and the other string getters below give an
     * empty string, not null, when there is no access token.
     */
    public static String getRefreshToken() {
        AccountSdkLoginConnectBean loginConnectBean = TokenStore.loadAccount(sdkState.getClientId());
        String refreshToken = "";
        if (TokenStore.hasAccessToken(loginConnectBean)) {
            refreshToken = loginConnectBean.getRefresh_token();
        }
        return refreshToken;
    }

    public static long getRefreshExpiresAt() {
        long refreshExpiresAt = 0;
        AccountSdkLoginConnectBean loginConnectBean = TokenStore.loadAccount(sdkState.getClientId());
        if (TokenStore.hasAccessToken(loginConnectBean)) {
            refreshExpiresAt = loginConnectBean.getRefresh_expires_at();
        }
        return refreshExpiresAt;

    }

    public static String getUserEx() {
        AccountSdkLoginConnectBean loginConnectBean = TokenStore.loadAccount(sdkState.getClientId());
        String userEx = "";
        if (TokenStore.hasAccessToken(loginConnectBean)) {
            userEx = loginConnectBean.getUser_ex();
        }
        return userEx;
    }

    public static String getIdEx() {
        AccountSdkLoginConnectBean loginConnectBean = TokenStore.loadAccount(sdkState.getClientId());
        String idEx = "";
        if (TokenStore.hasAccessToken(loginConnectBean)) {
            idEx = loginConnectBean.getId_ex();
        }
        return idEx;
    }

    /**
     * False when InitInfo carried no ConfirmListener or init has not run yet.
     */
    public static boolean isLoginCheckPassed() {
        ConfirmListener listener = sdkState.getLoginListener();
        return listener != null && listener.isConfirmed();
    }

    /**
     * Signs out: the stored login of the SDK's own client id goes, with the cached bean.
     * (TokenStore.clearLoginToken only blanks the token of the layout before per-client keys.)
     */
    public static void clearLoginData() {
        TokenStore.removeAccount(sdkState.getClientId());
    }

    public static boolean isLoggedIn() {
        return TokenStore.isLoggedIn(sdkState.getClientId());
    }

    @Nullable
    public static List<AccountSdkPlatform> getPlatformList() {
        // Arrays.asList wraps InitInfo's array without copying, so element changes write through
        // and add or remove throw UnsupportedOperationException.
        final AccountSdkPlatform[] platforms = sdkState.getPlatforms();
        if (platforms == null) {
            return null;
        }
        return Arrays.asList(platforms);
    }

    @Nullable
    public static ViewListener getViewListener() {
        return sdkState.getViewListener();
    }

    public static AccountSdkClientConfigs getClientConfigs() {
        return AccountSdkClientConfigs.getInstance();
    }

    /**
     * @param loginType 设置loginType 0-正式 1-预发布 2-测试
     */
    public static void setLoginType(int loginType) {
        // Picks the host pair in SdkState.getLoginUrl: 1 and 2 each select their own pair, and any
        // other value selects the default pair.
        sdkState.setLoginType(loginType);
    }

    /**
     * 用activity的ApplicationContext初始化登录状态
     *
     * @param activity activity
     */
    public static void initFromActivity(Activity activity) {

        // A null activity is ignored silently.
        if (activity != null) {
            initLoginState(activity.getApplicationContext());
        }
    }

    public static boolean isAccountLoggedOut() {
        return sdkState.isSessionValid();
    }


    public static void startBind(final Activity activity, BindUIMode bindUIMode) {
        // When no login is stored for the current client id, nothing opens and no callback reports
        // it.
        if (isLoggedIn()) {
            AccountSdkBindActivity.start(activity, new AccountSdkBindDataBean(), null, bindUIMode);
        }
    }

    /**
     * The host depends on both loginType and the login flag; see SdkState.getLoginUrl.
     */
    public static String getApiHost() {
        return sdkState.getLoginUrl();
    }

    public static void loginWithPlatform(Activity activity, PlatformToken platformToken, AccountSdkPlatform accountSdkPlatform) {
        ThirdPartyLogin.loginWithPlatform(activity, platformToken, accountSdkPlatform);
    }

    public static void navigateLogin(Activity activity, CommonWebView commonWebView, PlatformToken platformToken, AccountSdkPlatform accountSdkPlatform, int loginResultType) {
        JsLoginNavigator.navigate(activity, commonWebView, platformToken, accountSdkPlatform, loginResultType);
    }

    public static int getLoginType() {
        return sdkState.getLoginType();
    }


    public static void startSetPassword(Activity activity, String param) {

        String urlParam = param;
        // Adds a leading & so the param can follow the route's own query: "a=1" becomes "&a=1",
        // "&a=1" stays as it is, and null or empty passes through unchanged.
        if (!TextUtils.isEmpty(param) && !param.startsWith("&")) {
            urlParam = "&" + param;
        }
        startWebPage(activity, sdkState.getClientId(), urlParam, "/index.html#/client/dispatch?action=set_password");


    }

    public static void startBindWithPhone(Activity activity, @Nullable String phoneNumber, BindUIMode bindUIMode) {
        if (isLoggedIn()) {
            AccountSdkBindActivity.start(activity, new AccountSdkBindDataBean(), phoneNumber, bindUIMode);
        }
    }

    /**
     * The order changes here: url goes in the third slot of the web activity call and param in the
     * fourth.
     */
    public static void startWebPage(Activity activity, String clientId, String param, String url) {
        AccountSdkWebViewActivity.startWebViewWithClientPage(activity, clientId, url, param);
    }

    public static void fetchAccountConfig(Context context) {
        AccountConfigFetcher.fetchAccountConfig(context);
    }

    /**
     * sdk初始化
     *
     * @param initInfo 初始化参数
     */
    public static void init(final Context context, InitInfo initInfo) {
        // Fails before any state changes or receivers are registered.
        if (initInfo == null) {
            throw new IllegalArgumentException("initInfo can not be null ");
        }
        // Runs synchronously, so getters that read InitInfo work as soon as init returns, before
        // the background steps finish.
        sdkState.applyInitInfo(initInfo);
        AccountSdkTokenBroadcastReceiver.register();
        // 耗时操作放到子线程处理
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                //加载加密、解密so库
                try {
                    MtSecret.loadMtSecretLibrary(BaseApplication.getApplication());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stores the history token under the client id and records that id before the
                // token refresh for the same id is requested below.
                sdkState.initDataInBackground2();
                AccountSdkWebAuthHelper.fetchAuthList(null);
                TokenRefresher.refreshTokenByClientId(getClientIdForHost());
                // Each init call registers another ActivityLifecycleHelper; nothing here removes
                // an earlier one.
                registerActivityCallbacks(BaseApplication.getApplication());
                AccountDataMigrator.upgradeModuleIfNeeded();
                AccountConfigFetcher.fetchAccountConfig(context);
                SsoLoginManager.fetchAccessTokenList();
            }
        });

    }

    private static void registerActivityCallbacks(Application application) {

        if (application != null) {
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleHelper());
        }

    }


    public static void updateUserMessage(UserMessage userMessage) {
        MTAccount.saveUserMessage(userMessage);
    }


    public static void checkSubmitStatus(final AccountCallback callback) {
        // Sends no request when no access token is stored; SubmitStatusChecker decides which
        // callback fires.
        SubmitStatusChecker.checkSubmitStatus(sdkState, callback);
    }

    public static void setWebAuthListener(WebAuthListener webAuthListener) {
        sdkState.setWebAuthListener(webAuthListener);
    }

    public static void setViewListener(ViewListener statusBarListener) {
        sdkState.setViewListener(statusBarListener);
    }

    public static void setLifecycleListener(LifecycleListener accountLifecycleListener) {
        sdkState.setLifecycleListener(accountLifecycleListener);
    }

    public static void setCredentials(String clientId, String clientSecret) {
        // After init this pair overrides the manifest fallback on the next lookup. Before init
        // there is no InitInfo, so the pair is dropped.
        sdkState.setCredentials(clientId, clientSecret);

    }

    public static void setDebugEnabled(boolean debug) {
        // Sets only the flag that isDebugFlag reads; AccountSdkLog's debug state comes from
        // InitInfo during init.
        SdkFlags.debugEnabled = debug;
    }

    public static void startSetPasswordDefault(Activity activity) {
        startSetPassword(activity, null);
    }


    /**
     * param is appended unchanged here, unlike startSetPassword, which adds a leading &.
     */
    public static void startModifyPassword(Activity activity, String param) {
        startWebPage(activity, sdkState.getClientId(), param, "/index.html#/client/dispatch?action=modify_password");
    }

    public static void startModifyPasswordDefault(Activity activity) {
        startModifyPassword(activity, null);
    }

    public static void startForgetPassword(Activity activity, String param) {
        startWebPage(activity, sdkState.getClientId(), param, "/index.html#/client/dispatch?action=forget");
    }

    public static void setSubmitted(boolean isSubmitted) {
        sdkState.setSubmitted(isSubmitted);
    }

    public static void startAgeConfirm(Activity activity) {
        startWebPage(activity, sdkState.getClientId(), null, "/index.html#/client/dispatch?action=age_13");
    }

    public static void startWebWithPage(Activity activity, String url) {
        AccountSdkWebViewActivity.startWebViewWithClientPage(activity, sdkState.getClientId(), null, url);
    }

    public static boolean isLoginFlagSet() {
        return sdkState.isLoggedIn();
    }

    /**
     * Built by concatenation; with both switches false it gives
     * {identityAuthMethods:{zhima:false,webank:false}}.
     */
    public static String getIdentityAuthMethods() {
        return "{identityAuthMethods:{zhima:" +
                "" + sdkState.isZhimaEnabled() +
                ",webank:" + sdkState.isWebankEnabled() + "}" + "}";
    }

    public static boolean isWriteLogEnabled() {
        return sdkState.isSubmitted();
    }

    public static String getWebUiName() {
        return "MTAccountWebUI";
    }

    public static String getWebIndexPage() {
        return "index.html";
    }

    public static int getWebVersionCode() {
        return 3112;
    }

    public static String getWebPackageUrl() {
        return "webH5/MTAccountWebUI/v3.1.1.2.zip";
    }

    public static void initLoginState(Context context) {
        AccountSdkLog.trace();

        if (context != null) {
            // loginMode is reset to 0 before the full-screen login starts; a null context skips
            // both steps.
            LoginDialogHelper.loginMode = 0;
            SsoLoginManager.fullScreenLogin(context,
                    null
            );
        }

    }

    @Nullable
    public static WebAuthListener getAccountListener() {
        return sdkState.getWebAuthListener();
    }

    public static ConfirmListener getConfirmListener() {
        return sdkState.getLoginListener();
    }

    public static String getClientIdForHost() {
        return sdkState.getClientId();
    }

    public static String getClientSecretForHost() {
        return sdkState.getClientSecret();
    }

    public static String getSdkVersion() {
        return sdkState.getSdkVersion();
    }

    @Nullable
    public static ViewStyle getAccountConfig() {
        return sdkState.getAccountConfig();
    }

    @Nullable
    public static String getAppName() {
        return sdkState.getAppName();
    }


    public static void setWriteLogEnabled(boolean logEnabled) {
        // Sets only SdkFlags; CommonWebView's log writing is set from InitInfo in applyInitInfo.
        SdkFlags.writeLogEnabled = logEnabled;
    }

    public static boolean isDebugFlag() {
        return SdkFlags.debugEnabled;
    }

    public static boolean isWriteLogFlag() {
        return SdkFlags.writeLogEnabled;
    }


    /**
     * Same check as isLoggedIn.
     */
    public static boolean isSessionValid() {
        return TokenStore.isLoggedIn(sdkState.getClientId());
    }

    @Nullable
    public static LifecycleListener getLifecycleListener() {
        return sdkState.getLifecycleListener();
    }

    public static boolean isRememberEnabled() {
        return sdkState.isAutoRefresh();
    }

    public static boolean isOverseasMode() {
        return sdkState.isOverseas();
    }

    public static boolean isLoggingIn() {
        return sdkState.isRememberEnabled();
    }

    /**
     * Loads the stored account afresh on every call, so it reflects a login or sign-out right
     * away.
     */
    public static String getAccessToken() {
        AccountSdkLoginConnectBean loginConnectBean = TokenStore.loadAccount(sdkState.getClientId());
        String token = "";
        if (TokenStore.hasAccessToken(loginConnectBean)) {
            token = loginConnectBean.getAccess_token();
        }
        return token;
    }



    // Settings made through the older MTAccount entry points. They are kept here for its callers;
    // the screens of this SDK take their settings from InitInfo and the listeners above.
    private static boolean international;
    private static MTAccount.ActivityResultCallback activityResultCallback;
    private static MTAccount.LoginStateCallback loginStateCallback;
    private static MTAccount.ActivityViewCallback activityViewCallback;
    private static AccountSdkListener accountSdkListener;

    public static void setInternational(boolean isInternational) {
        international = isInternational;
    }

    public static void setLoginCallback(MTAccount.ActivityResultCallback callback) {
        activityResultCallback = callback;
    }

    public static void setAuthCallback(MTAccount.LoginStateCallback callback) {
        loginStateCallback = callback;
    }

    public static void setViewCallback(MTAccount.ActivityViewCallback callback) {
        activityViewCallback = callback;
    }

    public static void setLoginHandler(AccountSdkListener listener) {
        accountSdkListener = listener;
    }

}
