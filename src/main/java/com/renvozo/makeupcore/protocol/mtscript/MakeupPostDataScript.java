package com.renvozo.makeupcore.protocol.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTSchemeHandler;
import com.renvozo.webview.mtscript.MTScript;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The page command "mtcommand://postData?action=..&data=..": the action and its data go to the
 * registered {@link BaseScriptProcessor}s, newest first, until one handles them.
 */
public class MakeupPostDataScript extends MTScript {

    public static final String COMMAND = "postData";

    private static final List<BaseScriptProcessor> PROCESSORS = new CopyOnWriteArrayList<>();

    static {
        MTSchemeHandler.register(COMMAND, MakeupPostDataScript.class);
    }

    public MakeupPostDataScript(Activity activity, CommonWebView webView, Uri commandUri) {
        super(activity, webView, commandUri);
    }

    public static void register(BaseScriptProcessor processor) {
        if (processor != null && !PROCESSORS.contains(processor)) {
            PROCESSORS.add(0, processor);
        }
    }

    public static void unregister(BaseScriptProcessor processor) {
        PROCESSORS.remove(processor);
    }

    @Override
    public boolean execute() {
        String action = getParam("action");
        String data = getParam("data");
        for (BaseScriptProcessor processor : PROCESSORS) {
            processor.attach(activity);
            if (processor.process(action, data)) {
                return true;
            }
        }
        return false;
    }
}
