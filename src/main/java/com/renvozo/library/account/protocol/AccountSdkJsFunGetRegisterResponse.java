/*
 * Answers a JavaScript bridge request by posting the stored registration result back to the page.
 * handleRequest records the request's handler code in a static field. Either at once or after
 * JsRequestHandler delivers a result, it calls loadResponse, which schedules buildResponseScript
 * on the web view. Both the handler and responseData are static, so the script reflects the latest
 * request and whatever result was last stored.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

/**
 * js功能接口类，内嵌浏览器需要注册结果时调用，返回注册结果
 */
public class AccountSdkJsFunGetRegisterResponse extends JsFunctionBase {
    //接口发给H5的监听码

    private static String handler;
    /**
     * Inserted into the script unquoted, so it must already hold JavaScript object or value text.
     */
    public static String responseData = "";

    private void loadResponse(final Activity activity, final CommonWebView webView) {
        // post queues the load on the web view's UI thread, and the script is built only when the
        // runnable runs, so it uses the handler and data current at that moment.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(buildResponseScript());
            }
        });
    }

    public static String buildResponseScript() {
        if (TextUtils.isEmpty(handler)) {
            handler = "";
        }
        return "javascript:WebviewJsBridge.postMessage({handler: " + handlerLiteral() + ",data: " + responseData + "});";
    }

    private static String handlerLiteral() {
        String code = handler == null ? "" : handler;
        return TextUtils.isDigitsOnly(code) ? code : JSONObject.quote(code);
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
                    // The delivered parameters are not read; the arrival of the result alone
                    // triggers the response.
                    loadResponse(activity, webView);
                }

                @Override
                protected void onModel(final AccountSdkJsFunLogin.Model model) {

                }
            });
        } else {
            //通过非监听方式获取参数

            loadResponse(activity, webView);
        }
        return true;
    }

    @Override
    public void onFinish(Uri schemeUri) {

    }

    public static class Model implements UnProguard {

    }

}
