/*
 * Writes login tokens as cookies for every host and domain in an auth list that the server
 * provides. writeTokenWhenReady is the entry point: when the static list cache is empty it first
 * fetches the list through fetchAuthList. It then writes either the given cookie token or a token
 * fetched with the access token by fetchFuzzyTokenAndWrite. The singleton's constructor sets up
 * cookie syncing, and if that throws, every cookie operation here becomes a no-op. getBaseUrl
 * picks the server host from the login type.
 */
package com.renvozo.library.account.webauth;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.bean.AccountAuthBean;
import com.renvozo.library.account.bean.AccountAuthBean.AuthBean;
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonCookieManager;
import com.renvozo.webview.core.CommonCookieSyncManager;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AccountSdkWebAuthHelper {

    /**
     * These are the base hosts for login type 1, login type 2 and any other value, in that order
     * as chosen by getBaseUrl. Being public and non-final, they can be replaced at runtime.
     */
    public static String preHost = "http://preaccount.example";

    public static String betaHost = "https://betaaccount.example";

    public static String onlineHost = "https://account.example";

    /**
     * The field is volatile so the double-checked locking in getInstance never publishes a
     * half-built instance to another thread.
     */
    private volatile static AccountSdkWebAuthHelper instance;

    /**
     * Set false only when the constructor's cookie setup throws, and never set back to true. After
     * that, writeTokenWhenReady, writeTokenToCookie and flushCookies return at once.
     */
    private static boolean cookieEnabled = true;

    /**
     * Shared by the whole process and filled only while empty, so the first non-empty list fetched
     * stays for the process lifetime and later lists are ignored.
     */
    private static List<AuthBean> authList = new ArrayList<>();

    /**
     * Cookie sync must be created before the cookie manager is used, and any failure disables
     * cookie writes through cookieEnabled.
     */
    private AccountSdkWebAuthHelper() {
        try {
            CommonCookieSyncManager.createInstance(BaseApplication.getApplication());
            CommonCookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception e) {
            cookieEnabled = false;
            e.printStackTrace();
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static AccountSdkWebAuthHelper getInstance() {
        if (instance == null) {
            synchronized (AccountSdkWebAuthHelper.class) {
                if (instance == null) {
                    instance = new AccountSdkWebAuthHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取 Web Auth 列表
     */
    public static void fetchAuthList(final AuthListCallback authListCallback) {
        HttpRequest request = new HttpRequest();
        request.setUrl(getBaseUrl() + RequestUtils.authListPath);
        HashMap<String, String> params = RequestUtils.buildDefaultParams();
        // The signature covers the URL and the same default params that are sent as form fields,
        // and it is kept so a failure report can include its path, params and sig.
        final AccountSdkSigMessage sigMessage = RequestUtils.buildSigMessage(request.getUrl(), "", params);
        for (String key : params.keySet()) {
            request.addFormParam(key, params.get(key));
        }


        RequestUtils.getHttpClient().enqueue(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String responseBody) {
                // Any status other than 200 is ignored, and the callback is not invoked.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("read auth list from online:" + responseBody);
                    }
                    AccountAuthBean authBean = null;
                    try {
                        authBean = GsonUtils.fromJson(responseBody, AccountAuthBean.class);
                    } catch (JsonSyntaxException e) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.debug("read auth list fail from online: json error");
                            e.printStackTrace();
                        }
                    }
                    if (authBean == null) {
                        return;
                    }
                    AccountAuthBean.MetaBean metaBean = authBean.getMeta();
                    // A missing meta block counts as success, the same as code 0.
                    if (metaBean == null || metaBean.getCode() == 0) {
                        //成功
                        AccountAuthBean.ResponseBean responseBean = authBean.getResponse();
                        if (responseBean != null) {
                            // Flattens the cookie beans of every entry and skips null entries or
                            // null cookie lists, so entries holding 2 and 3 beans give a list of
                            // 5.
                            List<AuthBean> newAuthList = new ArrayList<>();

                            List<AccountAuthBean.Cookies> cookiesList = responseBean.getData();
                            if (cookiesList != null) {
                                for (AccountAuthBean.Cookies authCookies : cookiesList) {
                                    if (authCookies != null && authCookies.getCookies() != null) {
                                        newAuthList.addAll(authCookies.getCookies());
                                    }
                                }

                                // Caching happens only when data is non-null, and the callback
                                // still fires with an empty list when data is empty.
                                cacheAuthList(newAuthList);
                                if (authListCallback != null) {
                                    authListCallback.onAuthListLoaded(newAuthList);
                                }
                            }
                        }
                    } else if (metaBean.getCode() == 10104) {
                        try {
                            reportSigVerifyFailed(sigMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug(e.toString());
                }
            }
        });
    }


    /**
     * 上报 sig 校验失败信息
     */
    private static void reportSigVerifyFailed(AccountSdkSigMessage sigMessage) {
        // A null message sends nothing.
        if (sigMessage != null) {
            HttpRequest request = new HttpRequest();
            // Login type 0 reports to the first statistics URL, and every other type reports to
            // the second.
            if (AccountSdk.getLoginType() == 0) {
                request.setUrl("https://api.account.example/statistics/sig_verify_failed.json");
            } else {
                request.setUrl("http://preapi.account.example/statistics/sig_verify_failed.json");
            }
            // Empty fields are left out of the form instead of being sent blank.
            if (!TextUtils.isEmpty(sigMessage.getPath())) {
                request.addFormParam("path", sigMessage.getPath());
            }
            if (!TextUtils.isEmpty(sigMessage.getParam_str())) {
                request.addFormParam("param_str", sigMessage.getParam_str());
            }
            if (!TextUtils.isEmpty(sigMessage.getSig())) {
                request.addFormParam("sig", sigMessage.getSig());
            }
            if (!TextUtils.isEmpty(sigMessage.getSigTime())) {
                request.addFormParam("sigTime", sigMessage.getSigTime());
            }

            // Passing no callback makes this a fire-and-forget request whose result is never
            // examined.
            RequestUtils.getHttpClient().enqueue(request, null);
        }
    }

    /**
     * Exchanges the access token for a token to use in the cookies, then writes it with the
     * caller's expiry.
     */
    private void fetchFuzzyTokenAndWrite(final String accessToken, final long cookieTokenExpiredTime) {
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        HttpRequest request = new HttpRequest();
        request.setUrl(getBaseUrl() + RequestUtils.apiAccessTokenPath);
        // The access token also goes into the request parameters, and the header below repeats it.
        RequestUtils.addParamsToRequest(request, false, accessToken, RequestUtils.buildDefaultParams(), false);

        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken);
        }
        RequestUtils.getHttpClient().enqueue(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String responseBody) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("read fuzzy token from online");
                    }
                    try {
                        AccountSdkFuzzyTokenBean tokenBean = GsonUtils.fromJson(responseBody, AccountSdkFuzzyTokenBean.class);
                        if (tokenBean == null) {
                            return;
                        }
                        AccountSdkFuzzyTokenBean.MetaBean metaBean = tokenBean.getMeta();
                        // As with the auth list, a missing meta counts as success, and any other
                        // code writes nothing.
                        if (metaBean == null || metaBean.getCode() == 0) {
                            //成功
                            AccountSdkFuzzyTokenBean.ResponseBean responseBean = tokenBean.getResponse();
                            if (responseBean != null) {
                                String fuzzyToken = responseBean.getAccess_token();
                                if (!TextUtils.isEmpty(fuzzyToken)) {
                                    // An empty token from the response writes nothing, so cookies
                                    // keep their previous values.
                                    writeTokenToCookie(fuzzyToken, cookieTokenExpiredTime);
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        AccountSdkLog.debug("read fuzzy token  fail from online: json error");
                        e.printStackTrace();

                    }

                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                AccountSdkLog.debug(e.toString());
            }
        });
    }


    /**
     * 缓存 Auth List
     */
    private synchronized static void cacheAuthList(List<AuthBean> newAuthList) {
        if (authList.isEmpty()) {
            authList.addAll(newAuthList);
        }
    }

    /**
     * Login type 2 selects beta, type 1 selects pre, and any other value, including 0, selects
     * online.
     */
    public static String getBaseUrl() {
        String baseUrl = onlineHost;
        if (AccountSdk.getLoginType() == 2) {
            baseUrl = betaHost;
        } else if (AccountSdk.getLoginType() == 1) {
            baseUrl = preHost;
        }

        return baseUrl;
    }

    /**
     * Writes up to three cookies per bean, for its host and its domain, and only logs when the
     * auth list is empty.
     */
    public void writeTokenToCookie(String cookieToken, long cookieTokenExpiredTime) {
        if (!cookieEnabled) {
            return;
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("write to cookie");
        }
        String token = cookieToken;
        // A null token becomes "", so the cookies are still written with an empty value.
        if (token == null) {
            token = "";
        }

        if (authList.isEmpty()) {
            AccountSdkLog.debug("error: web auth list is empty");
        } else {
            CommonCookieManager cookieManager = CommonCookieManager.getInstance();
            // The expiry is given in seconds and is multiplied in long arithmetic to get
            // milliseconds, so 3600 becomes 3,600,000 ms.
            Date expiredDate = new Date(cookieTokenExpiredTime * 1000);
            // Locale.US keeps the day and month names in English whatever the device locale is,
            // and the GMT time zone makes the literal 'GMT' suffix correct.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String expireTime = simpleDateFormat.format(expiredDate);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("write to cookie token expire time " + expireTime);
            }
            // Host cookies carry no domain attribute. The client-id cookie is written only when
            // the bean has a client id, while the other two cookies are always written.
            for (AuthBean authBean : authList) {
                if (authBean != null) {
                    if (!TextUtils.isEmpty(authBean.getHost())) {
                        cookieManager.setCookie(authBean.getHost(), "__mt_access_token__=" + token + "; " + "expires=" + expireTime);
                        if (!TextUtils.isEmpty(authBean.getClient_id())) {
                            cookieManager.setCookie(authBean.getHost(), "__mt_client_id__=" + authBean.getClient_id() + "; " + "expires=" + expireTime);
                        }
                        cookieManager.setCookie(authBean.getHost(), "__mt_account_client_id__=" + AccountSdk.getClientIdForHost() + "; " + "expires=" + expireTime);
                    }
                    if (!TextUtils.isEmpty(authBean.getDomain())) {
                        // A domain d and a domain .d both end up with the attribute domain=.d,
                        // because the dot is prepended only when it is missing.
                        if (authBean.getDomain().startsWith(".")) {
                            cookieManager.setCookie(authBean.getDomain(), "__mt_access_token__=" + token + "; " + "domain=" + authBean.getDomain() + "; " + "expires=" + expireTime);
                            if (!TextUtils.isEmpty(authBean.getClient_id())) {
                                cookieManager.setCookie(authBean.getDomain(), "__mt_client_id__=" + authBean.getClient_id() + "; " + "domain=" + authBean.getDomain() + "; " + "expires=" + expireTime);
                            }
                            cookieManager.setCookie(authBean.getDomain(), "__mt_account_client_id__=" + AccountSdk.getClientIdForHost() + "; " + "domain=" + authBean.getDomain() + "; " + "expires=" + expireTime);
                        } else {
                            cookieManager.setCookie(authBean.getDomain(), "__mt_access_token__=" + token + "; " + "domain=." + authBean.getDomain() + "; " + "expires=" + expireTime);
                            if (!TextUtils.isEmpty(authBean.getClient_id())) {
                                cookieManager.setCookie(authBean.getDomain(), "__mt_client_id__=" + authBean.getClient_id() + "; " + "domain=." + authBean.getDomain() + "; " + "expires=" + expireTime);
                            }
                            cookieManager.setCookie(authBean.getDomain(), "__mt_account_client_id__=" + AccountSdk.getClientIdForHost() + "; " + "domain=." + authBean.getDomain() + "; " + "expires=" + expireTime);
                        }
                    }
                }
            }

            // API 21 and above persist cookies with flush. Older versions create the sync manager
            // again before sync, so an instance is sure to exist.
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.flush();
            } else {
                CommonCookieSyncManager.createInstance(BaseApplication.getApplication());
                CommonCookieSyncManager.getInstance().sync();
            }

        }
    }

    /**
     * An empty accessToken writes nothing, even when cookieToken is set. Otherwise cookieToken is
     * preferred, and when it is empty a token is fetched with accessToken.
     */
    public void writeTokenWhenReady(final String accessToken, final long cookieTokenExpiredTime, final String cookieToken) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("writeAccessTokenToCookie");
        }
        if (!cookieEnabled) {
            return;
        }

        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        if (authList.isEmpty()) {
            // With an empty cache, writing waits on the network, and if the fetch errors, returns
            // a non-200 status or carries no data, nothing is written.
            fetchAuthList(new AuthListCallback() {
                @Override
                public void onAuthListLoaded(@NonNull List<AuthBean> authList) {
                    // Caching again is a no-op when fetchAuthList has already filled the cache
                    // with a non-empty list.
                    cacheAuthList(authList);
                    if (!TextUtils.isEmpty(cookieToken)) {
                        writeTokenToCookie(cookieToken, cookieTokenExpiredTime);
                    } else {
                        fetchFuzzyTokenAndWrite(accessToken, cookieTokenExpiredTime);
                    }
                }
            });
        } else {
            if (!TextUtils.isEmpty(cookieToken)) {
                writeTokenToCookie(cookieToken, cookieTokenExpiredTime);
            } else {
                fetchFuzzyTokenAndWrite(accessToken, cookieTokenExpiredTime);
            }
        }
    }

    /**
     * Removes every cookie the manager holds, not only the ones written here, and does so only
     * when some cookie exists.
     */
    public void flushCookies() {
        if (!cookieEnabled) {
            return;
        }

        CommonCookieManager cookieManager = CommonCookieManager.getInstance();
        if (cookieManager.hasCookies()) {
            cookieManager.removeAllCookies();
        }
    }

    /**
     * Called with the flattened auth list after a successful fetch, and it may be called with an
     * empty list.
     */
    public interface AuthListCallback {

        void onAuthListLoaded(@NonNull List<AuthBean> authList);
    }

}
