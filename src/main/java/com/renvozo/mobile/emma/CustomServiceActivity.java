/*
 * Loads one fixed customer-service web page into a web view and forwards pause, resume and destroy
 * to that view.
 */
package com.renvozo.mobile.emma;

import android.os.Bundle;

import com.renvozo.webview.core.CommonWebView;

public class CustomServiceActivity extends BaseActivity {

    private CommonWebView webView;
    /**
     * Loaded once in onCreate; unlike HelpActivity, it does not switch on the tester
     * configuration.
     */
    private String h5QuestionUrl = "https://h5.example/skin/question_spa_connect.html";

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(AppResource.Layout.activity_custom_service);
        initViews();
        setTitle(AppResource.Strings.str_title_customerservice);
        webView = (CommonWebView) findViewById(AppResource.Id.webview_customservice);
        webView.setIsCanSaveImageOnLongPress(true);
        webView.setIsCanDownloadApk(true);

        webView.loadUrl(h5QuestionUrl);
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before super.onDestroy so it is released while the activity is
        // still being torn down.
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
