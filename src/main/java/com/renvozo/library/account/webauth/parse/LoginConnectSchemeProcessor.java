/*
 * Handles a login-connect command posted from web content. handle takes the "data" string, and
 * handleLoginConnected parses it into a connect bean and enqueues an asynchronous grant request
 * authorised by that bean's access token. LoginConnectCallback does the rest when the response
 * arrives: on success it overwrites the bean's tokens with the granted ones and adds the user,
 * suggested info and module client tokens from the original JSON. It then stores the bean through
 * TokenStore, saves the user to history, and notifies the confirm and lifecycle listeners. handle
 * reports true as soon as "data" is non-empty, whether or not a request is ever sent or succeeds.
 */
package com.renvozo.library.account.webauth.parse;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.ConfirmListener;
import com.renvozo.library.account.open.LifecycleListener;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.TokenStore;
import com.renvozo.library.account.util.UserInfoCache;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginConnectSchemeProcessor extends SchemeProcessor {

    @Override
    public boolean handle(JSONObject jsonObject) {
        boolean res = false;
        if (jsonObject != null) {
            String loginJson = jsonObject.optString("data");
            if (!TextUtils.isEmpty(loginJson)) {
                handleLoginConnected(loginJson);
                res = true;
            }
        }
        return res;
    }

    /**
     * Only sends a request when the parsed bean has a non-empty access token; otherwise it logs
     * and returns, and the caller has already been told the command was handled.
     */
    private void handleLoginConnected(final String loginJson) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE){
            AccountSdkLog.debug("dealJsWithAction -> web post loginConnected");
        }
        if (!TextUtils.isEmpty(loginJson)) {
            final AccountSdkLoginConnectBean connectBean = GsonUtils.fromJson(loginJson,
                    AccountSdkLoginConnectBean.class);
            if (connectBean != null && !TextUtils.isEmpty(connectBean.getAccess_token())) {
                HttpRequest request = new HttpRequest();
                // The grant path is appended to the value from getApiHost as the request
                // URL.
                request.setUrl(AccountSdk.getApiHost() + RequestUtils.grantByClientPath);
                if (!TextUtils.isEmpty(connectBean.getAccess_token())) {
                    request.addHeader("Access-Token", connectBean.getAccess_token());
                }

                // Common params are built for the client id carried in the connect bean, while the
                // to_grant_ params name the host app's own client id and secret.
                HashMap<String, String> commonParams = RequestUtils.buildCommonParams(connectBean.getClient_id());
                commonParams.put("to_grant_client_id", AccountSdk.getClientIdForHost());
                commonParams.put("to_grant_client_secret", AccountSdk.getClientSecretForHost());
                RequestUtils.addParamsToRequest(request, false, connectBean.getAccess_token(), commonParams, false);
                // Returns at once; the raw JSON and the parsed bean travel with the callback
                // because both are needed again after the response.
                RequestUtils.getHttpClient().enqueue(request, new LoginConnectCallback(loginJson, connectBean));
            } else {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.error(">>>>> dealJsWithAction failed ! connectBean is null or token is empty ");
                }
            }
        }
    }

    /**
     * Reads module_client_token, an object keyed by client id, into one bean per non-empty key.
     * E.g. {"module_client_token":{"abc":{"access_token":"t","expires_at":10}}} yields one bean
     * with client_id abc, access_token t, refresh_token null, expires_at 10 and refresh_expires_at
     * 0. A missing block yields an empty list, never null; dataJsonObject itself must be non-null.
     */
    public static ArrayList<AccountModuleClientBean> parseModuleClients(JSONObject dataJsonObject) {
        JSONObject moduleJsonObject = dataJsonObject.optJSONObject("module_client_token");
        ArrayList<AccountModuleClientBean> moduleClients = new ArrayList<>();

        if (moduleJsonObject != null) {

            Iterator<String> it = moduleJsonObject.keys();
            while (it.hasNext()) {

                String clientId = it.next();
                if (!TextUtils.isEmpty(clientId)) {

                    AccountModuleClientBean client = new AccountModuleClientBean();
                    // Each value under a key must be a JSON object, since the result is read below
                    // without a null check.
                    JSONObject jsonObject = moduleJsonObject.optJSONObject(clientId);

                    client.setClient_id(clientId);
                    // A null fallback keeps absent tokens as null instead of empty strings; absent
                    // times fall back to 0.
                    client.setAccess_token(jsonObject.optString("access_token", null));
                    client.setRefresh_token(jsonObject.optString("refresh_token", null));
                    client.setExpires_at(jsonObject.optLong("expires_at", 0));
                    client.setRefresh_expires_at(jsonObject.optLong("refresh_expires_at", 0));

                    moduleClients.add(client);
                }
            }
        }

        return moduleClients;
    }

    /**
     * Finishes the login after the grant response, working on the connect bean it was created with
     * and writing the new tokens into it.
     */
    private static class LoginConnectCallback extends StringResponseCallback {

        private AccountSdkLoginConnectBean loginBean;
        private String loginJson;

        private LoginConnectCallback(String loginJson, AccountSdkLoginConnectBean loginBean) {
            super();
            this.loginBean = loginBean;
            this.loginJson = loginJson;
        }

        @Override
        public void onSuccess(int responseCode, Map<String, List<String>> headers, String responseBody) {
            // Only HTTP 200 is processed; any other code returns without storing or notifying
            // anything.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                AccountSdkRefreshTokenBean tokenBean = null;
                JSONObject jsonObject = null;

                // Both parses share one try block, so an exception while parsing the response also
                // leaves jsonObject null and nothing is stored below.
                try {
                    tokenBean = GsonUtils.fromJson(responseBody, AccountSdkRefreshTokenBean.class);
                    jsonObject = new JSONObject(loginJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AccountSdkRefreshTokenBean.ResponseBean responseBean = null;
                if (tokenBean != null) {
                    responseBean = tokenBean.getResponse();

                    AccountSdkRefreshTokenBean.MetaBean metaBean = tokenBean.getMeta();

                    //need_phone 为true  需要绑定手机号
                    if ((metaBean != null && metaBean.getCode() != 0)
                            || responseBean == null || responseBean.isNeed_phone()) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.error(">>>>> web data change error:" + responseBody);
                        }
                        return;
                    }
                }
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE){
                    AccountSdkLog.debug("TokenResponseCallback");
                }

                // Both are required: responseBean supplies the new tokens, and jsonObject supplies
                // the user, suggested info and module clients.
                if (jsonObject != null && responseBean != null) {
                    loginBean.setAccess_token(responseBean.getAccess_token());
                    loginBean.setRefresh_time(responseBean.getRefresh_time());
                    loginBean.setExpires_at(responseBean.getExpires_at());
                    loginBean.setRefresh_token(responseBean.getRefresh_token());
                    loginBean.setRefresh_expires_at(responseBean.getRefresh_expires_at());
                    JSONObject suggestedInfoObject = jsonObject.optJSONObject("suggested_info");
                    if (suggestedInfoObject != null) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.debug("TokenResponseCallback : web post suggestedInfo：" + suggestedInfoObject.toString());
                        }
                        loginBean.setSuggested_info_ex(suggestedInfoObject.toString());
                    }
                    JSONObject userObject = jsonObject.optJSONObject("user");
                    if (userObject != null) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.debug("TokenResponseCallback : web post user：" + userObject.toString());
                        }
                        // optString returns an empty string when "id" is absent, so uid can be
                        // empty here.
                        String uid = userObject.optString("id");
                        loginBean.setUser_ex(userObject.toString());
                        loginBean.setId_ex(uid);
                        AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
                        userHistoryBean.setUid(uid);
                        userHistoryBean.setAvatar(userObject.optString("avatar"));
                        userHistoryBean.setScreen_name(userObject.optString("screen_name"));

                        // The isNull checks turn an absent or JSON-null field into Java null;
                        // optString alone would give "" or the text "null".
                        String phone_cc = userObject.isNull("phone_cc") ? null : userObject.optString("phone_cc");
                        String phone = userObject.isNull("phone") ? null : userObject.optString("phone");
                        String email = userObject.isNull("email") ? null : userObject.optString("email");

                        userHistoryBean.setPlatform(loginBean.getPlatform());
                        userHistoryBean.setPhone_cc(phone_cc);
                        userHistoryBean.setEmail(email);
                        userHistoryBean.setPhone(phone);
                        // 存储用户历史记录
                        UserInfoCache.saveHistoryUser(userHistoryBean);
                    }
                    // Module client tokens come from the original login JSON, not from the grant
                    // response.
                    loginBean.setModuleClients(parseModuleClients(jsonObject));

                    // Stored under the host app's client id only after every field is filled in,
                    // and before any listener is called.
                    TokenStore.keepAccessToken(loginBean, AccountSdk.getClientIdForHost());
                    LifecycleListener listener = AccountSdk.getLifecycleListener();
                    ConfirmListener confirmListener = AccountSdk.getConfirmListener();
                    // onConfirm fires only when a confirm listener is registered and reports that
                    // it has not yet confirmed.
                    if (confirmListener != null && !confirmListener.isConfirmed()) {
                        confirmListener.onConfirm();
                    }
                    if (listener != null) {
                        listener.onStart();
                        // onStart always comes first; is_register equal to 1 is then followed by
                        // onResume, and any other value by onStop.
                        if (1 == loginBean.getIs_register()) {
                            listener.onResume();
                        } else {
                            listener.onStop();
                        }
                    } else {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.error("TokenResponseCallback failed ! OnWebAccountListener is null ");
                        }
                    }
                }
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
        }
    }
}
