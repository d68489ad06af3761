/*
 * Handles a JavaScript bridge request that opens another embedded browser page, either a client
 * page for the account host or a local page. handleRequest stores the handler code in a static
 * field. It reads url, local, title_bar and backing_dispatch from the JSON result delivered by
 * JsRequestHandler or from the scheme URI. openWebPage then chooses which
 * AccountSdkWebViewActivity starter to call.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.SdkConfigHelper;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

/**
 * js功能接口类，内嵌浏览器需要改变内嵌浏览器状态时调用，
 * <p>
 * 打开一个内嵌浏览器的本地界面，或网络地址的界面
 */
public class AccountSdkJsFunOpenWebView extends JsFunctionBase {
    //接口发给H5的监听码

    private static String handler;

    final void openWebPage(Activity activity, CommonWebView webView, String url, int isH5, int isShowActionBar, int showActionBar) {
        // The value read from the local key decides: exactly 1 opens the URL as a client page
        // using the SDK's client id for the host, and any other value, including a missing key,
        // opens a local web view.
        if (isH5 == 1) {
            AccountSdkWebViewActivity.startWebViewWithClientPage(activity, AccountSdk.getClientIdForHost(), url, null);
        } else {
            if (isShowActionBar == 1) {
                // A title_bar of 1 sets a static flag in SdkConfigHelper before the local page
                // starts; nothing here resets it.
                SdkConfigHelper.webViewOpened = true;
            }
            AccountSdkWebViewActivity.startLocalWebView(activity, url);
        }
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
                        String url;
                        int isH5;
                        int isShowActionBar;
                        int showActionBar;
                        // Missing keys fall back to optString's empty string and optInt's 0, which
                        // selects the local-page path without the title-bar flag.
                        url = jsonObject.optString("url");
                        isH5 = jsonObject.optInt("local");
                        isShowActionBar = jsonObject.optInt("title_bar");
                        showActionBar = jsonObject.optInt("backing_dispatch");

                        // A result that is not valid JSON is caught and logged below, and no page
                        // opens.
                        openWebPage(activity, webView, url, isH5, isShowActionBar, showActionBar);
                    } catch (Exception e) {
                        AccountSdkLog.debug(e.getMessage());
                    }
                }

                @Override
                protected void onModel(final AccountSdkJsFunLogin.Model model) {

                }
            });
        } else {
            //通过非监听方式获取参数

            String url;
            int isH5;
            int isShowActionBar;
            int showActionBar;
            url = getParam(schemeUri, "url");
            isH5 = getIntParam(schemeUri, "local");
            isShowActionBar = getIntParam(schemeUri, "title_bar");
            showActionBar = getIntParam(schemeUri, "backing_dispatch");

            openWebPage(activity, webView, url, isH5, isShowActionBar, showActionBar);
        }
        return true;
    }

    @Override
    public void onFinish(Uri schemeUri) {

    }

    public static class Model implements UnProguard {

    }

}
