/*
 * A CommonWebView whose settings turn off zoom support in every constructor.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.webview.core.CommonWebView;

public class AccountSdkWebView extends CommonWebView {


    public AccountSdkWebView(Context context) {
        // The two-argument constructor has already run configureSettings, so this call repeats it
        // with the same result.
        this(context, null);
        configureSettings();
    }

    public AccountSdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }

    public AccountSdkWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSettings();
    }

    private void configureSettings() {
        // 禁止网页缩放
        getSettings().setSupportZoom(false);
    }
}
