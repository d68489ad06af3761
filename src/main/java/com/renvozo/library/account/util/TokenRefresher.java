/*
 * Refreshes an expired access token over HTTP and stores the new token set. refreshTokenByClientId
 * loads the saved account for a client id through TokenStore. When that account has an access
 * token that has expired, it calls refreshToken; a token that has not expired is written to web
 * auth instead. refreshToken posts the refresh token and handles the reply in its callback: it
 * either saves the new tokens into TokenStore or acts on the server's error code, then reports a
 * code to the optional RefreshCallback.
 */
package com.renvozo.library.account.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.webauth.AccountSdkWebAuthHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenRefresher {
    /**
     * Receives the outcome of a refresh: 10001 on success, 10004 when no refresh token is stored,
     * 10005 on a request error, 10006 on a null or unparsable response, and otherwise the server's
     * own meta code and message.
     */
    public interface RefreshCallback {
        void onRefreshResult(int errorCode, String errorMsg);
    }

    private static void refreshToken(@NonNull final AccountSdkLoginConnectBean bean, final RefreshCallback callback) {
        // Without a refresh token no request is built, and the callback gets 10004 before this
        // method returns.
        if (TextUtils.isEmpty(bean.getRefresh_token())) {
            AccountSdkLog.debug("refresh_token is null");
            if (callback != null) {
                callback.onRefreshResult(10004, "refresh_token is null");
            }
            return;
        }

        final HttpRequest request = new HttpRequest();
        final String url = AccountSdk.getApiHost() + RequestUtils.refreshTokenPath;
        request.setUrl(url);

        // The access token header is sent only when one exists; the refresh token itself travels
        // as a request parameter.
        if (!TextUtils.isEmpty(bean.getAccess_token())) {
            request.addHeader("Access-Token", bean.getAccess_token());
        }

        final HashMap<String, String> params = RequestUtils.buildDefaultParams();
        params.put("refresh_token", bean.getRefresh_token());
        RequestUtils.addParamsToRequest(request, false, bean.getAccess_token(), params, false);

        // Results reach the caller only through the callback methods below, never through a return
        // value.
        RequestUtils.getHttpClient().enqueue(request, new StringResponseCallback() {

            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String responseBody) {
                // the response body carries the new tokens, so it is not logged
                AccountSdkLog.debug("refresh token response code: " + statusCode);
                try {
                    AccountSdkRefreshTokenBean tokenBean = GsonUtils.fromJson(responseBody, AccountSdkRefreshTokenBean.class);
                    if (tokenBean != null) {
                        AccountSdkRefreshTokenBean.ResponseBean responseBean = tokenBean.getResponse();
                        AccountSdkRefreshTokenBean.MetaBean metaBean = tokenBean.getMeta();
                        // Success needs a response bean and either no meta or a meta whose error
                        // string is empty; any other reply falls to the error branch.
                        if (responseBean != null && (metaBean == null || TextUtils.isEmpty(metaBean.getError()))) {
                            // A new bean carries only the five token fields from the response, and
                            // TokenStore stores it under the host client id.
                            AccountSdkLoginConnectBean accountSdkLoginConnectBean = new AccountSdkLoginConnectBean();

                            accountSdkLoginConnectBean.setAccess_token(responseBean.getAccess_token());
                            accountSdkLoginConnectBean.setExpires_at(responseBean.getExpires_at());
                            accountSdkLoginConnectBean.setRefresh_token(responseBean.getRefresh_token());
                            accountSdkLoginConnectBean.setRefresh_expires_at(responseBean.getRefresh_expires_at());
                            accountSdkLoginConnectBean.setRefresh_time(responseBean.getRefresh_time());
                            TokenStore.refreshAccessToken(accountSdkLoginConnectBean, AccountSdk.getClientIdForHost());
                            if (callback != null) {
                                callback.onRefreshResult(10001, "get token success");
                            }
                        } else {
                            // Error codes: 10112 writes the tokens of the bean that was sent to
                            // AccountSdkWebAuthHelper, and 10109 and 10111 remove the stored
                            // account for the host client id. Other codes change nothing, and
                            // every code is then passed to the callback with the server's message.
                            switch (metaBean.getCode()) {
                                case 10112:
                                    AccountSdkWebAuthHelper.getInstance().writeTokenWhenReady(bean.getAccess_token(), bean.getExpires_at(), bean.getWebview_token());
                                    break;
                                case 10109:
                                case 10111:
                                    TokenStore.removeAccount(AccountSdk.getClientIdForHost());
                                    break;
                                default:
                                    break;
                            }
                            if (callback != null) {
                                callback.onRefreshResult(metaBean.getCode(), metaBean.getMsg());
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onRefreshResult(10006, "tokenBean is null");
                        }
                    }
                } catch (Exception e) {
                    AccountSdkLog.error(e.toString());
                    if (callback != null) {
                        callback.onRefreshResult(10006, e.toString());
                    }
                }
            }

            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                AccountSdkLog.debug(e.toString());
                if (callback != null) {
                    callback.onRefreshResult(10005, e.toString());
                }
            }
        });
    }

    /**
     * An empty client id is only logged. This path passes no callback, so callers learn of its
     * result only through TokenStore and the log.
     */
    public static void refreshTokenByClientId(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            AccountSdkLog.debug("clientId is null, refresh token fail");
            return;
        }
        final AccountSdkLoginConnectBean accountSdkLoginConnectBean = TokenStore.loadAccount(clientId);
        // An account without an access token is neither refreshed nor synced, only logged.
        if (TokenStore.hasAccessToken(accountSdkLoginConnectBean)) {
            if (TokenStore.isTokenExpired(accountSdkLoginConnectBean)) {
                AccountSdkLog.debug("need refresh");
                // The null callback means a failed refresh here is silent apart from the log and
                // any TokenStore change made in the error branch.
                refreshToken(accountSdkLoginConnectBean, null);
            } else {
                // 同步 access_token 到 WebView
                AccountSdkWebAuthHelper.getInstance().writeTokenWhenReady(accountSdkLoginConnectBean.getAccess_token(), accountSdkLoginConnectBean.getExpires_at(), accountSdkLoginConnectBean.getWebview_token());
            }
        } else {
            AccountSdkLog.debug("token is invalid");
        }
    }
}
