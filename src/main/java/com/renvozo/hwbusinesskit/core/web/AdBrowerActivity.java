package com.renvozo.hwbusinesskit.core.web;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.renvozo.hwbusinesskit.core.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows an ad landing page in a web view and tells listeners with an
 * AdBrowerActivityDestroyedEvent when it closes.
 */
public class AdBrowerActivity extends FragmentActivity {

    public static final String EXTRA_AD_SLOT_ID = "AD_SLOT_ID";
    public static final String EXTRA_URL = "URL";

    private static final String KIIP_URL_SCHEME = "kiip";
    private static final String KIIP_HOST_DID_DISMISS = "did_dismiss";

    private boolean mUseImmersiveMode = false;
    /**
     * Guards postDestroyEvent, because both finish() and onDestroy() call it.
     */
    private boolean mDestroyEventPosted = false;

    private String mAdSlotId;

    private CommonWebView mWebView;
    private ProgressBar mPbLoading;

    /**
     * Carries the slot id from EXTRA_AD_SLOT_ID. It is null if the launching intent omitted that
     * extra.
     */
    public static class AdBrowerActivityDestroyedEvent {
        private String adSlotId;

        AdBrowerActivityDestroyedEvent(String adSlotId) {
            this.adSlotId = adSlotId;
        }

        public String getAdSlotId() {
            return adSlotId;
        }
    }

    /**
     * Posts at most once per activity. finish() covers closes started by the user or the page.
     * onDestroy() covers destruction without finish().
     */
    private void postDestroyEvent() {
        if (!mDestroyEventPosted) {
            EventBus.getDefault().post(new AdBrowerActivityDestroyedEvent(mAdSlotId));
            mDestroyEventPosted = true;
        }
    }

    @Override
    public void finish() {
        postDestroyEvent();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mWebView = (CommonWebView) findViewById(R.id.wv_ad);
        mWebView.setWebViewClient(new WebClient());
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        Intent intent = getIntent();
        mAdSlotId = intent.getStringExtra(EXTRA_AD_SLOT_ID);
        String url = intent.getStringExtra(EXTRA_URL);
        // A missing or empty URL loads nothing; the page stays blank until the user cancels.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        findViewById(R.id.rl_cancel).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        postDestroyEvent();
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * Closes the activity when the page navigates to kiip://did_dismiss.
     */
    private class WebClient extends CommonWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Any URL with this scheme is consumed (returns true) so the web view never tries to
            // load it. Only the dismiss host closes the activity; other hosts are ignored.
            if (KIIP_URL_SCHEME.equals(uri.getScheme())) {
                if (KIIP_HOST_DID_DISMISS.equals(uri.getHost())) {
                    finish(); // close the activity
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mPbLoading.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mPbLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags on every focus change once enabled. If never enabled, this
        // does nothing.
        useImmersiveMode(mUseImmersiveMode);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void useImmersiveMode(boolean enable) {

        // Passing false does not clear flags already set or reset mUseImmersiveMode. Once enabled,
        // immersive mode stays on for the activity's lifetime.
        if (enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mUseImmersiveMode = true;
            // Set the content to appear under the system bars so that the
            // content
            // doesn't resize when the system bars hide and show.
            getWindow().getDecorView().setSystemUiVisibility(
                    // Set the activity's window to layout as if the status bar
                    // and navigation bar are hidden, to avoid the window contents
                    // resizing. This is useful in cases where the activity's main
                    // content is the focus and the hiding the status/navigation
                    // bars
                    // temporarily is okay. When using FLAG_FULLSCREEN/
                    // FLAG_LAYOUT_IN_SCREEN, setting this flag does nothing.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            // Make the activity layout as if the navigation bar has
                            // been hidden (FLAG_FULLSCREEN)
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            // Make the activity layout as if the status bar has been
                            // hidden (FLAG_FULLSCREEN/FLAG_LAYOUT_IN_SCREEN)
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Temporarily show system bars.
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            // Hide system bars and Status bar
                            // (FLAG_FULLSCREEN)
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // Hide navigation buttons
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
