/*
 * Handles a JavaScript bridge request that carries a token from the page's local-storage write. It
 * closes the current activity and passes the token to EmailRegisterHelper to continue email
 * registration. Work happens only when JsRequestHandler reports a handler code, and the token is
 * then read from the JSON result delivered to onResult.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.EmailRegisterHelper;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

/**
 * js功能接口类，H5设置本地存储时调用，读取token并关闭当前页面
 */
public class AccountSdkJsFunLocalstorageset extends JsFunctionBase {
    //接口发给H5的监听码

    private static String handler;

    private void saveToken(Activity activity, CommonWebView webView, String tokenValue) {
        // The hosting activity is finished first, then the registration request is sent with the
        // token.
        activity.finish();
        EmailRegisterHelper.requestEmailRegister(tokenValue);
    }

    @Override
    public void onPrepare(Uri schemeUri) {
    }

    @Override
    public boolean handleRequest(Uri schemeUri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }
        final JsRequestHandler jsRequestHandler = new JsRequestHandler(activity, webView, schemeUri);
        //是否存在监听
        boolean hasHandlerCode = jsRequestHandler.hasHandlerCode();

        //监听码
        handler = getParam(schemeUri, "handler");
        if (hasHandlerCode) {
            jsRequestHandler.requestModel(jsRequestHandler.new ModelCallback<AccountSdkJsFunLogin.Model>(AccountSdkJsFunLogin.Model.class) {

                @Override
                protected void onResult(String result) {//通过监听方式获取参数
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Expects a result shaped like {"value":{"token":"..."}}; getJSONObject
                        // throws when value is missing or not an object, which is logged and
                        // leaves the page open. A missing token inside value becomes an empty
                        // string through optString.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("value");

                        String token = jsonObject1.optString("token");

                        saveToken(activity, webView, token);
                    } catch (Exception e) {
                        AccountSdkLog.debug(e.getMessage());
                    }
                }

                @Override
                protected void onModel(final AccountSdkJsFunLogin.Model model) {

                }
            });
        }
        // Without a handler code nothing is done, yet the request is still reported as handled.
        return true;
    }

    @Override
    public void onFinish(Uri schemeUri) {

    }

    public static class Model implements UnProguard {

    }

}
