/*
 * Hosts a web page in a WebViewFragment. launch packs the url, page id and optional download info
 * into an intent; onCreate sets up the window, reads them back and shows the fragment, or finishes
 * at once when the url or page id is missing. A static list of live instances lets close and
 * clearWebView finish every web page together. Back presses go only to a registered callback,
 * which can use superOnBackPressed for the default handling. Activity results reach the fragment,
 * and results and destroy events reach host callbacks held by MtbAdSetting, where a web-specific
 * callback takes the place of the share callback when set.
 */
package com.renvozo.business.ads.meitu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.core.AdsConfigManager;
import com.renvozo.business.ads.core.bean.WebViewDownloadBean;
import com.renvozo.business.ads.core.callback.MtbShareCallback;
import com.renvozo.business.ads.core.callback.kitlibcallback.ClearWebViewCallback;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.callback.WebBackPressedCallback;
import com.renvozo.business.ads.meitu.callback.WebViewHost;
import com.renvozo.business.ads.meitu.callback.web.WebActivityCallback;
import com.renvozo.business.ads.meitu.ui.fragment.WebViewFragment;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.StatusBarUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ClearWebViewCallback and the close method, so either request finishes every open web
 * page.
 */
public final class WebViewActivity extends FragmentActivity implements ClearWebViewCallback, WebViewHost, WebViewCallback {

    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Every created instance that has not been destroyed: added near the end of onCreate and
     * removed in onDestroy.
     */
    private static List<WebViewActivity> sInstances = new ArrayList<>();

    private WebViewFragment webViewFragment;

    /**
     * Set through setOnBackPressedCallback; while it is null, onBackPressed does nothing.
     */
    WebBackPressedCallback onBackPressedCallback;

    public static void launch(Context context, String url, String webViewPageId, WebViewDownloadBean downloadBean) {
        if (DEBUG) {
            LogUtils.d("MtbWebViewActivity", "launchWebView() called with: context = [" + context + "], url = [" + url + "], webViewPageId = [" + webViewPageId + "], downloadBean = [" + downloadBean + "]");
        }
        Intent in = new Intent(context, WebViewActivity.class);
        in.putExtra("open_url", url);
        in.putExtra("page_id", webViewPageId);
        // The download bean may be null, and onCreate casts it only when present.
        in.putExtra("web_view_show_download_btn", downloadBean);
        // A non-activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // the page.
        if (!(context instanceof Activity)) {
            if (DEBUG) {
                LogUtils.d("MtbWebViewActivity", "launchWebView() context is not activity");
            }
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(in);
    }

    /**
     * 关闭所有webview页面
     */
    public static void finishAll() {
        if (sInstances != null) {
            // Each finish only schedules the close, and entries leave the list later in onDestroy,
            // so the list does not change during this loop.
            for (int i = 0, len = sInstances.size(); i < len; i++) {
                sInstances.get(i).finish();
            }
        }
    }

    @Override
    public void close() {
        if (DEBUG) {
            LogUtils.d("MtbWebViewActivity", "close finishWebViewActivities");
        }
        finishAll();
    }

    @Override
    public void setOnBackPressedCallback(WebBackPressedCallback onBackPressedCallback) {
        this.onBackPressedCallback = onBackPressedCallback;
    }

    @Override
    public void superOnBackPressed() {
        if (DEBUG) {
            LogUtils.d("MtbWebViewActivity", "superOnBackPressed");
        }
        try {
            super.onBackPressed();
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    @Override
    public void clearWebView() {
        if (DEBUG) {
            LogUtils.d("MtbWebViewActivity", "clearWebView finishWebViewActivities");
        }
        finishAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DEBUG) {
            LogUtils.d("MtbWebViewActivity", "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
        }
        // The fragment sees the result first, before any host callback.
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }

        // When a web activity callback is set, it replaces the share callback for results. The web
        // activity listener below is notified regardless of either.
        WebActivityCallback onWebActivityResultCallback = MtbAdSetting.getInstance().getWebActivityCallback();
        if (onWebActivityResultCallback != null) {
            onWebActivityResultCallback.onActivityResult(this, requestCode, resultCode, data);
        } else {
            MtbShareCallback onActivityResultCallback = MtbAdSetting.getInstance().getShareCallback();
            if (onActivityResultCallback != null) {
                onActivityResultCallback.onActivityResultCallback(this, requestCode, resultCode, data);
            }
        }
        if (MtbAdSetting.getInstance().getWebActivityListener() != null) {
            MtbAdSetting.getInstance().getWebActivityListener().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (DEBUG) {
            LogUtils.d("MtbWebViewActivity", "onBackPressed");
        }
        // With no callback, the back press is consumed and the page stays open.
        if (onBackPressedCallback != null) {
            if (DEBUG) {
                LogUtils.d("MtbWebViewActivity", "onBackPressed mOnBackPressedCallback != null");
            }
            onBackPressedCallback.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DEBUG) {
            LogUtils.d("MtbWebViewActivity", "onCreate");
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.init();
        Boolean hasNotch = StatusBarUtils.hasNotch();
        // When the status bar is kept, the window draws system bar backgrounds and gets the status
        // bar color on API 21 and later; otherwise it goes full screen. Translucent navigation is
        // added in both cases.
        if (MtbAdSetting.getInstance().isEnabled() || hasNotch) {
            if (DEBUG) {
                LogUtils.d("MtbWebViewActivity", "onCreate() isEnableStatusBar hasNotch :" + hasNotch);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(StatusBarUtils.statusBarColor);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        if (AdContext.isMtBrowser()) {
            if (DEBUG) {
                LogUtils.d("MtbWebViewActivity", "onCreate isMtBrowser, need init NavigationBar.");
            }
            setTheme(AdResources.Styles.NavigationBar);
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setNavigationBarColor(getResources().getColor(AdResources.Colors.navigation_bar_bg));
            }
        }
        setContentView(AdResources.Layouts.mtb_kit_webview_activity);

        // 解析出uri和webviewPageId
        String openUrl = getIntent().getStringExtra("open_url");
        String webviewPageId = getIntent().getStringExtra("page_id");
        // Both the url and the page id are required; if either is missing, the page finishes
        // without a fragment.
        if (openUrl != null && webviewPageId != null) {
            if (DEBUG) {
                LogUtils.i("MtbWebViewActivity", "webview activity\u9875\u9762\u7684 openUrl : " + openUrl);
            }

            Serializable serializable = getIntent().getSerializableExtra("web_view_show_download_btn");
            // The cast runs only when the extra is present.
            WebViewDownloadBean downloadBean = serializable == null ? null : (WebViewDownloadBean) serializable;

            webViewFragment = WebViewFragment.newInstance(true, openUrl, webviewPageId, downloadBean);
            // The fragment goes into the container from the layout set above. commit applies the
            // transaction asynchronously.
            getSupportFragmentManager().beginTransaction().replace(AdResources.TagIds.mtb_webview_fragment, webViewFragment).commit();
        } else {
            if (DEBUG) {
                LogUtils.w("MtbWebViewActivity", "uri\u6216webviewPageId\u4e3a\u7a7a\uff0c\u4e0d\u80fd\u8df3\u8f6c\u5230webview\u9875\u9762");
            }
            finish();
        }

        if (MtbAdSetting.getInstance().getShareCallback() != null) {
            MtbAdSetting.getInstance().getShareCallback().onCreate(this, getIntent());
        }
        // Added even when the page is finishing for missing extras; onDestroy removes it again.
        sInstances.add(this);

        AdsConfigManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DEBUG) {
            LogUtils.d("MtbWebViewActivity", "onDestroy");
        }
        // Destroy follows the same rule as results: the web activity callback, when set, replaces
        // the share callback, and the listener is told separately.
        WebActivityCallback onWebActivityDestroyCallback = MtbAdSetting.getInstance().getWebActivityCallback();
        if (onWebActivityDestroyCallback != null) {
            onWebActivityDestroyCallback.onDestroy(this);
        } else {
            MtbShareCallback onDestroyCallback = MtbAdSetting.getInstance().getShareCallback();
            if (onDestroyCallback != null) {
                onDestroyCallback.onDestroy(this);
            }
        }
        if (MtbAdSetting.getInstance().getWebActivityListener() != null) {
            MtbAdSetting.getInstance().getWebActivityListener().onDestroy(this);
        }
        // Removing here keeps finishAll from reaching destroyed pages.
        sInstances.remove(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (MtbAdSetting.getInstance().getShareCallback() != null) {
            MtbAdSetting.getInstance().getShareCallback().onNewIntent(this, intent);
        }
    }

}
