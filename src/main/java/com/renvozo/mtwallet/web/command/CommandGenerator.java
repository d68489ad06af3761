/*
 * Maps the host of a JavaScript bridge URL to the command object that handles it, and passes each
 * command the hosting activity, the web view and the URL. It returns null when the fragment's
 * activity fails the validity check or when the host matches none of the known names, so callers
 * must check the result before executing it.
 */
package com.renvozo.mtwallet.web.command;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.renvozo.mtwallet.WebLoadFragment;
import com.renvozo.mtwallet.util.ContextUtils;
import com.renvozo.mtwallet.web.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;

public class CommandGenerator {

    /**
     * The switch compares host names case-sensitively, so "backNative" and "backnative" are
     * different commands.
     */
    private static final String JS_HOST_PAGEEVENT = "pageevent";// 页面事件
    private static final String JS_GET_PROXY = "getproxy";// get proxy
    private static final String JS_POST_PROXY = "postproxy";// post proxy
    private static final String JS_HOST_PAY = "pay";// 支付
    private static final String JS_HOST_BACK_NATIVE = "backNative";// 调用返回
    private static final String JS_CLOSE_WEB_VIEW = "closeWebview";// 关闭页面
    private static final String JS_GO_BACK = "goBack";// 返回上一页
    private static final String JS_HOST_SET_TITLE_TEXT = "setTitle";// 设置标题
    private static final String JS_BIND_PHONE = "popupbindphone";// 绑定手机号
    private static final String JS_HOST_LOGIN = "loginweb"; //登录
    private static final String JS_ACCOUNT_FREE = "userFreeSuccess";//免密支付开通/关闭

    /*
     * 根据 js command 创建 javascript command 对象
     */
    public static JavascriptCommand generateCommand(@NonNull WebLoadFragment fragment,
                                                    @NonNull CommonWebView webView, @NonNull Uri uri,
                                                    @NonNull OnJsExecuteListener executeListener) {
        JavascriptCommand command = null;
        FragmentActivity activity = fragment.getActivity();
        // Every command is built around this activity, so when the check fails no command is built
        // and null is returned.
        if (ContextUtils.isContextValid(activity)) {
            final String host = uri.getHost();
            // The URL must carry a host: switching on a null String throws a NullPointerException
            // instead of falling through to null.
            switch (host) {
                case JS_HOST_PAGEEVENT:
                    command = new PageEventCommand(activity, webView, uri, executeListener);
                    break;
                case JS_GET_PROXY:
                    // getproxy and postproxy share one command class, and the boolean picks the
                    // request method: false for GET, true for POST.
                    command = new RequestProxyCommand(activity, webView, uri, false);
                    break;
                case JS_POST_PROXY:
                    command = new RequestProxyCommand(activity, webView, uri, true);
                    break;
                case JS_HOST_PAY:  // 支付
                    command = new PayCommand(activity, webView, uri);
                    break;
                case JS_HOST_BACK_NATIVE:  // 调用返回
                    command = new BackNativeCommand(activity, webView, uri, executeListener);
                    break;
                case JS_CLOSE_WEB_VIEW:  // 关闭页面
                // closeWebview and goBack fall through to the same command, so both hosts behave
                // the same way here.
                case JS_GO_BACK:
                    command = new GoBackCommand(activity, webView, uri, executeListener);
                    break;
                case JS_HOST_SET_TITLE_TEXT:  // 设置标题
                    command = new SetTitleTextCommand(activity, webView, uri, executeListener);
                    break;
                case JS_BIND_PHONE:
                    command = new PopupBindPhoneCommand(activity, webView, uri);
                    break;
                case JS_HOST_LOGIN:
                    command = new LoginWebCommand(activity, webView, uri);
                    break;
                case JS_ACCOUNT_FREE:  // 免密支付开通/关闭
                    command = new AccountFreeCommand(activity, webView, uri, executeListener);
                    break;
            }
        }
        return command;
    }
}
