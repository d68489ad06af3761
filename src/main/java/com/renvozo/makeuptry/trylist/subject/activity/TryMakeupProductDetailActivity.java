/*
 * Shows a product's try-on web page under a top bar that starts transparent and fills in as the
 * page scrolls and the product loads. onCreate reads a TryMakeupDetailExtra from the intent and
 * builds or restores the web fragment from it. It then registers postDataScript, styles the top
 * bar, adds a headless ShareFragment and subscribes eventListener to EventBus; onDestroy undoes
 * the two registrations. When a ProductHolder event arrives, onProductLoaded sets the title and
 * productId and, unless tool mode is on, shows the share button. Sharing then follows a dialog
 * flow, and tryOn opens the camera for a chosen color.
 */
package com.renvozo.makeuptry.trylist.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.app.ResourceDirs;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeuptry.R;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.TryOnBean;
import com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra;
import com.renvozo.makeupcore.protocol.mtscript.MakeupPostDataScript;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.webview.EmptyWebViewCallback;
import com.renvozo.makeupcore.webview.WebViewFragment;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupshare.CommonShareDialog;
import com.renvozo.makeupshare.ShareFragment;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;
import com.renvozo.makeupshare.processor.ShareParams;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;
import com.renvozo.makeuptry.api.TryMakeupApi;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.holder.ProductHolder;
import com.renvozo.makeuptry.mirror.entry.CameraLauncher;
import com.renvozo.makeuptry.stats.TryOnStats;
import com.renvozo.webview.script.ShareScript;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TeemoPage(pageId = "tryon_productpage")
public class TryMakeupProductDetailActivity extends MTBaseActivity {
    private WebViewFragment webViewFragment;
    private MDTopBarView topBar;
    private CommonWebViewExtra webViewExtra;

    private ShareFragment shareFragment;
    private CommonShareDialog shareDialog;
    private ShareParams shareInfo;
    /**
     * Holds the page's callback from the latest onShare until a platform is tapped.
     */
    private ShareScript.ShareCallback pendingShareCallback;
    private SharePlatformStatistics.Module statisticsModule = SharePlatformStatistics.Module.TRY_PRODUCT;
    private ProductDetailScriptProcessor postDataScript = new ProductDetailScriptProcessor();

    /**
     * The scroll distance, in pixels, over which the title and the divider line fade from hidden
     * to fully shown.
     */
    private int topBarHeight;

    /**
     * Stays null until onProductLoaded runs. It is used when shares are tracked.
     */
    private String productId;
    /**
     * Copied from detailExtra. In tool mode the share button is never shown.
     */
    private boolean isToolMode;
    /**
     * An inner class instance is used as the subscriber so that it can call the activity's
     * onProductLoaded.
     */
    private ProductEventListener eventListener = new ProductEventListener();

    private TryMakeupDetailExtra detailExtra;

    public static Intent createIntent(Activity activity, TryMakeupDetailExtra extra) {
        Intent intent = new Intent(activity, TryMakeupProductDetailActivity.class);
        intent.putExtra(TryMakeupDetailExtra.TAG, extra);
        return intent;
    }

    public static void start(Activity activity, TryMakeupDetailExtra extra) {
        Intent intent = createIntent(activity, extra);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.try_makeup_product_detail_activity);

        // Read before initWebView, which uses it in both branches.
        detailExtra = (TryMakeupDetailExtra) getIntent().getParcelableExtra(TryMakeupDetailExtra.TAG);

        // If the extra is missing, initWebView calls finish(), but onCreate still continues and
        // runs every step below.
        initWebView(savedInstanceState);
        MakeupPostDataScript.register(postDataScript);
        initTopBar();
        initShareFragment();

        // onScroll divides newY by this value.
        topBarHeight = getResources().getDimensionPixelOffset(R.dimen.md_top_layout_height);

        EventBus.getDefault().register(eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }

        MakeupPostDataScript.unregister(postDataScript);

        // Matches the register call in onCreate, so the bus does not keep a listener for a
        // destroyed activity.
        EventBus.getDefault().unregister(eventListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (shareFragment != null) {
            shareFragment.handleSsoIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The web fragment may consume the press first. Only if it declines does the default back
        // behavior run.
        if (!webViewFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    private void initWebView(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            webViewExtra = new CommonWebViewExtra();
            webViewExtra.mFrom = "product_detail ";
            webViewExtra.mTitle = getString(R.string.makeup_miji_detail);

            if (detailExtra == null) {
                // With no extra there is nothing to load, so the activity finishes and no fragment
                // is added.
                finish();
            } else {
                isToolMode = detailExtra.isToolMode;
                // productId + "" turns the id into a string. The URL also carries the color id,
                // the hideButton flag and the tool mode flag.
                String url = TryMakeupApi.buildTryUrl(detailExtra.productId + "", detailExtra.colorId, detailExtra.hideButton, isToolMode);
                webViewExtra.mUrl = url;
                webViewFragment = WebViewFragment.newInstance(webViewExtra);

                webViewFragment.setCallback(shareCallback);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.try_makeup_product_detail_fragment, webViewFragment, WebViewFragment.TAG);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            // On recreation, the restored fragment is found by tag. webViewExtra is not set in
            // this branch.
            webViewFragment = (WebViewFragment) fragmentManager.findFragmentByTag(WebViewFragment.TAG);
            if (webViewFragment != null) {
                webViewFragment.setCallback(shareCallback);
            }
            if (detailExtra != null) {
                // isToolMode is not saved by the activity, so it is read again from the intent's
                // extra.
                isToolMode = detailExtra.isToolMode;
            }
        }
    }

    private void initTopBar() {
        topBar = (MDTopBarView) findViewById(R.id.product_detail_topbar);
        useImmersiveMode(topBar);

        // Pads the web container below the status bar, while the top bar uses immersive mode.
        StatusBarUtil.addStatusBarPadding(findViewById(R.id.try_makeup_product_detail_fragment));

        // The bar starts empty: no title, a hidden line, both fades at 0, a transparent background
        // and no share button. onScroll and onProductLoaded fill it in later.
        topBar.setTitle("");

        topBar.setLineVisible(false);
        topBar.setLineFade(0f);

        topBar.setTitleFade(0f);
        topBar.setBackgroundColor(getResources().getColor(R.color.transet));

        topBar.setRightButtonVisibility(false);

        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!webViewFragment.handleBackPressed())
                    finish();
            }
        });

        topBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing starts only when a network is available. Otherwise a toast shows the
                // network error.
                if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                    ToastUtil.show(BaseApplication.getApplication().getResources().getString(R.string.error_network));
                } else {
                    webViewFragment.share();
                }
            }
        });
    }

    public void initShareFragment() {
        FragmentManager fm = getSupportFragmentManager();
        shareFragment = (ShareFragment) fm.findFragmentByTag(statisticsModule.name());
        // Looked up by the module name first, so recreation reuses the existing fragment instead
        // of adding a new one.
        if (shareFragment == null) {
            shareFragment = ShareFragment.newInstance(statisticsModule);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(shareFragment, statisticsModule.name());
            transaction.commitAllowingStateLoss();
        }
    }

    private EmptyWebViewCallback shareCallback = new EmptyWebViewCallback() {
        @Override
        public void onScroll(int oldY, int newY) {
            // Fade in the title and divider line as the page scrolls past the top bar
            float fade = 1.0f * newY / topBarHeight;
            // Example: with a top bar 144 px tall, newY 72 gives a fade of 0.5, and newY 300 gives
            // 2.08, which is capped to 1. Only the upper end is capped.
            topBar.setTitleFade(Math.min(1, fade));
            topBar.setLineFade(Math.min(1, fade));
        }

        @Override
        public void onShare(String title, String summary, String url, String imgUrl, ShareScript.ShareCallback callback) {
            super.onShare(title, summary, url, imgUrl, callback);

            // productId comes from onProductLoaded and categoryId from the intent's extra, so both
            // tracking calls use whatever those have set.
            TryOnStats.ShareEvent.shareProduct(productId);
            TryOnStats.ProductShareEvent.track(detailExtra.categoryId, productId);

            // Kept in fields because the dialog's click listener, built only once, reads them on
            // each tap.
            shareInfo = ShareParams.ShareParamsFactory.ofFullLinkParams(title, summary, url, imgUrl);
            pendingShareCallback = callback;

            boolean hasLink = !TextUtils.isEmpty(url);
            List<SharePlatform> platforms = SharePlatformManager.getInstance().getPlatformsForShare(hasLink, true);
            if (shareDialog == null) {
                // isDestroyed is checked only from API 17, where it exists. A destroyed activity
                // gets no dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }

                shareDialog = new CommonShareDialog.Builder(TryMakeupProductDetailActivity.this)
                        .setPlatforms(platforms)
                        .setItemClickListener(new CommonShareDialog.Builder.OnPlatformClickListener() {
                            @Override
                            public void onPlatformClick(SharePlatform platform) {
                                // Taps flagged by isFastClick within 500 ms are ignored. Otherwise
                                // the page is told of success, the platform is reported, and
                                // ShareFragment shares only while it is attached.
                                if (!MTBaseActivity.isFastClick(500L)) {
                                    if (pendingShareCallback != null)
                                        pendingShareCallback.onShareSuccess(true);

                                    SharePlatformStatistics.report(statisticsModule, platform);

                                    if (shareFragment != null && shareFragment.isAdded()) {
                                        shareFragment.shareTitleAndUrl(platform, shareInfo.getShareTitle(), shareInfo.getShareContent(), shareInfo.getLinkUrl(), shareInfo.getImageUrl());
                                    }
                                }
                            }
                        }).build();
            } else {
                // A reused dialog gets the fresh platform list, which depends on whether this
                // share has a link.
                shareDialog.setPlatforms(platforms);
            }


            try {
                // Any exception from show is printed and not rethrown.
                shareDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private class ProductEventListener {
        /**
         * MAIN thread mode delivers the event on the main thread, so the top bar can be changed
         * directly. A null holder or a null product is ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ProductHolder h) {
            if (h == null || h.getProduct() == null) {
                return;
            }

            onProductLoaded(h.getProduct());
        }
    }

    public void onProductLoaded(Product product) {
        // The name set here becomes visible as onScroll fades the title in. The line is turned on
        // here, but its fade is left to onScroll.
        topBar.setTitle(product.getName());
        topBar.setLineVisible(true);

        productId = product.getProduct_id();

        // In tool mode the share button stays hidden.
        if (!isToolMode) {
            topBar.setRightButtonVisibility(true);
        }
    }

    public void onTryOnSelected(TryOnBean tryOnBean) {
        // Passes this page's fixed label to tryOn, where it is used for tracking.
        tryOn(this, tryOnBean, "产品详情页");
    }

    /**
     * Looks up the product in the cache. If it is missing, a toast says the product is off.
     * Otherwise the camera opens with the chosen color, and the try-now event is tracked for the page.
     */
    static void tryOn(Activity activity, TryOnBean tryOnBean, String page) {
        // tryOnBean must not be null. Its product id is used for the cache lookup, and its color
        // id goes to the camera.
        Product product = ProductCache.findById(tryOnBean.getProduct_id());
        if (product == null) {
            ToastUtil.show(ResourceDirs.getString(R.string.product_off));
        } else {
            CameraLauncher.start(activity, product, tryOnBean.getColor_id());
            TryOnStats.TryNowEvent.track(product.getCategory_id(), page, product.getProduct_id());
        }
    }
}
