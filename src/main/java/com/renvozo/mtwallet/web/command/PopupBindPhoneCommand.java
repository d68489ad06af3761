/*
 * Asks the host app, through an EventBus event, to show the bind-phone popup, and later reports
 * the bind result to the page.
 */
package com.renvozo.mtwallet.web.command;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.renvozo.iap.core.event.WalletSDKEvent;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PopupBindPhoneCommand extends JavascriptCommand {
    private final Activity mActivity;

    public PopupBindPhoneCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri) {
        super(activity, webView, uri);
        mActivity = activity;
    }

    /**
     * No reply is sent here; the page hears back only when handleBindPhoneResult is called.
     */
    @Override
    public void handleWork() {
        //通知弹出绑定手机号码
        EventBus.getDefault().post(new WalletSDKEvent(mActivity, 1284, 0, ""));
    }

    @Override
    public void handleEvent(@NonNull Object event) {

    }

    /*
     * 绑定手机结果
     */
    public void handleBindPhoneResult(boolean result) {
        String data = result ? "true" : "false";
        HashMap<String, String> hashMap = new HashMap<>();
        // The value is written unquoted, so the page receives a JavaScript boolean, result:true or
        // result:false, not a string.
        hashMap.put("result", data);
        load(getJsPostMessage(hashMap));
    }
}
