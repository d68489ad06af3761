package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.WebViewUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Page commands: URLs "mtcommand://name?...". Each name is registered with the MTScript class that
 * carries it out; commands whose script asks for it are dropped when repeated within 500 ms.
 */
public class MTSchemeHandler {

    public static final String SCHEME = "mtcommand";
    private static final String TAG = "MTSchemeHandler";
    private static final long PROCESS_INTERVAL = 500;

    private static final Map<String, Class<? extends MTScript>> COMMANDS = new HashMap<>();
    private static final Map<String, Long> LAST_RUN = new HashMap<>();

    public static synchronized void register(String name, Class<? extends MTScript> script) {
        COMMANDS.put(name, script);
    }

    public static boolean isMTCommandUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(SCHEME + "://");
    }

    /**
     * A command that can't run, an empty string or null, is not sent to the page.
     */
    public static boolean isInvalidCommand(String command) {
        return TextUtils.isEmpty(command) || "javascript:".equals(command);
    }

    public static boolean handle(Activity activity, CommonWebView webView, Uri uri, MTCommandScriptListener listener) {
        String name = uri.getHost();
        Class<? extends MTScript> type;
        synchronized (MTSchemeHandler.class) {
            type = name == null ? null : COMMANDS.get(name);
        }
        if (type == null) {
            WebViewUtils.logWarn(TAG, "no script for command: " + uri);
            return false;
        }
        try {
            Constructor<? extends MTScript> constructor = type.getConstructor(Activity.class, CommonWebView.class, Uri.class);
            MTScript script = constructor.newInstance(activity, webView, uri);
            if (script.isNeedProcessInterval()) {
                long now = System.currentTimeMillis();
                synchronized (MTSchemeHandler.class) {
                    Long last = LAST_RUN.get(name);
                    if (last != null && now - last < PROCESS_INTERVAL) {
                        return true;
                    }
                    LAST_RUN.put(name, now);
                }
            }
            return script.execute();
        } catch (Exception e) {
            WebViewUtils.logError(TAG, "command failed: " + uri + " " + e);
            return false;
        }
    }
}
