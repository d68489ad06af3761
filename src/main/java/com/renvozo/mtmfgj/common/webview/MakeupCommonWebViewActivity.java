package com.renvozo.mtmfgj.common.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's web page screen: a top bar with the page's title (the extra's title until the page
 * gives one) over a CommonWebView that loads the extra's URL. The app's own hosts are loaded from
 * the server that the "makeup.server" setting names.
 */
public class MakeupCommonWebViewActivity extends MTBaseActivity implements View.OnClickListener {

    private static final String EXTRA = CommonWebViewExtra.class.getSimpleName();

    private CommonWebView webView;
    private MDTopBarView topBar;

    public static Intent createIntent(Context context, CommonWebViewExtra extra) {
        Intent intent = new Intent(context, MakeupCommonWebViewActivity.class);
        intent.putExtra(EXTRA, extra);
        return intent;
    }

    public static Intent createIntent(Context context, String url) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = url;
        return createIntent(context, extra);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonWebViewExtra extra = getIntent().getParcelableExtra(EXTRA);
        if (extra == null || TextUtils.isEmpty(extra.mUrl)) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topBar = new MDTopBarView(this);
        topBar.setOnLeftClickListener(this);
        if (!TextUtils.isEmpty(extra.mTitle)) {
            topBar.setTitle(extra.mTitle);
        }
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        webView = new CommonWebView(this);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        webView.setWebChromeClient(new CommonWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    topBar.setTitle(title);
                }
            }
        });
        webView.loadRedirectUrl(LocalServerInterceptor.mapUrl(extra.mUrl));
    }

    public String getLoadedUrl() {
        return webView == null ? null : webView.getRedirectUrl();
    }

    @Override
    public void onClick(View v) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
