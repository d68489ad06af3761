/*
 * Hosts a CommonWebViewFragment that loads a fixed expert-reading page. AppConfig.isForTester
 * picks a test or a production host. Titles reported by the page are copied into the top bar
 * through an EmptyWebViewCallback. The back button walks back through the page's web history
 * before it closes the activity.
 */
package com.renvozo.makeupassistant.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.webview.CommonWebViewFragment;
import com.renvozo.makeupcore.webview.EmptyWebViewCallback;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.tencent.smtt.sdk.WebView;

/**
 * 权威解读
 */
@TeemoPage(pageId = "ai_authoritativepage")
public class AssistantAuthorityActivity extends MTBaseActivity {

    private MDTopBarView topBar;

    private CommonWebViewFragment webFragment;

    /**
     * This field is evaluated once per activity instance, so a change to the tester setting
     * applies from the next launch.
     */
    private String url = AppConfig.isForTester()
            ? "http://api-test.makeupapp.example/makeup_artist?country_code=CN"
            : "https://api.makeupapp.example/makeup_artist?country_code=CN";

    /**
     * Writes each page title into topBar. onCreate assigns topBar before setupWebView attaches
     * this callback, so the field is set when titles arrive.
     */
    private EmptyWebViewCallback titleListener = new EmptyWebViewCallback() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            topBar.setTitle(title);
        }
    };

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AssistantAuthorityActivity.class));
    }

    /**
     * On a fresh start, creates the fragment and adds it under CommonWebViewFragment.TAG. After
     * recreation, the fragment manager restores the fragment, so only the callback is attached
     * again. The callback is a field of the old activity and is not carried over.
     */
    private void setupWebView(Bundle savedInstanceState) {
        final FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            CommonWebViewExtra extra = new CommonWebViewExtra();
            extra.mUrl = url;
            webFragment = CommonWebViewFragment.newInstance(extra);
            webFragment.setWebViewCallback(titleListener);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.assistant_authority_webview_fl, webFragment, CommonWebViewFragment.TAG);
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved.
            transaction.commitAllowingStateLoss();

        } else {
            // Expects the restored fragment to be found under the same TAG used when it was added.
            webFragment = (CommonWebViewFragment) fm.findFragmentByTag(CommonWebViewFragment.TAG);
            webFragment.setWebViewCallback(titleListener);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant_authority_activity);

        topBar = findViewById(R.id.assistant_authority_common_webview_topbar);
        useImmersiveMode(topBar);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goBack returns false when there is no web history left. Only then is the
                // activity closed.
                if (!webFragment.goBack()) {
                    finish();
                }
            }
        });

        // Runs last, after topBar exists. The back listener above depends on the webFragment this
        // call assigns.
        setupWebView(savedInstanceState);
    }
}
