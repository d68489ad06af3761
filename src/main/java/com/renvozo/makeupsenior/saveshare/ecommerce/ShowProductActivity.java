/*
 * Hosts a CommonWebViewFragment that opens the product URL passed in the intent. A top bar above
 * it shows the page title. Its back button, like the system back key, first steps back inside the
 * web view and closes the screen only when the page cannot go back. On first creation the fragment
 * is built from the URL extra and added under a tag; after recreation the restored fragment is
 * looked up by that tag instead. Activity results are passed on to the fragment when one exists.
 */
package com.renvozo.makeupsenior.saveshare.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.webview.CommonWebViewFragment;
import com.renvozo.makeupcore.webview.EmptyWebViewCallback;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupsenior.ResourceIds;
import com.tencent.smtt.sdk.WebView;

public class ShowProductActivity extends MTBaseActivity {
    /**
     * Set by initFragment. Both back handlers call into it, which is why onCreate runs
     * initFragment before initTopBar.
     */
    private CommonWebViewFragment webFragment; // fragment
    private MDTopBarView topBar;

    /**
     * Copies each page title reported by the web view into the top bar. It is attached when
     * initFragment creates a new fragment or finds the restored one.
     */
    private EmptyWebViewCallback webViewCallback = new EmptyWebViewCallback() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            topBar.setTitle(title);
        }
    };

    public static Intent createIntent(Activity activity, String productUrl) {
        Intent intent = new Intent(activity, ShowProductActivity.class);
        // This extra key must match the one initFragment reads back.
        intent.putExtra("URL", productUrl);
        return intent;
    }

    private void initTopBar() {
        topBar = (MDTopBarView) findViewById(ResourceIds.ViewIds.save_share_show_product_topbar);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!webFragment.handleBackPressed()) {
                    finish();
                }
            }
        });
    }

    private void initFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        //如果是屏幕横竖屏的时候这里savedInstanceState是不为空的，如果第一次启动那么就为空，
        if (bundle == null) {
            Intent intent = getIntent();
            CommonWebViewExtra extra = new CommonWebViewExtra();
            extra.mUrl = intent.getStringExtra("URL");
            webFragment = CommonWebViewFragment.newInstance(extra);
            webFragment.setWebViewCallback(webViewCallback);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(ResourceIds.ViewIds.save_share_show_product_fl, webFragment, CommonWebViewFragment.TAG);
            // commitAllowingStateLoss lets the add go through even after state has been saved. The
            // cost is that the transaction can be lost if the activity is later restored from that
            // saved state.
            transaction.commitAllowingStateLoss();
        } else {
            // 恢复时复用已存在的 Fragment
            webFragment = (CommonWebViewFragment) fm.findFragmentByTag(CommonWebViewFragment.TAG);
            // When no fragment is found under the tag, webFragment stays null, and
            // onActivityResult checks for that.
            if (webFragment != null) {
                webFragment.setWebViewCallback(webViewCallback);
            }
        }
    }

    /**
     * Entry point the recommendation list uses to open a product page.
     */
    public static void start(Activity activity, String productUrl) {
        activity.startActivity(createIntent(activity, productUrl));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment when one exists.
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!this.webFragment.handleBackPressed()) {
            // 不能回退才能退出 WebView
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.save_share_show_product_activity);
        // Fragment setup comes first because the top bar's back handler reads webFragment.
        initFragment(savedInstanceState);
        initTopBar();
    }
}
