/*
 * Shows one subject's web page in a WebViewFragment under a top bar, and lets the user share it.
 * onCreate first builds or restores the web fragment from the subject id in the intent. It then
 * sets up the top bar, which reads the title that the first step left in webViewExtra, adds a
 * headless ShareFragment, and registers postDataScript until onDestroy. When the page calls
 * onShare on shareCallback, the share data is kept in fields and a share dialog is shown; tapping
 * a platform reports it and hands the saved data to ShareFragment. Back presses and activity
 * results go to the web fragment first.
 */
package com.renvozo.makeuptry.trylist.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeuptry.R;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.protocol.mtscript.MakeupPostDataScript;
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
import com.renvozo.makeuptry.stats.TryOnStats;
import com.renvozo.webview.script.ShareScript;

import java.util.List;

public class SubjectDetailActivity extends MTBaseActivity {

    private WebViewFragment webViewFragment;
    private MDTopBarView topBar;
    private CommonWebViewExtra webViewExtra;

    private ShareFragment shareFragment;
    private CommonShareDialog shareDialog;
    private ShareParams shareInfo;
    private ShareScript.ShareCallback pageShareCallback;
    /**
     * Its name is also the tag that ShareFragment is added under, so a recreated activity finds
     * the same fragment.
     */
    private SharePlatformStatistics.Module statisticsModule = SharePlatformStatistics.Module.TRY_TOPIC;

    private ProductDetailScriptProcessor postDataScript = new ProductDetailScriptProcessor();

    /**
     * Read from the "subjectid" extra in both branches of initWebView, and used when a share is
     * tracked.
     */
    private String subjectId;

    /**
     * Builds the same intent as start but does not launch it. The extra key must match the one
     * initWebView reads.
     */
    public static Intent createIntent(Context context, String subjectId) {
        Intent intent  = new Intent(context, SubjectDetailActivity.class);
        intent.putExtra("subjectid", subjectId);
        return intent;
    }

    public static void start(Activity activity, String subjectId) {

        Intent intent = new Intent(activity, SubjectDetailActivity.class);
        intent.putExtra("subjectid", subjectId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.try_makeup_subject_activity);

        initWebView(savedInstanceState);
        initTopBar();
        initShareFragment();

        // Registered for the activity's whole lifetime and unregistered in onDestroy, so each
        // register call has one matching unregister.
        MakeupPostDataScript.register(postDataScript);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog that is still showing is dismissed as the activity goes away.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        MakeupPostDataScript.unregister(postDataScript);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (shareFragment != null) {
            // Each new intent delivered to this running activity is passed on to the share
            // fragment through handleSsoIntent.
            shareFragment.handleSsoIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both fragments receive every result, the web fragment first.
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The web fragment gets the first chance to consume the press. Only when handleBackPressed
        // returns false does the default back behavior run.
        if (!webViewFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    private void initWebView(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null bundle means a first launch, so the fragment is built and added. Otherwise the
        // system has restored the fragment, and it is looked up by tag instead of being added a
        // second time.
        if (savedInstanceState == null) {
            webViewExtra = new CommonWebViewExtra();
            webViewExtra.mFrom = "try_subject";
            webViewExtra.mTitle = getString(R.string.makeup_miji_detail);

            subjectId = getIntent().getStringExtra("subjectid");

            webViewExtra.mUrl = TryMakeupApi.getUrlPath(subjectId);
            webViewFragment = WebViewFragment.newInstance(webViewExtra);

            // shareCallback is a field that is initialized when the activity object is built. It
            // is therefore already set here, even though it is declared further down.
            webViewFragment.setCallback(shareCallback);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.try_makeup_subject_webview_container, webViewFragment, WebViewFragment.TAG);
            // commitAllowingStateLoss lets the add go through even if the activity's state has
            // already been saved.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            subjectId = getIntent().getStringExtra("subjectid");
            webViewFragment = (WebViewFragment) fragmentManager.findFragmentByTag(WebViewFragment.TAG);
            // The callback is set again on the restored fragment so that share and other page
            // events reach this activity instance.
            if (webViewFragment != null)
                webViewFragment.setCallback(shareCallback);
            // The extra, and with it the title, is read back from the fragment's arguments under
            // the class's simple name.
            if (webViewFragment != null && webViewFragment.getArguments() != null)
                webViewExtra = webViewFragment.getArguments().getParcelable(CommonWebViewExtra.class.getSimpleName());
        }
    }

    private void initTopBar() {
        topBar = (MDTopBarView) findViewById(R.id.common_webview_topbar);
        useImmersiveMode(topBar);
        topBar.setRightImage(R.drawable.try_makeup_share_btn_sel, true);

        // webViewExtra stays null after recreation when the fragment or its arguments are missing.
        // In that case no title is set here.
        if (webViewExtra != null && !TextUtils.isEmpty(webViewExtra.mTitle))
            topBar.setTitle(webViewExtra.mTitle);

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
                // network error text.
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
        // A new fragment is added only when none with this tag exists, so recreation does not add
        // a second one. It is added with no container, since it has no view.
        if (shareFragment == null) {
            shareFragment = ShareFragment.newInstance(statisticsModule);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(shareFragment, statisticsModule.name());
            transaction.commitAllowingStateLoss();
        }
    }

    private EmptyWebViewCallback shareCallback = new EmptyWebViewCallback() {
        @Override
        public void onShare(String title, String summary, String url, String imgUrl, ShareScript.ShareCallback callback) {
            super.onShare(title, summary, url, imgUrl, callback);

            TryOnStats.ShareEvent.shareTopic(subjectId);

            // The share data and the page's callback are kept in fields because the dialog's click
            // listener, built only once, reads them when a platform is tapped. It therefore always
            // uses the values from the latest onShare.
            shareInfo = ShareParams.ShareParamsFactory.ofFullLinkParams(title, summary, url, imgUrl);
            pageShareCallback = callback;

            boolean hasLink = !TextUtils.isEmpty(url);
            // The platform list is fetched again on every share, and replaced on an existing
            // dialog, because hasLink can differ between calls.
            List<SharePlatform> platforms = SharePlatformManager.getInstance().getPlatformsForShare(hasLink, true);
            if (shareDialog == null) {
                // isDestroyed only exists from API 17, so on older versions this check is skipped.
                // A destroyed activity gets no dialog, and the share ends here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }

                shareDialog = new CommonShareDialog.Builder(SubjectDetailActivity.this)
                        .setPlatforms(platforms)
                        .setItemClickListener(new CommonShareDialog.Builder.OnPlatformClickListener() {
                            @Override
                            public void onPlatformClick(SharePlatform platform) {
                                // Taps that isFastClick flags within the 500 ms window are
                                // ignored. For any other tap, the page's callback is told of
                                // success before the share itself starts. The platform is then
                                // reported, and the share goes through ShareFragment only while
                                // that fragment is attached.
                                if (!MTBaseActivity.isFastClick(500L)) {
                                    if (pageShareCallback != null)
                                        pageShareCallback.onShareSuccess(true);

                                    SharePlatformStatistics.report(statisticsModule, platform);

                                    if (shareFragment != null && shareFragment.isAdded()) {
                                        shareFragment.shareTitleAndUrl(platform, shareInfo.getShareTitle(), shareInfo.getShareContent(), shareInfo.getLinkUrl(), shareInfo.getImageUrl());
                                    }
                                }
                            }
                        }).build();
            } else {
                shareDialog.setPlatforms(platforms);
            }


            // If showing the dialog fails, the exception is printed and swallowed, so onShare does
            // not throw from here.
            try {
                shareDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
