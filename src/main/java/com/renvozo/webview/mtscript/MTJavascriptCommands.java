package com.renvozo.webview.mtscript;

import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;

/**
 * Scripts the web view sends to a page that carries the MTJs bridge object.
 */
public class MTJavascriptCommands {

    public static String getCheckMTJsCommand() {
        return "(typeof window.MTJs === 'object')";
    }

    public static String getInitJsCommand() {
        return "javascript:window.MTJs && MTJs.dispatchEvent && MTJs.dispatchEvent('_init_');";
    }

    public static String getResumeCommand() {
        return "javascript:window.MTJs && MTJs.dispatchEvent && MTJs.dispatchEvent('_resume_');";
    }

    /**
     * Adds the module's script (the view's extra data, when it names a script file) to the page.
     */
    public static String getLoadScriptCommand(CommonWebView webView) {
        String script = webView == null ? null : webView.getExtraData();
        if (TextUtils.isEmpty(script)) {
            return "javascript:";
        }
        return "javascript:(function(){var s=document.createElement('script');s.src='"
                + script.replace("'", "\\'") + "';document.body.appendChild(s);})();";
    }
}
