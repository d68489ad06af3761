/*
 * Shows one page in a CommonWebView, whose address comes from the "urltogo" extra that start puts
 * on the launching intent. onCreate builds the title bar and web view and stores the address, but
 * nothing is loaded until onResume. onResume uses the mobile-data and AP-mode checks to choose a
 * path, and every path ends in requestUrl. requestUrl posts the load to a Handler created on the
 * main thread, so the load runs after the current lifecycle callback returns. onPause stops and
 * drops any controller made in onResume, so each resume builds a fresh one, and onDestroy releases
 * the web view.
 */
package com.renvozo.mtmfgjhomepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.renvozo.makeupassistant.skindetector.util.NetworkStateUtil;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupassistant.skindetector.net.MobileNetworkController;
import com.renvozo.makeupassistant.skindetector.net.NoOpNetworkController;
import com.renvozo.makeupassistant.skindetector.net.NetworkController;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.webview.core.CommonWebView;

public class WebViewActivity extends MTBaseActivity {
    private CommonWebView webView;

    private NetworkController requestTask;

    private String url = "";

    private Handler handler = new Handler();

    private MDTopBarView titleBar;

    private void initTitleBar() {
        titleBar = (MDTopBarView) findViewById(R.id.webView_titleBar);
        useImmersiveMode(titleBar);

        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
    }

    /**
     * Callers pass the page address, and the "urltogo" key must match the one onCreate reads.
     */
    public static void start(Activity fromActivity, String url) {
        Intent intent = new Intent(fromActivity, WebViewActivity.class);
        intent.putExtra("urltogo", url);
        fromActivity.startActivity(intent);
    }

    /**
     * Each call loads url again, and since onResume calls this every time, the page reloads on
     * every return to the activity.
     */
    private void requestUrl() {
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
        setContentView(R.layout.activity_web_view);
        initTitleBar();

        webView = (CommonWebView) findViewById(R.id.webview_common);
        webView.setIsCanSaveImageOnLongPress(true);
        webView.setIsCanDownloadApk(true);

        // getStringExtra returns null when the extra is absent, which overwrites the empty
        // default.
        url = getIntent().getStringExtra("urltogo");
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the field here means a later onResume never reuses a controller from an earlier
        // resume.
        if (requestTask != null) {
            requestTask.stop();
            requestTask = null;
        }

        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page loads at once when mobile data is not ready or AP mode is not connecting, and
        // only the remaining case goes through a network controller.
        if (!NetworkStateUtil.isMobileDataReady()) {
            requestUrl();
        } else if (!SkinDetectorPrefs.isApModeConnecting()) {
            requestUrl();
        } else {
            // Either prefetch outcome still loads the URL. Below Lollipop, no listener is
            // attached, so this branch calls requestUrl directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requestTask = new MobileNetworkController(true);
                ((MobileNetworkController) requestTask).setListener(new MobileNetworkController.ConnectionListener() {

                    @Override
                    public void onConnected() {
                        requestUrl();
                    }

                    @Override
                    public void onDisconnected() {
                        requestUrl();
                    }
                });
            } else {
                requestTask = new NoOpNetworkController();
                requestUrl();
            }

            if (requestTask != null) {
                requestTask.start();
            }
        }

        // The load was only queued above, so the web view resumes here before the posted Runnable
        // calls loadUrl.
        if (webView != null) {
            webView.onResume();
        }
    }
}
