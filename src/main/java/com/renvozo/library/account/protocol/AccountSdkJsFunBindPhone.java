/*
 * Handles a JavaScript bridge request that opens the phone-binding screen, and builds scripts that
 * post a bound or associated phone back to the page. handleRequest stores the request's handler
 * code in a static field. It reads from and allow_assoc either from a JSON result delivered
 * through JsRequestHandler or straight from the scheme URI, then calls startBindActivity. The
 * build methods are static and read that stored handler, so they answer whichever request was
 * handled last.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

/**
 * js功能接口类，打开绑定手机号页面
 */
public class AccountSdkJsFunBindPhone extends JsFunctionBase {

    //接口发给H5的监听码

    private static String handler;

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
        // With a handler code the parameters arrive later as a JSON string in onResult; a parse
        // failure is only logged and no screen opens.
        if (hasHandlerCode) {
            jsRequestHandler.requestModel(jsRequestHandler.new ModelCallback<Model>(Model.class) {

                @Override
                protected void onResult(String result) {//通过监听方式获取参数
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String from = jsonObject.optString("from");
                        int allowAssoc = jsonObject.optInt("allow_assoc");
                        startBindActivity(activity, webView, from, allowAssoc);
                    } catch (Exception e) {
                        AccountSdkLog.debug(e.getMessage());
                    }
                }

                @Override
                protected void onModel(final Model model) {

                }
            });
        } else {
            String from = getParam(schemeUri, "from");
            int allowAssoc = getIntParam(schemeUri, "allow_assoc");
            startBindActivity(activity, webView, from, allowAssoc);
        }
        return true;
    }

    final void startBindActivity(Activity activity, CommonWebView webView, String from, int allowAssoc) {
        // Only the exact value 1 marks the SDK as submitted; in the JSON path a missing key gives
        // 0 through optInt, which leaves it untouched, as does any other number.
        if (allowAssoc == 1) {
            AccountSdk.setSubmitted(true);
        }
        AccountSdkBindDataBean data = new AccountSdkBindDataBean();
        // The requesting web view is handed to the bind activity through a static field that must
        // be set before start is called.
        AccountSdkBindActivity.webView = webView;
        AccountSdkBindActivity.start(activity, data, null, BindUIMode.CANCEL_AND_BIND);
    }

    public static String buildBindPhoneScript(int countryCode, String phone) {
        if (TextUtils.isEmpty(handler)) {
            handler = "";
        }
        // Phone and country code are inserted unquoted: with handler "7", countryCode 86 and phone
        // "5550100" the result is javascript:WebviewJsBridge.postMessage({handler:
        // 7,data:{"phone":5550100,"phone_cc":86}});
        return "javascript:WebviewJsBridge.postMessage({handler: " + handlerLiteral() + ",data:{\"phone\":" + phone +
                ",\"phone_cc\":" + countryCode + "}});";
    }

    public static String buildAssocPhoneScript(int countryCode, String phone, long assocUid) {
        if (TextUtils.isEmpty(handler)) {
            handler = "";
        }
        return "javascript:WebviewJsBridge.postMessage({handler: " + handlerLiteral() + ",data:{\"assoc_phone\":" + phone +
                ",\"assoc_uid\":" + assocUid + ",\"assoc_phone_cc:\"" + countryCode + "}});";
    }

    private static String handlerLiteral() {
        String code = handler == null ? "" : handler;
        // A handler made only of digits is emitted as a bare number and any other text as a
        // quoted, escaped JSON string, so "7" stays 7 while cb becomes "cb".
        return TextUtils.isDigitsOnly(code) ? code : JSONObject.quote(code);
    }

    @Override
    public void onFinish(Uri schemeUri) {

    }

    public static class Model implements UnProguard {

    }

}
