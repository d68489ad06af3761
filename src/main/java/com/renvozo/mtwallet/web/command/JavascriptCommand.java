/*
 * Base for every bridge command. A subclass implements handleWork, which execute runs
 * synchronously before reporting the URL as handled. Subclasses read their arguments from the URL
 * query with requestParams and answer the page by loading a script from getJsPostMessage, which
 * calls MPJs.postMessage with the handler code from the base script class. The hooks for back
 * presses, posted events and activity results do nothing by default.
 */
package com.renvozo.mtwallet.web.command;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.mtwallet.util.ContextUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
        // Returns true whatever handleWork did, including when it returned without answering the
        // page.
        return true;
    }

    public abstract void handleWork();

    /**
     * Reads the command's parameters from the query of the command URL into the callback's model:
     * each parameter is one field; a value written as a JSON object or array stays one.
     */
    public <T> void requestParams(@NonNull MTScriptParamsCallback<T> callback) {
        // Example: ?auto=1&data={"k":"v"} becomes {"auto":"1","data":{"k":"v"}}. A null or
        // non-hierarchical URL leaves the object empty, so every model field keeps its default.
        JsonObject json = new JsonObject();
        if (commandUri != null && commandUri.isHierarchical()) {
            // Names come back without duplicates, and getQueryParameter yields only the first
            // value of a repeated name.
            for (String name : commandUri.getQueryParameterNames()) {
                String value = commandUri.getQueryParameter(name);
                JsonElement element = null;
                if (value != null && (value.startsWith("{") || value.startsWith("["))) {
                    try {
                        // A value that only looks like JSON but fails to parse is kept as the raw
                        // string.
                        element = new JsonParser().parse(value);
                    } catch (RuntimeException e) {
                        element = null;
                    }
                }
                if (element != null) {
                    json.add(name, element);
                } else {
                    json.addProperty(name, value);
                }
            }
        }
        T model;
        try {
            model = new Gson().fromJson(json, callback.modelClass);
        } catch (RuntimeException e) {
            JsonObject plain = new JsonObject();
            for (String name : commandUri.getQueryParameterNames()) {
                plain.addProperty(name, commandUri.getQueryParameter(name));
            }
            try {
                model = new Gson().fromJson(plain, callback.modelClass);
            } catch (RuntimeException e2) {
                return;
            }
        }
        callback.onReceiveValue(model);
    }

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

    /**
     * Each value is written verbatim as a JavaScript expression, so string values must arrive
     * already quoted. For example, handler h with data={a:1} gives
     * javascript:MPJs.postMessage({data:{a:1},handler:'h'});. HashMap order decides the order of
     * the arguments.
     */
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

    protected static String escapeJsString(String s) {
        if (s == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; it's becomes it\'s.
        return s.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n");
    }
}
