/*
 * Requests the account SDK configuration from the API host and applies it when the asynchronous
 * response arrives. On an HTTP 200 body whose meta code is 0, it stores the whole config, updates
 * the collection flag for a logged-in user, passes bottom icon settings to the third-party login
 * helper and switches login history on or off. Every outcome (success, non-200 status, parse
 * failure or network error) ends with the same check, which starts phone pre-fetch when quick
 * login or quick bind is enabled.
 */
package com.renvozo.library.account.util;

import android.content.Context;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.config.AccountLoginStatus;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.login.QuickLoginUtil;
import com.renvozo.library.account.util.login.ThirdLoginHelper;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class AccountConfigFetcher {

    /**
     * H5 和原生获取配置接口
     */
    public static void fetchAccountConfig(final Context context) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getApiHost() + RequestUtils.appConfigPath);

        RequestUtils.addParamsToRequest(httpRequest, true, "", RequestUtils.buildDefaultParams(), false);

        // enqueue returns at once and one of the callbacks below runs later; the captured context
        // is used only for the phone pre-fetch.
        RequestUtils.getHttpClient().enqueue(httpRequest, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String data) {
                // The raw body is logged before any status check, so error bodies are logged too.
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug(data);
                }
                boolean historyAccountOpen = false;

                // Any status other than 200 skips parsing and falls through to the pre-fetch check
                // after this block.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    AccountSdkConfigBean configBean;

                    try {
                        // A null response object makes the getResponse() calls below throw
                        // NullPointerException, which the catch logs instead of letting it escape
                        // the callback.
                        configBean = GsonUtils.fromJson(data, AccountSdkConfigBean.class);

                        if (configBean != null && configBean.getMeta() != null
                                && configBean.getMeta().getCode() == 0) {
                            // The config is stored before any field is applied, so it stays saved
                            // even if a later step here throws.
                            AccountLoginStatus.saveConfig(configBean);

                            // The collection flag is changed only for a logged-in user; 1 sets it
                            // true and any other value, for example 0 or 2, sets it false.
                            if (AccountSdk.isLoggedIn()) {
                                if (configBean.getResponse().getAllow_collect() == 1) {
                                    AccountSdk.getClientConfigs().setAllow_collection(true);
                                } else {
                                    AccountSdk.getClientConfigs().setAllow_collection(false);
                                }
                            }

                            if (configBean.getResponse().getPage_bottom_icon_config() != null) {
                                ThirdLoginHelper.setIconInfo(configBean.getResponse().getPage_bottom_icon_config());
                            }

                            // 1 enables history; 0 disables it and also clears cached history
                            // users; any other value, for example 2, disables it without clearing.
                            historyAccountOpen = configBean.getResponse().open_login_history == 1;
                            AccountLoginStatus.setLoginHistoryOpen(historyAccountOpen);
                            if (configBean.getResponse().open_login_history == 0) {
                                UserInfoCache.clearHistoryUser();
                            }
                        }
                    } catch (Exception exception) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.error(exception.toString());
                        }
                    } finally {
                        // Placed in finally so pre-fetch runs whether parsing succeeded, returned
                        // a non-zero meta code or threw.
                        if (AccountLoginStatus.isQuickLoginEnabled() || AccountLoginStatus.isQuickBindEnabled()) {
                            //拉完配置接口后做预取号判断
                            QuickLoginUtil.preGetPhone2(context);
                        }
                    }
                    // Returning here keeps the pre-fetch check below from running a second time
                    // for a 200 response.
                    return;
                }

                if (AccountLoginStatus.isQuickLoginEnabled() || AccountLoginStatus.isQuickBindEnabled()) {
                    //拉完配置接口后做预取号判断
                    QuickLoginUtil.preGetPhone2(context);
                }
            }

            // Network failures get the same pre-fetch check, so it runs after the request on every
            // path.
            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug(e.toString());
                }
                if (AccountLoginStatus.isQuickLoginEnabled() || AccountLoginStatus.isQuickBindEnabled()) {
                    //拉完配置接口后做预取号判断
                    QuickLoginUtil.preGetPhone2(context);
                }
            }
        });
    }
}
