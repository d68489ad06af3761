/*
 * Keeps account login state in the "ACCOUNT_TABLE" shared preferences, with each client's tokens
 * and expiry values stored under keys that end in that client id, and mirrors part of that state
 * into the SSO store and the web-auth helper. Tokens pass through transformToken with flag true
 * before they are written, and restoreTokens passes stored values through it with flag false when
 * they are read back. Two in-memory maps memoize both directions, so repeated saves and loads of
 * the same value skip that work. One AccountSdkLoginConnectBean is shared under cacheLock:
 * loadAccount and loadAccountLegacy fill it in place and return it, keepAccessToken installs the
 * saved bean as that instance, and removeAccount, clearAllData, refreshAccessToken and
 * updateAccessToken drop it so the next load builds a new one. The list of clients lives in a
 * separate preferences file.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserExBean;
import com.renvozo.library.account.network.LogoutHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.operator2.OperatorProviders;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.SsoManager;
import com.renvozo.library.account.webauth.AccountSdkWebAuthHelper;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the cached bean, the two memo maps and currentClientId are shared by
 * every caller in the process.
 */
public class TokenStore {
    /**
     * Guards only reading and replacing cachedLoginBean, so two threads cannot each create and
     * install their own empty bean; the bean's fields are set outside the lock by the load
     * methods.
     */
    private static final ReentrantLock cacheLock = new ReentrantLock();
    /**
     * 登陆的账号额外信息缓存
     */
    @Nullable
    private static volatile AccountSdkLoginConnectBean cachedLoginBean = null;

    /**
     * Last client id passed to keepAccessToken or loadAccount.
     */
    private static String currentClientId;

    /**
     * 明文 Token 到加密后 Token 的缓存，仅存于内存中
     */
    private static ConcurrentHashMap<String, String> tokenCache = new ConcurrentHashMap<>();
    /**
     * 加密 Token 到明文 Token 的缓存，明文仅存于内存中
     */
    private static ConcurrentHashMap<String, String> plainTokenCache = new ConcurrentHashMap<>();

    /**
     * Device-level token that exists without a login; it is stored as given, without
     * transformToken. Repeated calls return the same value until the table is cleared by
     * clearAllData or by removeAccount for the host client, both of which wipe this key too.
     */
    public static String getUnloginToken(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        // A new random token is generated and saved only when no value is stored.
        String unLoginToken =
                sharedPreferences.getString("PREFERENCES_KEY_UNLOGIN_TOKEN", "");
        if (TextUtils.isEmpty(unLoginToken)) {
            // A missing or empty stored value is replaced, so a stored "" is treated as absent and
            // regenerated.
            unLoginToken = generateToken();
            saveUnloginToken(context, unLoginToken);
        }
        return unLoginToken;
    }

    /**
     * 非空的 token 交给 SecretEncryptUtil 转换，空值原样返回
     */
    private static String transformToken(String token, boolean flag) {
        // Null or empty input is returned unchanged, so the "" default from an absent preference
        // stays "" instead of being transformed.
        return TextUtils.isEmpty(token) ? token : SecretEncryptUtil.encrypt(token, flag);
    }

    /**
     * Sets the shared bean to null so the next getCachedBean call creates a new empty instance.
     */
    static void resetCachedBean() {
        setCachedBean(null);
    }

    /**
     * Overwrites any earlier value; apply makes the new value visible to later reads at once while
     * the disk write happens in the background.
     */
    public static void saveUnloginToken(Context context, String unLoginToken) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE)
                        .edit();
        editor.putString("PREFERENCES_KEY_UNLOGIN_TOKEN", unLoginToken);
        editor.apply();
    }

    /**
     * 加载指定 clientId 的token信息
     */
    private static void restoreTokens(SharedPreferences sharedPreferences, String clientId,
                                      AccountSdkLoginConnectBean dataBean) {
        // Keys are built by concatenation, so client "abc" reads "PREFERENCES_KEY_TOKEN_abc", and
        // a null clientId reads "PREFERENCES_KEY_TOKEN_null".
        String token = sharedPreferences.getString("PREFERENCES_KEY_TOKEN_" + clientId, "");
        String refreshToken =
                sharedPreferences.getString("PREFERENCES_KEY_REFRESH_TOKEN_" + clientId, "");

        // The memo is keyed by the stored value, so a token already transformed back once is
        // reused without another call to SecretEncryptUtil.
        String plainToken = plainTokenCache.get(token);
        if (TextUtils.isEmpty(plainToken)) {
            plainToken = transformToken(token, false);
            //存入hashmap避免多次进行解密操作
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(plainToken)) {
                plainTokenCache.put(token, plainToken);
            }
        }

        String plainRefreshToken = plainTokenCache.get(refreshToken);
        if (TextUtils.isEmpty(plainRefreshToken)) {
            plainRefreshToken = transformToken(refreshToken, false);
            //存入hashmap避免多次进行解密操作
            if (!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(plainRefreshToken)) {
                plainTokenCache.put(refreshToken, plainRefreshToken);
            }
        }
        // Writes into the bean passed in, which for both load methods is the shared cached
        // instance, so every holder of that instance sees the new tokens.
        dataBean.setAccess_token(plainToken);
        dataBean.setRefresh_token(plainRefreshToken);
    }

    /**
     * 保存登录返回的 token 信息
     */
    public static void keepAccessToken(@NonNull AccountSdkLoginConnectBean dataBean, String clientId) {
        setCachedBean(dataBean);
        // Used only to report the elapsed milliseconds in the debug log at the end.
        final long start = SystemClock.elapsedRealtime();

        String webviewToken = dataBean.getWebview_token();
        // 保存登录信息
        SharedPreferences sharedPreferences =
                BaseApplication.getApplication().getSharedPreferences("ACCOUNT_TABLE",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        List<AccountModuleClientBean> www_mt_token = dataBean.getModuleClients();

        String access_token = dataBean.getAccess_token();
        String tempToken = null;
        // The memo is consulted only for a non-empty token; for example, access_token "" skips the
        // lookup, transformToken returns "", and nothing is cached.
        if (!TextUtils.isEmpty(access_token) && tokenCache.containsKey(access_token)) {
            tempToken = tokenCache.get(access_token);
        }
        if (TextUtils.isEmpty(tempToken)) {
            tempToken = transformToken(access_token, true);
            if (!TextUtils.isEmpty(tempToken) && !TextUtils.isEmpty(access_token)) {
                tokenCache.put(access_token, tempToken);
            }
        }
        String refresh_token = dataBean.getRefresh_token();
        String tempRefreshToken = null;
        if (!TextUtils.isEmpty(refresh_token) && tokenCache.containsKey(refresh_token)) {
            tempRefreshToken = tokenCache.get(refresh_token);
        }

        if (TextUtils.isEmpty(tempRefreshToken)) {
            tempRefreshToken = transformToken(refresh_token, true);
            if (!TextUtils.isEmpty(tempRefreshToken) && !TextUtils.isEmpty(refresh_token)) {
                tokenCache.put(refresh_token, tempRefreshToken);
            }
        }
        // The host client id is transformed as well because the SSO bean stores it in transformed
        // form.
        String clientID = AccountSdk.getClientIdForHost();

        String tempClientID = null;
        if (!TextUtils.isEmpty(clientID) && tokenCache.containsKey(clientID)) {
            tempClientID = tokenCache.get(clientID);
        }
        if (TextUtils.isEmpty(tempClientID)) {
            tempClientID = transformToken(clientID, true);
            if (!TextUtils.isEmpty(tempClientID) && !TextUtils.isEmpty(clientID)) {
                tokenCache.put(clientID, tempClientID);
            }
        }

        // A non-empty module client list selects the host-keyed layout; here the clientId argument
        // only decides which module client's tokens are copied back into dataBean.
        if (www_mt_token != null && !www_mt_token.isEmpty()) {
            // Keyed by the host client id (clientID), not by the clientId argument.
            editor.putString("PREFERENCES_KEY_TOKEN_" + clientID, tempToken);
            String tempWebviewToken = null;
            if (!TextUtils.isEmpty(webviewToken) && tokenCache.containsKey(webviewToken)) {
                tempWebviewToken = tokenCache.get(webviewToken);
            }
            if (TextUtils.isEmpty(tempWebviewToken)) {
                tempWebviewToken = transformToken(webviewToken, true);
                if (!TextUtils.isEmpty(tempWebviewToken) && !TextUtils.isEmpty(webviewToken)) {
                    tokenCache.put(webviewToken, tempWebviewToken);
                }
            }
            // The webview token is stored only in this branch; the other branch hands it only to
            // the web-auth helper.
            editor.putString("PREFERENCES_KEY_WEBVIEW_TOKEN_" + clientID,
                    tempWebviewToken);
            editor.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + clientID,
                    tempRefreshToken);
            editor.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientID,
                    dataBean.getRefresh_expires_at());
            editor.putLong("PREFERENCES_KEY_EXPIRES_" + clientID, dataBean.getExpires_at());
            editor.putLong("PREFERENCES_KEY_REFRESH_TIME_" + clientID,
                    dataBean.getRefresh_time());

            //关于用户信息和账号协议信息的缓存
            editor.putString("PREFERENCES_KEY_SUGGEST_INFO",
                    dataBean.getSuggested_info_ex());
            editor.putString("PREFERENCES_KEY_USER", dataBean.getUser_ex());
            editor.putString("PREFERENCES_KEY_UID", dataBean.getId_ex());

            //更新SSO_TOKEN
            AccountSSOBean accountSSOBean = new AccountSSOBean();
            // The SSO bean receives the transformed access token and the transformed host client
            // id.
            accountSSOBean.setAccess_token(tempToken);
            accountSSOBean.setClient_id(tempClientID);
            SsoManager.saveSsoBean(accountSSOBean);

            //更新accessToken,expires_at,webview_token
            AccountSdkWebAuthHelper.getInstance()
                    .writeTokenWhenReady(access_token, dataBean.getExpires_at(), webviewToken);

            // Module client tokens are transformed directly on each pass, without the tokenCache
            // memo.
            for (int i = 0; i < www_mt_token.size(); i++) {
                AccountModuleClientBean tokenUrlBean = www_mt_token.get(i);
                String accountUrlClientId = tokenUrlBean.getClient_id();
                editor.putString("PREFERENCES_KEY_TOKEN_" + accountUrlClientId,
                        transformToken(tokenUrlBean.getAccess_token(), true));
                editor.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + accountUrlClientId,
                        transformToken(tokenUrlBean.getRefresh_token(), true));
                editor.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + accountUrlClientId,
                        tokenUrlBean.getRefresh_expires_at());
                editor.putLong("PREFERENCES_KEY_EXPIRES_" + accountUrlClientId,
                        tokenUrlBean.getExpires_at());
                editor.putLong("PREFERENCES_KEY_REFRESH_TIME_" + accountUrlClientId,
                        tokenUrlBean.getRefresh_time());
                // When a module client matches clientId, its plain tokens and times overwrite
                // dataBean, which is the cached bean. The host key keeps the original token
                // because tempToken was computed and put before this loop.
                if (accountUrlClientId.equals(clientId)) {
                    dataBean.setAccess_token(tokenUrlBean.getAccess_token());
                    dataBean.setRefresh_token(tokenUrlBean.getRefresh_token());
                    dataBean.setExpires_at(tokenUrlBean.getExpires_at());
                    dataBean.setRefresh_expires_at(tokenUrlBean.getRefresh_expires_at());
                    dataBean.setRefresh_time(tokenUrlBean.getRefresh_time());
                }
            }
        } else {
            // Without module clients, the tokens go under the caller's clientId, which may differ
            // from the host id.
            editor.putString("PREFERENCES_KEY_TOKEN_" + clientId, tempToken);
            editor.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + clientId,
                    tempRefreshToken);
            editor.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientId,
                    dataBean.getRefresh_expires_at());
            editor.putLong("PREFERENCES_KEY_EXPIRES_" + clientId, dataBean.getExpires_at());
            editor.putLong("PREFERENCES_KEY_REFRESH_TIME_" + clientId,
                    dataBean.getRefresh_time());

            //主站登录时才缓存用户信息和账号协议信息
            if (clientId != null && clientId.equals(AccountSdk.getClientIdForHost())) {
                editor.putString("PREFERENCES_KEY_SUGGEST_INFO",
                        dataBean.getSuggested_info_ex());
                editor.putString("PREFERENCES_KEY_USER", dataBean.getUser_ex());
                editor.putString("PREFERENCES_KEY_UID", dataBean.getId_ex());
            }

            //更新SSO_TOKEN
            AccountSSOBean accountSSOBean = new AccountSSOBean();
            accountSSOBean.setAccess_token(tempToken);
            // If the memoized host id is empty, the host id is transformed again directly for the
            // SSO bean.
            if (!TextUtils.isEmpty(tempClientID)) {
                accountSSOBean.setClient_id(tempClientID);
            } else {
                accountSSOBean.setClient_id(transformToken(AccountSdk.getClientIdForHost(), true));
            }
            SsoManager.saveSsoBean(accountSSOBean);

            //更新accessToken,expires_at,webview_token
            AccountSdkWebAuthHelper.getInstance()
                    .writeTokenWhenReady(access_token, dataBean.getExpires_at(), webviewToken);
        }
        // A single apply commits every put from either branch together; currentClientId is updated
        // only after that.
        editor.apply();
        currentClientId = clientId;

        // The log line is built only when logging is enabled, so its string work costs nothing
        // otherwise.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.info("keepAccessToken start:hasWebviewToken=" + !TextUtils.isEmpty(webviewToken)
                    + " , clientId=" + clientId
                    + " , time cost:" + (SystemClock.elapsedRealtime() - start));
        }
    }

    /**
     * 修改用户信息时，同步更新本地存储的用户信息
     */
    static void updateUserInfo(AccountSdkLoginSuccessBean accountSdkLoginSuccessBean) {
        if (accountSdkLoginSuccessBean != null) {
            AccountSdkLoginSuccessBean.UserBean user = accountSdkLoginSuccessBean.getUser();
            if (user != null) {
                String json = GsonUtils.toJson(user);
                AccountSdkLoginConnectBean cachedBean =
                        loadAccount(AccountSdk.getClientIdForHost());
                String userStr = cachedBean.getUser_ex();
                if (TextUtils.isEmpty(userStr)) {
                    // Only this branch updates the cached bean's user string; the merge branch
                    // updates preferences only, which the next load reads again.
                    cachedBean.setUser_ex(json);

                    SharedPreferences.Editor editor = BaseApplication.getApplication().getSharedPreferences(
                            "ACCOUNT_TABLE",
                            Context.MODE_PRIVATE).edit();
                    editor.putString("PREFERENCES_KEY_USER", json);
                    editor.apply();

                } else {
                    try {
                        JSONObject user_ex = new JSONObject(userStr);
                        // org.json removes a key when put with null, so a null phone is stored as
                        // "" to keep the key present.
                        user_ex.put("phone", user.getPhone() != null ? user.getPhone() : "");
                        user_ex.put("phone_cc", user.getPhone_cc());
                        user_ex.put("has_phone", user.getHas_phone());
                        user_ex.put("assoc_phone", user.getAssoc_phone() != null ? user.getAssoc_phone() : "");
                        user_ex.put("assoc_phone_cc", user.getAssoc_phone_cc());
                        user_ex.put("assoc_uid", user.getAssoc_uid());
                        user_ex.put("has_assoc_phone", user.getHas_assoc_phone());

                        SharedPreferences.Editor editor = BaseApplication.getApplication().getSharedPreferences(
                                "ACCOUNT_TABLE",
                                Context.MODE_PRIVATE).edit();
                        editor.putString("PREFERENCES_KEY_USER", user_ex.toString());
                        editor.apply();
                    } catch (JSONException e) {
                        // If the stored user string is not valid JSON, the stored value is left as
                        // it was.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 修改个人资料时，同步更新本地存储的用户信息: each non-empty field of the edited profile
     * replaces that of the stored user. Nothing is written when no user is stored.
     */
    static void updateUserEx(@NonNull AccountSdkUserExBean edited) {
        SharedPreferences store = BaseApplication.getApplication().getSharedPreferences("ACCOUNT_TABLE",
                Context.MODE_PRIVATE);
        String userStr = store.getString("PREFERENCES_KEY_USER", "");
        if (TextUtils.isEmpty(userStr)) {
            return;
        }
        try {
            JSONObject user = new JSONObject(userStr);
            // The edited bean is serialized and parsed back so its fields appear under the same
            // JSON key names as the stored user.
            JSONObject changes = new JSONObject(GsonUtils.toJson(edited));
            Iterator<String> keys = changes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text, so a number 0 gives "0" and still
                // replaces the stored value. Example: stored {"name":"a","city":"x"} with edited
                // name "b" and city "" becomes {"name":"b","city":"x"}.
                if (!TextUtils.isEmpty(changes.optString(key))) {
                    user.put(key, changes.get(key));
                }
            }
            store.edit().putString("PREFERENCES_KEY_USER", user.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always drops the shared bean. For the host client id, the whole ACCOUNT_TABLE is cleared,
     * including the device token and other clients' keys. For any other id, only its five token
     * and expiry keys are removed. A null id changes nothing in storage.
     */
    public static void removeAccount(String clientId) {
        resetCachedBean();
        if (clientId != null) {
            // 保存登录信息
            SharedPreferences.Editor editor =
                    BaseApplication.getApplication().getSharedPreferences("ACCOUNT_TABLE",
                            Context.MODE_PRIVATE).edit();
            if (clientId.equals(AccountSdk.getClientIdForHost())) {
                editor.clear();
            } else {
                editor.remove("PREFERENCES_KEY_TOKEN_" + clientId);
                editor.remove("PREFERENCES_KEY_REFRESH_TOKEN_" + clientId);
                editor.remove("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientId);
                editor.remove("PREFERENCES_KEY_EXPIRES_" + clientId);
                editor.remove("PREFERENCES_KEY_REFRESH_TIME_" + clientId);
            }
            editor.apply();
            // SSO data and cookies are cleared only when the host client is removed, after the
            // preference edit has been applied.
            if (clientId.equals(AccountSdk.getClientIdForHost())) {
                SsoManager.clearSsoBean();
                AccountSdkWebAuthHelper.getInstance().flushCookies();
            }
        }
    }

    /**
     * Stored as a set, so duplicate ids collapse and order is not kept; a null list leaves any
     * earlier saved set in place.
     */
    public static void saveAllClients(ArrayList<String> allClients) {
        if (allClients != null) {
            Set<String> fansSet = new HashSet<>(allClients);
            SharedPreferences.Editor editor =
                    BaseApplication.getApplication().getSharedPreferences("ACCOUNT_CLINETS_INFO_TABLE",
                            Context.MODE_PRIVATE).edit();
            editor.putStringSet("PREFERENCES_KEY_ALL_CLIENTS", fansSet);
            editor.apply();
        }
    }

    /**
     * Null-safe: a null bean or an empty token both count as having no token.
     */
    public static boolean hasAccessToken(AccountSdkLoginConnectBean loginSessionBean) {
        return loginSessionBean != null && !TextUtils.isEmpty(loginSessionBean.getAccess_token());
    }

    /**
     * Returns the shared cached bean, filled in place, so callers share one instance that later
     * loads overwrite. Absent keys give expiry values of 0, a refresh time of 86400 and empty
     * strings for user info.
     */
    public static AccountSdkLoginConnectBean loadAccount(String clientId) {

        // In every case currentClientId ends up equal to clientId, null included.
        if (clientId == null || !clientId.equals(currentClientId)) {
            currentClientId = clientId;
        }

        AccountSdkLoginConnectBean dataBean = getCachedBean();

        // 从SP中获取主站信息
        SharedPreferences store =
                BaseApplication.getApplication().getSharedPreferences("ACCOUNT_TABLE",
                        Context.MODE_PRIVATE);

        //获取指定clientid的账号信息
        restoreTokens(store, clientId, dataBean);

        dataBean.setRefresh_expires_at(
                store.getLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientId, 0));
        dataBean.setExpires_at(store.getLong("PREFERENCES_KEY_EXPIRES_" + clientId, 0));
        // A missing refresh time defaults to 86400, which is non-zero, so isTokenExpired compares
        // it against the current time in seconds; with now at 2,000,000 s, 86400 - 2,000,000 < 0
        // and the token counts as expired.
        dataBean.setRefresh_time(
                store.getLong("PREFERENCES_KEY_REFRESH_TIME_" + clientId, 86400));
        // These three keys have no client suffix, so they are the same for every clientId.
        dataBean.setSuggested_info_ex(store.getString("PREFERENCES_KEY_SUGGEST_INFO", ""));
        dataBean.setUser_ex(store.getString("PREFERENCES_KEY_USER", ""));
        dataBean.setId_ex(store.getString("PREFERENCES_KEY_UID", ""));

        return dataBean;
    }

    /**
     * Wipes the entire ACCOUNT_TABLE, including the device token from getUnloginToken, then clears
     * SSO data, cookies and operator providers; the client list in its own file is left alone.
     */
    public static void clearAllData() {
        resetCachedBean();
        SharedPreferences.Editor editor =
                BaseApplication.getApplication().getSharedPreferences("ACCOUNT_TABLE",
                        Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        SsoManager.clearSsoBean();
        AccountSdkWebAuthHelper.getInstance().flushCookies();
        OperatorProviders.resetProviders();
    }

    /**
     * Stored exactly as passed, without transformToken, under a key that no other method here
     * reads.
     */
    public static void saveTempAccessToken(Context context, String token) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE)
                        .edit();
        editor.putString("PREFERENCES_KEY_TEMP_ACCESSTOKEN", token);
        editor.apply();
    }

    /**
     * Drops the shared bean so the next load reads the new values, writes the tokens transformed
     * without the memo maps, points the SSO bean at the host client id, and passes the
     * untransformed tokens to the web-auth helper.
     */
    public static void refreshAccessToken(@NonNull AccountSdkLoginConnectBean dataBean, String clientId) {
        resetCachedBean();
        // 保存登录信息
        SharedPreferences.Editor editor =
                BaseApplication.getApplication().getSharedPreferences("ACCOUNT_TABLE",
                        Context.MODE_PRIVATE).edit();
        String token =
                transformToken(dataBean.getAccess_token(), true);

        editor.putString("PREFERENCES_KEY_TOKEN_" + clientId, token);
        editor.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + clientId,
                transformToken(dataBean.getRefresh_token(), true));
        editor.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientId,
                dataBean.getRefresh_expires_at());
        editor.putLong("PREFERENCES_KEY_EXPIRES_" + clientId, dataBean.getExpires_at());
        editor.putLong("PREFERENCES_KEY_REFRESH_TIME_" + clientId, dataBean.getRefresh_time());
        editor.apply();

        AccountSSOBean accountSSOBean = new AccountSSOBean();
        accountSSOBean.setAccess_token(token);
        accountSSOBean.setClient_id(transformToken(AccountSdk.getClientIdForHost(), true));
        SsoManager.saveSsoBean(accountSSOBean);

        //更新accessToken,expires_at,webview_token
        AccountSdkWebAuthHelper.getInstance()
                .writeTokenWhenReady(dataBean.getAccess_token(), dataBean.getExpires_at(), dataBean.getWebview_token());

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("refreshAccessToken end:" + clientId);
        }
    }

    /**
     * A null bean counts as not expired. A non-zero refresh_time is compared with the current
     * epoch seconds: 1,000,000 against a current 1,000,000 gives 0, which is not expired. With
     * refresh_time 0, expires_at must be at least 86400 s ahead: 1,050,000 against a current
     * 1,000,000 leaves 50,000, which is expired.
     */
    public static boolean isTokenExpired(AccountSdkLoginConnectBean dataBean) {
        boolean isTokenExpired = true;
        if (dataBean == null) {
            isTokenExpired = false;
        } else if (dataBean.getRefresh_time() != 0) {
            if ((dataBean.getRefresh_time() - System.currentTimeMillis() / 1000) >= 0) {
                isTokenExpired = false;
            }
        } else {
            if ((dataBean.getExpires_at() - System.currentTimeMillis() / 1000) >= 86400) {
                isTokenExpired = false;
            }
        }
        return isTokenExpired;
    }

    //以多进程模式读取指定 clientId 的账号信息
    public static AccountSdkLoginConnectBean loadAccountLegacy(String mobileID) {
        // Same loading steps as loadAccount, but it opens the preferences with mode 4
        // (Context.MODE_MULTI_PROCESS) so values written by another process are re-read, and it
        // leaves currentClientId unchanged. mobileID is used as the client id suffix.
        AccountSdkLoginConnectBean dataBean = getCachedBean();

        // 从SP中获取主站信息
        SharedPreferences store =
                BaseApplication.getApplication().getSharedPreferences("ACCOUNT_TABLE", 4);
        restoreTokens(store, mobileID, dataBean);

        dataBean.setRefresh_expires_at(
                store.getLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + mobileID, 0));
        dataBean.setExpires_at(store.getLong("PREFERENCES_KEY_EXPIRES_" + mobileID, 0));
        dataBean.setRefresh_time(
                store.getLong("PREFERENCES_KEY_REFRESH_TIME_" + mobileID, 86400));
        dataBean.setSuggested_info_ex(store.getString("PREFERENCES_KEY_SUGGEST_INFO", ""));
        dataBean.setUser_ex(store.getString("PREFERENCES_KEY_USER", ""));
        dataBean.setId_ex(store.getString("PREFERENCES_KEY_UID", ""));
        return dataBean;
    }

    /**
     * LogoutHelper.logout runs before clearAllData, while the stored account data still exists.
     */
    public static void resetAccount() {
        LogoutHelper.logout();
        clearAllData();
    }

    /**
     * Creates the bean lazily under the lock, so concurrent first callers all receive the same
     * instance; the method never returns null.
     */
    @NonNull
    private static AccountSdkLoginConnectBean getCachedBean() {
        try {
            cacheLock.lock();
            AccountSdkLoginConnectBean loginConnectBean = cachedLoginBean;
            if (loginConnectBean == null) {
                loginConnectBean = new AccountSdkLoginConnectBean();
                cachedLoginBean = loginConnectBean;
            }
            return loginConnectBean;
        } finally {
            cacheLock.unlock();
        }
    }

    /**
     * 在锁内替换缓存的登录信息
     */
    private static void setCachedBean(@Nullable final AccountSdkLoginConnectBean loginSessionBean) {
        // Accepts null, which is how resetCachedBean forces a new bean on the next read.
        try {
            cacheLock.lock();
            cachedLoginBean = loginSessionBean;
        } finally {
            cacheLock.unlock();
        }
    }

    public static void updateAccessToken(@NonNull AccountSdkLoginConnectBean loginSession, String clientId) {
        String access_token = loginSession.getAccess_token();
        // An empty access token returns at once, leaving the cached bean and storage untouched.
        if (TextUtils.isEmpty(access_token)) {
            return;
        }
        resetCachedBean();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("refreshAccessToken start:" + clientId);
        }
        // 保存登录信息
        SharedPreferences.Editor editor =
                BaseApplication.getApplication().getSharedPreferences("ACCOUNT_TABLE",
                        Context.MODE_PRIVATE).edit();

        // Unlike the other memo steps, the result is cached even if it is empty.
        String tempToken = tokenCache.get(access_token);
        if (TextUtils.isEmpty(tempToken)) {
            tempToken = transformToken(access_token, true);
            tokenCache.put(access_token, tempToken);
        }
        String refresh_token = loginSession.getRefresh_token();
        String tempRefreshToken = null;
        // ConcurrentHashMap rejects null keys in get, so the lookup runs only for a non-empty
        // refresh token.
        if (!TextUtils.isEmpty(refresh_token)) {
            tempRefreshToken = tokenCache.get(refresh_token);
        }

        if (TextUtils.isEmpty(tempRefreshToken)) {
            tempRefreshToken = transformToken(refresh_token, true);
            if (!TextUtils.isEmpty(tempRefreshToken) && !TextUtils.isEmpty(refresh_token)) {
                tokenCache.put(refresh_token, tempRefreshToken);
            }
        }
        String tempClientID;

        String clientID = AccountSdk.getClientIdForHost();

        // The same null-key guard applies to the host id; when it is empty, tempClientID ends up
        // as whatever transformToken returns for it.
        if (TextUtils.isEmpty(clientID)) {
            tempClientID = null;
        } else {
            tempClientID = tokenCache.get(clientID);
        }
        if (TextUtils.isEmpty(tempClientID)) {
            tempClientID = transformToken(clientID, true);
            if (!TextUtils.isEmpty(tempClientID) && !TextUtils.isEmpty(clientID)) {
                tokenCache.put(clientID, tempClientID);
            }
        }

        editor.putString("PREFERENCES_KEY_TOKEN_" + clientId, tempToken);
        editor.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + clientId, tempRefreshToken);
        editor.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientId,
                loginSession.getRefresh_expires_at());
        editor.putLong("PREFERENCES_KEY_EXPIRES_" + clientId, loginSession.getExpires_at());
        editor.putLong("PREFERENCES_KEY_REFRESH_TIME_" + clientId, loginSession.getRefresh_time());
        editor.apply();

        AccountSSOBean accountSSOBean = new AccountSSOBean();
        accountSSOBean.setAccess_token(tempToken);
        // Unlike keepAccessToken and refreshAccessToken, this path does not call the web-auth
        // helper.
        accountSSOBean.setClient_id(tempClientID);
        SsoManager.saveSsoBean(accountSSOBean);

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("refreshAccessToken end:" + clientId);
        }
    }

    /**
     * 自动恢复上次登录现场
     */
    public static AccountSdkLoginConnectBean restoreLastLogin() {

        // 首先获取上次存储的access token，如果存在，则创建并返回LoginSession，否则返回空
        SharedPreferences sp =
                BaseApplication.getApplication().getSharedPreferences("ACCOUNT_TABLE",
                        Context.MODE_PRIVATE);
        // Reads keys without a client suffix, which the per-client writers here do not set. The
        // value is used as stored, without transformToken, in a new bean rather than the shared
        // one. After clearLoginToken blanks this key, the method returns null.
        String token = sp.getString("PREFERENCES_KEY_TOKEN", "");
        if (TextUtils.isEmpty(token)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("No need to restore");
            }
            return null;
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("Restore last login");
            }
            AccountSdkLoginConnectBean loginSession = new AccountSdkLoginConnectBean();
            loginSession.setAccess_token(token);
            loginSession.setRefresh_token(sp.getString("PREFERENCES_KEY_REFRESH_TOKEN", ""));
            loginSession.setRefresh_expires_at(sp.getLong("PREFERENCES_KEY_REFRESH_EXPIRES", 0));
            loginSession.setExpires_at(sp.getLong("PREFERENCES_KEY_EXPIRES", 0));
            loginSession.setSuggested_info_ex(sp.getString("PREFERENCES_KEY_SUGGEST_INFO", ""));
            loginSession.setUser_ex(sp.getString("PREFERENCES_KEY_USER", ""));
            loginSession.setId_ex(sp.getString("PREFERENCES_KEY_UID", ""));
            return loginSession;
        }
    }

    /**
     * 存储刷新后的token
     */
    public static void saveRefreshedTokens(@NonNull AccountSdkLoginConnectBean dataBean, String clientId) {
        // Unlike refreshAccessToken and updateAccessToken, this leaves the cached bean, the SSO
        // store and the web-auth helper untouched and only writes preferences.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("refreshAccessToken start:" + clientId);
        }
        // 保存登录信息
        SharedPreferences.Editor editor =
                BaseApplication.getApplication().getSharedPreferences("ACCOUNT_TABLE",
                        Context.MODE_PRIVATE).edit();

        String access_token = dataBean.getAccess_token();
        // An empty or null token is written as is, with no transform and no memo entry.
        String temp_accessToken = access_token;
        if (!TextUtils.isEmpty(access_token)) {
            // containsKey and get are separate calls, so the memo is read in two steps rather than
            // one atomic read.
            if (tokenCache.containsKey(access_token)) {
                temp_accessToken = tokenCache.get(access_token);
            } else {
                temp_accessToken = transformToken(access_token, true);
                if (!TextUtils.isEmpty(temp_accessToken)) {
                    tokenCache.put(dataBean.getAccess_token(), temp_accessToken);
                }
            }
        }
        String refresh_token = dataBean.getRefresh_token();
        String temp_refreshToken = refresh_token;
        if (!TextUtils.isEmpty(refresh_token)) {
            if (tokenCache.containsKey(refresh_token)) {
                temp_refreshToken = tokenCache.get(refresh_token);
            } else {
                temp_refreshToken = transformToken(refresh_token, true);
                if (!TextUtils.isEmpty(temp_refreshToken)) {
                    tokenCache.put(dataBean.getRefresh_token(), temp_refreshToken);
                }
            }
        }

        editor.putString("PREFERENCES_KEY_TOKEN_" + clientId, temp_accessToken);
        editor.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + clientId, temp_refreshToken);
        editor.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientId,
                dataBean.getRefresh_expires_at());
        editor.putLong("PREFERENCES_KEY_EXPIRES_" + clientId,
                dataBean.getExpires_at());
        editor.putLong("PREFERENCES_KEY_REFRESH_TIME_" + clientId, dataBean.getRefresh_time());
        editor.apply();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("refreshAccessToken end:" + clientId);
        }
    }

    //返回本地是否存有该 clientId 的 accessToken
    public static boolean isLoggedIn(String clientId) {
        // Reads through loadAccountLegacy, so this also refreshes the shared bean. The expiry
        // comparison appears only in the log; the result depends solely on whether a token is
        // present.
        AccountSdkLoginConnectBean oauthBean = loadAccountLegacy(clientId);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog
                    .debug("oauth" + !TextUtils.isEmpty(oauthBean.getAccess_token()) + " " + System.currentTimeMillis()
                            + " " + oauthBean.getExpires_at()
                            + " " + (System.currentTimeMillis() / 1000 < oauthBean.getExpires_at()));
        }
        return !TextUtils.isEmpty(oauthBean.getAccess_token());
    }

    public static void clearLoginToken() {
        SharedPreferences.Editor editor =
                BaseApplication.getApplication().getSharedPreferences("ACCOUNT_TABLE",
                        Context.MODE_PRIVATE).edit();
        // Blanks only the unsuffixed token key read by restoreLastLogin; per-client tokens stay
        // stored.
        editor.putString("PREFERENCES_KEY_TOKEN", "");
        editor.apply();
    }

    /**
     * Always returns a new list, empty when no set was saved, so callers may change it without
     * touching the stored set; the order follows the set's iteration.
     */
    public static ArrayList<String> getAllClients() {
        SharedPreferences mtsp =
                BaseApplication.getApplication().getSharedPreferences("ACCOUNT_CLINETS_INFO_TABLE",
                        Context.MODE_PRIVATE);
        Set<String> allClientSet =
                mtsp.getStringSet("PREFERENCES_KEY_ALL_CLIENTS", null);
        if (allClientSet != null) {
            return new ArrayList<>(allClientSet);
        }

        return new ArrayList<>();
    }


    /**
     * A random UUID with its hyphens removed, giving 32 hexadecimal characters.
     */
    private static String generateToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
