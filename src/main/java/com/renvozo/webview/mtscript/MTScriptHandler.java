package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;

/**
 * A handler for URLs of a web page that are not plain web URLs; registered handlers are asked in
 * the order they were registered.
 */
public abstract class MTScriptHandler {

    private static final ArrayList<MTScriptHandler> HANDLERS = new ArrayList<>();

    public static synchronized void register(MTScriptHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static synchronized void unregister(MTScriptHandler handler) {
        HANDLERS.remove(handler);
    }

    public static synchronized ArrayList<MTScriptHandler> getHandlers() {
        return HANDLERS;
    }

    public abstract boolean canHandle(CommonWebView webView, Uri uri);

    public abstract boolean handle(Activity activity, CommonWebView webView, Uri uri);
}
