package com.renvozo.mtwallet.web.command;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.mtwallet.util.ContextUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;

import java.util.HashMap;
import java.util.Map;

public abstract class JavascriptCommand extends MTScript {
    protected final Activity mActivity;

    public JavascriptCommand(@NonNull Activity activity, @NonNull CommonWebView mWebView, @NonNull Uri
            commandUri) {
        super(activity, mWebView, commandUri);
        mActivity = activity;
    }

    public boolean isContextValid() {
        return ContextUtils.isContextValid(mActivity);
    }

    @Override
    public boolean execute() {
        handleWork();
        return true;
    }

    public abstract void handleWork();

    public void load(@NonNull String jsContent) {
        doJsPostMessage(jsContent);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    public boolean handleGoBack() {
        return false;
    }

    public void handleEvent(@NonNull Object event) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String getJsPostMessage(@Nullable HashMap<String, String> arguments) {
        return createPostMessageScript(getHandlerCode(), arguments);
    }

    public static String createPostMessageScript(String handler, @Nullable HashMap<String, String> arguments) {
        StringBuilder builder = new StringBuilder("javascript:MPJs.postMessage({");
        if (arguments != null) {
            for (Map.Entry<String, String> entry : arguments.entrySet()) {
                builder.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
            }
        }
        builder.append("handler:'").append(handler).append("'});");
        return builder.toString();
    }
}
