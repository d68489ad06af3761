/*
 * Holds the account module's process-wide settings in static fields and gives other classes lazy
 * access to them. The client id, client secret and version come from meta values via
 * PrefetchAdHandler the first time they are read, and the id and secret are run through
 * ConfigValueDecoder. The international and offline flags are read from AccountSdkPreferences on
 * first query unless a setter stored them first. initAsync fills most fields on a background
 * executor and sets isInitialized last. loginWithPlatformToken turns a third-party token into a
 * local web page URL and opens it through openWebView.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.protocol.AccountSdkJsFunLoginAuth;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.secret.MtSecret;

import java.util.ArrayList;

public class AccountSdk {
    /**
     * Returned unchanged by getDefaultValue; no code in this class reassigns it.
     */
    private static String defaultValue = "default";
    private static String clientId;
    /**
     * Kept apart from clientId so that setClientId never changes what getStoredClientId or
     * isCurrentClientId see.
     */
    private static String storedClientId;
    private static String clientSecret;
    private static String storedClientSecret;
    private static String appKey;
    private static String version;
    /**
     * Picks the URL family in getBaseUrl: 1 selects private, 2 selects stage, and any other value,
     * including the default 0, selects online.
     */
    private static int environment = 0;
    private static boolean offlineEnabled = false;
    /**
     * Each Loaded flag records that its value flag has been filled, so the preference is read at
     * most once unless a setter fills it first.
     */
    private static boolean offlineLoaded = false;
    private static boolean logEnabled = false;
    private static AccountSdkLoginHandler loginHandler;
    private static boolean faceAuthEnabled = false;
    private static boolean webAuthEnabled = true;
    private static boolean passwordLoginEnabled = false;
    private static boolean autoLoginEnabled = false;
    private static boolean zhimaSupported = false;
    private static boolean webankSupported = false;
    private static boolean internationalFlag = false;
    private static boolean internationalLoaded = false;
    /**
     * Client ids loaded from AccountSdkLoginSession in initAsync and extended by cacheClientId.
     */
    private static ArrayList<String> clientIds;
    private static boolean initialized = false;
    private static MTAccount.ActivityViewCallback logoutCallback;
    private static MTAccount.ActivityResultCallback loginCallback;
    private static MTAccount.LoginStateCallback authCallback;

    /**
     * Each constant carries a fixed string that getValue returns.
     */
    public enum SafetyAction {
        VERIFY("verify"),//身份验证
        ID_AUTH("id_auth"),
        REAL_NAME_AUTH("real_name_auth");//实名认证

        private String value;

        SafetyAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * Only affects later getBaseUrl calls; the value is not range-checked.
     */
    public static void setEnvironment(int environment) {
        AccountSdk.environment = environment;
    }

    /**
     * Does nothing when the activity is null or finishing or the token is null; accountSdkPlatform
     * is dereferenced without a check, so it must be non-null once those checks pass.
     */
    public static void loginWithPlatformToken(
            Activity activity
            , MTAccount.PlatformToken platformToken
            , AccountSdkPlatform accountSdkPlatform
    ) {
        if (activity != null && !activity.isFinishing() && platformToken != null) {
            String js = AccountSdkJsFunLoginAuth.buildAuthData(
                    0
                    , platformToken.getAccessToken()
                    , platformToken.getRefreshToken()
                    , platformToken.getExpiresIn()
                    , accountSdkPlatform.getValue());
            // The auth data string built above is folded into a URL against the local base URL,
            // and that URL replaces it.
            js = AccountSdkJsFunLoginAuth.buildAuthUrl(
                    js
                    , 0
                    , AccountSdkExtra.getAccountLocalBaseUrl()
                    , activity);
            openWebView(activity, js, false);
        }
    }

    /**
     * Builds the extra that AccountSdkWebViewActivity reads: the client id from getClientId, the
     * URL marked as local, and the local module name with its asset archive path.
     */
    private static void openWebView(Activity activity, String url, boolean isInvisibleActivity) {
        AccountSdkExtra mAccountSdkExtra = new AccountSdkExtra(getClientId());
        mAccountSdkExtra.url = url;
        mAccountSdkExtra.mIsLocalUrl = true;
        mAccountSdkExtra.mLocalModular = "MTAccountWebUI";
        mAccountSdkExtra.mIsInitMTAppClientInfo = true;
        mAccountSdkExtra.mLocalModularAssetsPath = "webH5/MTAccountWebUI/v2.9.1.7.1-for-meitu-skin.zip";
        mAccountSdkExtra.mIsInvisibleActivity = isInvisibleActivity;
        // Started with request code -1.
        AccountSdkWebViewActivity.start(activity, mAccountSdkExtra, -1);
        if (isInvisibleActivity) {
            // Must follow the start call so the new activity appears with no transition animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * A null application is ignored; each call registers a new callbacks instance, so calling it
     * again registers the callbacks again.
     */
    public static void registerActivityCallbacks(final Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new AccountActivityLifecycleCallbacks());
        }
    }

    /**
     * Returns at once; the work runs on AccountSdkExecutor, so callers must check isInitialized
     * before relying on appKey, version or clientIds.
     */
    public static void initAsync(
            final Context context
            , final String appKey
            , final AccountSdkLoginConnectBean connectBean
    ) {
        AccountSdkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failure to load the secret library is printed and initialization goes on.
                    MtSecret.loadMtSecretLibrary(BaseApplication.getApplication());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Overwrites any value given to setClientId before this job ran with the stored
                // meta id.
                clientId = getStoredClientId();
                if (connectBean != null) {
                    // The connect bean is saved under the resolved client id, so the id has to be
                    // read first.
                    AccountSdkLoginSession.saveConnectBean(connectBean, clientId);
                }
                clientSecret = getStoredClientSecret();
                AccountSdk.appKey = appKey;
                version = PrefetchAdHandler.getMetaValue(
                        context
                        , "ACCOUNT_VERSION");
                clientIds = AccountSdkLoginSession.getClientIds();
                // Adds the host id to the list just loaded, so the saved list is written only when
                // this id is new.
                cacheClientId(clientId);
                AccountSdkLog.debug("host clientId:" + clientId);

                com.renvozo.library.account.webauth.WebAuthHelper.init(null);
                ClientIdRecorder.record(clientId);
                //注册应用的activity回调
                registerActivityCallbacks(BaseApplication.getApplication());
                AccountSdkInitializer.init();
                ClientIdChecker.check(context);
                // Set last, so it stays false if any earlier step throws.
                initialized = true;
            }
        });
    }

    public static void setLoginCallback(MTAccount.ActivityResultCallback callback) {
        loginCallback = callback;
    }

    public static void setLogoutCallback(MTAccount.ActivityViewCallback callback) {
        logoutCallback = callback;
    }

    public static void setAuthCallback(MTAccount.LoginStateCallback callback) {
        authCallback = callback;
    }

    public static void setLoginHandler(AccountSdkLoginHandler handler) {
        loginHandler = handler;
    }

    /**
     * Keeps the flag for isLogEnabled and also switches AccountSdkLog.
     */
    public static void setLogEnabled(boolean logEnabled) {
        AccountSdk.logEnabled = logEnabled;
        AccountSdkLog.setEnabled(logEnabled);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isValidClientId(String clientId) {
        return AccountSdkLoginSession.isValidClientId(clientId);
    }

    public static void clearSession() {
        AccountSdkLoginSession.clearLoginData();
    }

    /**
     * Storing the flag and marking it loaded stops isInternational from rereading the preference.
     */
    public static void setInternational(boolean international) {
        internationalFlag = international;
        AccountSdkPreferences.setInternational(international);
        internationalLoaded = true;
    }

    /**
     * Compares with the stored meta id, not with one set through setClientId; a null argument or a
     * missing stored id gives false.
     */
    public static boolean isCurrentClientId(String clientId) {
        String currentClientId = getStoredClientId();
        return currentClientId != null && currentClientId.equals(clientId);
    }

    public static void refreshConfig() {
        AccountSdkPreferences.refresh();
    }

    public static void setClientId(String clientId) {
        AccountSdk.clientId = clientId;
    }

    public static void setOfflineMode(boolean offline) {
        offlineEnabled = offline;
        AccountSdkPreferences.setOffline(offline);
        offlineLoaded = true;
    }

    /**
     * Starts from the online URL and replaces it for environment 1 or 2; for example environment 2
     * with isInternational true returns INTERNATIONAL_STAGE_URL.
     */
    public static String getBaseUrl() {
        String baseUrl = isInternational()
                ? AccountSdkUrlConfig.INTERNATIONAL_ONLINE_URL : AccountSdkUrlConfig.ONLINE_URL;

        switch (environment) {
            case 1:
                baseUrl = isInternational()
                        ? AccountSdkUrlConfig.INTERNATIONAL_PRIVATE_URL : AccountSdkUrlConfig.PRIVATE_URL;
                break;
            case 2:
                baseUrl = isInternational()
                        ? AccountSdkUrlConfig.INTERNATIONAL_STAGE_URL : AccountSdkUrlConfig.STAGE_URL;
                break;
        }

        return baseUrl;
    }

    public static void setClientSecret(String clientSecret) {
        AccountSdk.clientSecret = clientSecret;
    }

    public static void setPasswordLoginEnabled(boolean enabled) {
        passwordLoginEnabled = enabled;
    }

    /**
     * Returns an empty string, not null, when AccountSdkLoginSession.isTokenValid rejects the bean
     * for that uid.
     */
    public static String getAccessToken(String uid) {
        AccountSdkLoginConnectBean connectBean = AccountSdkLoginSession.getConnectBean(uid);
        return AccountSdkLoginSession.isTokenValid(connectBean) ? connectBean.getAccess_token() : "";
    }

    public static void setAutoLogin(boolean enabled) {
        autoLoginEnabled = enabled;
    }

    /**
     * The first call without a prior setInternational reads the preference and caches it for the
     * rest of the process.
     */
    public static boolean isInternational() {
        if (!internationalLoaded) {
            internationalFlag = AccountSdkPreferences.isInternational();
            internationalLoaded = true;
        }

        return internationalFlag;
    }

    /**
     * While clientId is null or empty, each call decodes the meta value again; a non-empty value
     * from setClientId skips that lookup.
     */
    public static String getClientId() {
        if (TextUtils.isEmpty(clientId)) {
            clientId = ConfigValueDecoder.decode(PrefetchAdHandler.getMetaValue(
                    BaseApplication.getApplication()
                    , "ACCOUNT_CLIENT_ID")
                    , false);
        }

        return clientId;
    }

    public static String getStoredClientId() {
        if (TextUtils.isEmpty(storedClientId)) {
            storedClientId = ConfigValueDecoder.decode(PrefetchAdHandler.getMetaValue(
                    BaseApplication.getApplication()
                    , "ACCOUNT_CLIENT_ID")
                    , false);
        }
        return storedClientId;
    }

    public static String getClientSecret() {
        if (TextUtils.isEmpty(clientSecret)) {
            clientSecret = ConfigValueDecoder.decode(PrefetchAdHandler.getMetaValue(
                    BaseApplication.getApplication()
                    , "ACCOUNT_CLIENT_SECRET")
                    , false);
        }
        return clientSecret;
    }

    public static String getStoredClientSecret() {
        if (TextUtils.isEmpty(storedClientSecret)) {
            storedClientSecret = ConfigValueDecoder.decode(PrefetchAdHandler.getMetaValue(
                    BaseApplication.getApplication()
                    , "ACCOUNT_CLIENT_SECRET")
                    , false);
        }
        return storedClientSecret;
    }

    /**
     * Unlike the id and secret, the version meta value is returned without decoding.
     */
    public static String getVersion() {
        if (TextUtils.isEmpty(version)) {
            version = PrefetchAdHandler.getMetaValue(BaseApplication.getApplication(), "ACCOUNT_VERSION");
        }
        return version;
    }

    /**
     * Null until initAsync has run, because only that job assigns it.
     */
    public static String getAppKey() {
        return appKey;
    }

    /**
     * Empty ids are ignored, and the list is saved only when an id is actually added, so a
     * duplicate causes no write.
     */
    private static void cacheClientId(String clientId) {
        if (!TextUtils.isEmpty(clientId)) {
            if (clientIds == null) {
                clientIds = new ArrayList<>();
            }

            if (!clientIds.contains(clientId)) {
                clientIds.add(clientId);
                AccountSdkLoginSession.saveClientIds(clientIds);
            }
        }
    }

    public static String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Same lazy pattern as isInternational, reading AccountSdkPreferences.isOffline once.
     */
    public static boolean isOfflineEnabled() {
        if (!offlineLoaded) {
            offlineEnabled = AccountSdkPreferences.isOffline();
            offlineLoaded = true;
        }

        return offlineEnabled;
    }

    public static int getEnvironment() {
        return environment;
    }

    protected static AccountSdkLoginHandler getLoginHandler() {
        return loginHandler;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static boolean isFaceAuthEnabled() {
        return faceAuthEnabled;
    }

    public static boolean isWebAuthEnabled() {
        return webAuthEnabled;
    }

    public static boolean isPasswordLoginEnabled() {
        return passwordLoginEnabled;
    }

    public static boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    public static boolean isZhimaSupported() {
        return zhimaSupported;
    }

    public static boolean isWebankSupported() {
        return webankSupported;
    }

    /**
     * Builds the string by hand; with both flags false it reads
     * {identityAuthMethods:{zhima:false,webank:false}}.
     */
    public static String getSupportsJson() {
        StringBuffer builder = new StringBuffer("{");
        builder.append("identityAuthMethods:");
        builder.append("{");
        builder.append("zhima:");
        builder.append(isZhimaSupported());
        builder.append(",");
        builder.append("webank:");
        builder.append(isWebankSupported());
        builder.append("}");
        builder.append("}");

        AccountSdkLog.debug("clientSupports: " + builder.toString());
        return builder.toString();
    }

    public static MTAccount.ActivityResultCallback getLoginCallback() {
        return loginCallback;
    }

    public static MTAccount.LoginStateCallback getAuthCallback() {
        return authCallback;
    }

    public static MTAccount.ActivityViewCallback getLogoutCallback() {
        return logoutCallback;
    }
}
