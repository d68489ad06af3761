/*
 * Handles a JavaScript bridge request to sign in by opening the SDK's full-screen login and
 * closing the activity that hosts the web page. The switch parameter is read either from the JSON
 * result delivered by JsRequestHandler or from the scheme URI, then passed to finishLogin.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.login.SsoLoginManager;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

/**
 * js功能接口类，内嵌浏览器需要登录时调用，打开登录全屏并关闭当前页面
 */
public class AccountSdkJsFunLogin extends JsFunctionBase {
    //接口发给H5的监听码

    private static String handler;

    private void finishLogin(Activity activity, CommonWebView webView, int switch_int) {
        // Login is started from the still-running activity, and only afterwards is that activity
        // finished.
        SsoLoginManager.fullScreenLogin(activity, null);
        activity.finish();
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
            jsRequestHandler.requestModel(jsRequestHandler.new ModelCallback<Model>(Model.class) {

                @Override
                protected void onResult(String result) {//通过监听方式获取参数
                    // If result is not valid JSON the exception is logged and neither login nor
                    // finish happens; a missing switch key yields 0.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int switch_int;
                        switch_int = jsonObject.optInt("switch");
                        finishLogin(activity, webView, switch_int);
                    } catch (Exception e) {
                        AccountSdkLog.debug(e.getMessage());
                    }
                }

                @Override
                protected void onModel(final Model model) {

                }
            });
        } else {
            //通过非监听方式获取参数
            int switch_int;
            switch_int = getIntParam(schemeUri, "switch");
            finishLogin(activity, webView, switch_int);
        }
        return true;
    }

    @Override
    public void onFinish(Uri schemeUri) {

    }

    public static class Model implements UnProguard {

    }

}
