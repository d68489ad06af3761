package com.renvozo.makeupsenior.saveshare.util;

import android.app.Activity;

import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;

/**
 * Actions of the save page that leave it.
 */
public class SaveShareUtil {
    private static final SaveShareUtil INSTANCE = new SaveShareUtil();

    private boolean opening;

    public static SaveShareUtil getInstance() {
        return INSTANCE;
    }

    /** Opens the partner beauty page in the app's web view, once until {@link #release()}. */
    public void openGomeiyan(Activity activity, String url) {
        if (opening || activity == null) {
            return;
        }
        opening = true;
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = url;
        AppModuleBridge.startCommonWebViewActivity(activity, extra);
    }

    public void release() {
        opening = false;
    }
}
