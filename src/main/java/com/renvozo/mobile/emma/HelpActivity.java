/*
 * Shows the usage instructions in a web view, loading the test or production page according to
 * AppConfig.isForTester, and forwards pause, resume and destroy to the view.
 */
package com.renvozo.mobile.emma;

import android.os.Bundle;

import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.webview.core.CommonWebView;

public class HelpActivity extends BaseActivity {

    private CommonWebView webView;
    private String h5InstructionUrl = "https://h5.example/skin/instruction_spa.html";
    private String f2erInstructionUrl = "http://test.example/skin/instruction.html";


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(AppResource.Layout.activity_help);
        initViews();
        setTitle(AppResource.Strings.str_title_help);

        webView = (CommonWebView) findViewById(AppResource.Id.webview_helpactivity);
        webView.setIsCanSaveImageOnLongPress(true);
        webView.setIsCanDownloadApk(true);

        // Tester builds get the test page; all other builds get the production page.
        if (AppConfig.isForTester()) {
            webView.loadUrl(f2erInstructionUrl);
        } else {
            webView.loadUrl(h5InstructionUrl);
        }
    }

    @Override
    public void onDestroy() {
        // Null-guarded; the view is destroyed before super.onDestroy.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

}
