/*
 * Shows one web page in a web view under a top bar whose left button closes the screen. Callers
 * start it with open, which puts the address into an intent extra. onCreate reads that extra,
 * enables saving images on long press and downloads, and posts the load. The bar's title follows
 * the page title, and the web view is paused, resumed and destroyed along with the activity.
 */
package com.renvozo.mobile.emma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.sdk.WebView;

public class WebViewActivity extends MTBaseActivity {

    private CommonWebView webView;
    private MDTopBarView topBar;
    /**
     * Stays empty until onCreate reads the extra, and becomes null if the intent carried none.
     */
    private String url = "";
    private Handler handler = new Handler();

    private void initTopBar() {
        topBar = (MDTopBarView) findViewById(AppResource.Id.webView_emma_titleBar);
        useImmersiveMode(topBar);

        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The extra key must match the one onCreate reads, or the page loads with a null address.
     */
    public static void open(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("urltogo", url);
        activity.startActivity(intent);
    }

    /**
     * Posting to the handler defers the load until after onCreate has returned, instead of loading
     * inline.
     */
    private void loadUrl() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.activity_web_view_emma);
        initTopBar();

        webView = findViewById(AppResource.Id.webview_emma_common);
        //设置长按图片下载图片
        webView.setIsCanSaveImageOnLongPress(true);
        //setIsCanDownloadApk 设置为true时开启下载功能.
        webView.setIsCanDownloadApk(true);

        url = getIntent().getStringExtra("urltogo");
        webView.setWebChromeClient(new CommonWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped, so the bar keeps whatever title it already shows.
                if (TextUtils.isEmpty(title) || topBar == null) {
                    return;
                }
                topBar.setTitle(title);
                topBar.centerTitle();
            }
        });
        loadUrl();
    }

    @Override
    public void onDestroy() {
        if (null != webView) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }
}
