/*
 * Builds an ad's download button as a progress bar that tracks and drives an app download.
 * createView inflates the bar, registers this builder as the parent's click callback and caches
 * the drawable and download manager; bindView must follow, because initData uses all three.
 * initData reads the download link, asks the download manager for any saved state and paints the
 * bar from that status. Clicks then start, pause, install or launch by status, and a local
 * broadcast receiver keeps the bar's text, progress, colours and analytics in step with the
 * download. Receivers are shared through AdContext.receivers, keyed by url, package, version and
 * ad position, so one listener per key stays live.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.meitu.callback.DownloadClickCallback;
import com.renvozo.business.ads.meitu.launcher.AppLauncher;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;
import com.renvozo.business.ads.meitu.ui.widget.MtbProgress;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.mtcpdownload.DownloadManager;
import com.renvozo.mtcpdownload.entity.AppInfo;

/**
 * Implementing DownloadClickCallback lets the parent view group pass ad clicks to clickCallback.
 */
public class ProgressBarBuilder extends BaseBuilder implements DownloadClickCallback {

    protected static final boolean DEBUG = LogUtils.DEBUG;

    private static final String TAG = "ProgressBarBuilder";
    private MtbProgress progressView;
    /**
     * Layers looked up by android.R.id.progress and android.R.id.background are recoloured to show
     * each status.
     */
    private LayerDrawable progressDrawable;

    private DownloadManager downloadManager;
    /**
     * initData overwrites this from the link and stores "" in place of null, so the receiver's
     * package comparison never sees null after binding.
     */
    private String packageName = "";
    /**
     * Stays -1 when version_code is absent or not a number.
     */
    private int versionCode = -1;
    private Uri linkUri;

    /**
     * Set only by clicks, so the receiver reports install and download analytics only for
     * downloads the user started from this bar.
     */
    private boolean hasClicked = false;
    private SyncLoadParams loadParams;
    /**
     * Built in initData and updated by broadcasts, so clickCallback's switch sees the latest known
     * status.
     */
    private AppInfo appInfo;

    private DownloadReceiver downloadReceiver;
    private boolean isRegistered;

    /**
     * The key joins its parts with no separator; url "u", package "p", version 3 and position "9"
     * give "up39". Both initData and clickCallback call this, so appInfo and loadParams must
     * already be set.
     */
    private void register2() {
        if (DEBUG) {
            LogUtils.d(TAG, "register() called with mIsRegister = " + isRegistered);
        }
        // drop any receiver still registered for the same app and ad position before registering a new one
        String key = appInfo.getUrl() + appInfo.getPackageName() + appInfo.getVersionCode() + loadParams.getAdPositionId();
        if (AdContext.receivers.containsKey(key)) {
            DownloadReceiver tempReceiver = (DownloadReceiver) AdContext.receivers.get(key);
            if (tempReceiver != null) {
                LocalBroadcastManager.getInstance(AdContext.getContext()).unregisterReceiver(tempReceiver);
                AdContext.receivers.remove(key);
                // Clearing the flag lets the block below register a replacement straight away.
                isRegistered = false;
            }
        }

        // Registration happens only if the key is now absent and this builder's flag is clear. A
        // key still present with a null value blocks a new receiver.
        if (!AdContext.receivers.containsKey(key) && !isRegistered) {
            isRegistered = true;
            downloadReceiver = new DownloadReceiver();
            AdContext.receivers.put(key, downloadReceiver);
            LocalBroadcastManager.getInstance(AdContext.getContext()).registerReceiver(
                    downloadReceiver,
                    new IntentFilter("action_download_broad_cast")
            );
        }
    }

    /**
     * Runs on the status logged as installed and when the bar leaves its window. The map entry is
     * removed by value, so the entry holding this receiver goes whatever its key.
     */
    private void unregister() {
        if (DEBUG) {
            LogUtils.d(TAG, "unRegister() called with ");
        }
        isRegistered = false;
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(AdContext.getContext()).unregisterReceiver(downloadReceiver);
            AdContext.receivers.values().remove(downloadReceiver);
        }
    }

    /**
     * As an inner class it reads and changes the builder's appInfo, progressView and
     * progressDrawable, so the builder stays reachable while the receiver is registered.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        public DownloadReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DEBUG) {
                LogUtils.d(TAG, "onReceive() called with context = [" + context + "], intent = [" + intent + "], action = " + action);
            }
            // The filter already limits delivery to this action; the check also covers a null
            // action.
            if (action != null && action.equals("action_download_broad_cast")) {
                AppInfo tmpInfo = (AppInfo) intent.getParcelableExtra("extra_app_info");
                if (DEBUG) {
                    LogUtils.d(TAG, "onReceive() called with adPositionId = [-1], tmpInfo = [" + tmpInfo + "]");
                }

                if (tmpInfo != null) {
                    // Broadcasts are matched by package name alone, so every bar showing the same
                    // package reacts to the same broadcast whatever its url or version.
                    if ((appInfo.getPackageName() != null ? appInfo.getPackageName().equals(tmpInfo.getPackageName()) : false)) {
                        appInfo.setStatus(tmpInfo.getStatus());

                        int downloadStatus = tmpInfo.getStatus();
                        if (DEBUG) {
                            LogUtils.d(TAG, "onReceive() called with downloadStatus = [" + downloadStatus + "]");
                        }
                        switch (downloadStatus) {
                            case 1:
                                progressView.setText(5);
                                break;
                            case 4:
                                // The bar is relabelled and recoloured here only when it does not
                                // already report itself paused.
                                if (!progressView.isPaused()) {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "onReceive() called with AppInfo.STATUS_PAUSED error for something");
                                    }
                                    progressView.setText(1);
                                    progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressView.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_continue_color), PorterDuff.Mode.SRC);
                                }
                                break;
                            case 3:
                                if (DEBUG) {
                                    LogUtils.d(TAG, "onReceive() called with mpInfo.getProgress() = [" + tmpInfo.getProgress() + "]");
                                }
                                progressView.setProgress(tmpInfo.getProgress());
                                break;
                            case 5:
                                progressView.setText(6);
                                progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressView.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_now_color), PorterDuff.Mode.SRC);
                                progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressView.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_now_color), PorterDuff.Mode.SRC);
                                if (DEBUG) {
                                    LogUtils.d(TAG, "onReceive AppInfo.STATUS_DOWNLOAD_ERROR");
                                }
                                break;
                            // After the status logged as installed the receiver unregisters, so no
                            // later broadcast changes the bar.
                            case 7:
                                if (DEBUG) {
                                    LogUtils.d(TAG, "onReceive() called with: STATUS_INSTALLED");
                                }
                                progressView.setText(4);
                                progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressView.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                                unregister();

                                // The position must equal the one clickCallback stored in
                                // AdContext, so only the most recently clicked ad reports.
                                if (hasClicked && loadParams.getAdPositionId().equals(AdContext.getCurrentAdPositionId())) {
                                    AdAnalytics.report(loadParams, "install_complete");
                                }

                                break;
                            case 6:
                                if (hasClicked && loadParams.getAdPositionId().equals(AdContext.getCurrentAdPositionId())) {
                                    // Extra status 11 reports install_page_show and any other
                                    // value reports download_complete, in both cases only after a
                                    // click.
                                    if (11 == tmpInfo.getExtrStatus()) {
                                        AdAnalytics.report(loadParams, "install_page_show");
                                    } else {
                                        AdAnalytics.report(loadParams, "download_complete");
                                    }
                                }

                                progressView.setProgress(tmpInfo.getProgress());
                                progressView.setText(3);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Registering comes first, so the receiver is live before a download this click starts can
     * send its first broadcast. The launch attempt runs before the switch; cases 3 and 6 skip
     * pausing or installing when it succeeded, while the other cases act regardless.
     */
    @Override
    public void clickCallback(View v) {
        if (DEBUG) {
            LogUtils.d(TAG, "clickCallback() called mAppInfo = [" + appInfo + "], v = " + v);
        }
        register2();
        AdContext.setAdPositionId(loadParams.getAdPositionId());
        boolean launch = AppLauncher.tryLaunch(progressView.getContext(), linkUri);
        try {
            // The status is the one initData loaded or the latest matching broadcast stored.
            switch (appInfo.getStatus()) {
                case 0:
                case 2:
                case 4:
                case 5:
                case 8:
                    hasClicked = true;
                    progressView.setText(2);
                    progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressView.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                    progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressView.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);
                    downloadManager.download(progressView.getContext(), appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode(), appInfo.getTitle());

                    // Status 4 (logged in the receiver as paused) is left out, so resuming a
                    // paused download does not report a second download_start.
                    if (4 != appInfo.getStatus()) {
                        AdAnalytics.report(loadParams, "download_start");
                    }
                    break;
                case 3:
                    if (!launch) {
                        progressView.setText(1);
                        progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressView.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_continue_color), PorterDuff.Mode.SRC);
                        downloadManager.pause(progressView.getContext(), appInfo.getUrl());
                    }
                    break;
                case 7:
                    downloadManager.launchApp(progressView.getContext(), appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode());
                    break;
                case 6:
                    hasClicked = true;
                    if (!launch) {
                        progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressView.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                        downloadManager.install(progressView.getContext(), appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode());
                    }

                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            LogUtils.printThrowable(throwable);
            if (DEBUG) {
                LogUtils.e(TAG, "ProgressBarBuilder clickCallback Throwable = " + throwable);
            }
        }
    }

    protected void initData(MtbProgress progressBar, BuilderArgs args) {
        appInfo = new AppInfo();
        loadParams = args.getSyncLoadParams();
        String downloadUrl = null;
        AppInfo downloadInfo = null;
        // A null or malformed link lands in the catch. The status then falls back to 0 unless the
        // query already returned.
        try {
            String linkInstructions = args.getAdDataBean().link_instructions;
            linkUri = Uri.parse(linkInstructions);
            downloadUrl = linkUri.getQueryParameter("download_url");
            packageName = linkUri.getQueryParameter("package_name");
            // Integer.parseInt throws on a missing or non-numeric version_code. versionCode then
            // stays -1 and the url is still stored and queried below.
            try {
                versionCode = Integer.parseInt(linkUri.getQueryParameter("version_code"));
            } catch (NumberFormatException e) {
                LogUtils.printThrowable(e);
            }
            if (DEBUG) {
                LogUtils.d(TAG, "initData linkInstructions = " + linkInstructions + " downloadUrl = " + downloadUrl + " packageName = " + packageName + " versionCode = " + versionCode);
            }
            appInfo.setUrl(downloadUrl);
            downloadInfo = downloadManager.query(progressView.getContext(), downloadUrl, packageName, versionCode, "");
        } catch (Throwable t) {
            LogUtils.printThrowable(t);
            if (DEBUG) {
                LogUtils.d(TAG, "initData Exception args.getData().link_instructions = " + args.getAdDataBean().link_instructions + " t = " + t.toString());
            }
        }
        if (DEBUG) {
            LogUtils.d(TAG, "initData downloadInfo = [" + downloadInfo + "] downloadUrl = " + downloadUrl);
        }

        // No saved state (or a failed query) gives status 0, which reaches the default branch
        // below and sets text 0.
        if (downloadInfo == null) {
            appInfo.setStatus(0);

        } else {
            appInfo.setStatus(downloadInfo.getStatus());
            appInfo.setProgress(downloadInfo.getProgress());
            appInfo.setName(downloadInfo.getName());
        }

        if (packageName == null) {
            packageName = "";
        }
        appInfo.setPackageName(packageName);
        appInfo.setVersionCode(versionCode);
        // Registering needs the url, package and version set just above, because the receiver key
        // is built from them.
        register2();

        // The bar is painted from the status alone; case 3 also restarts the download as soon as
        // the bar is bound.
        switch (appInfo.getStatus()) {
            case 1:
                progressView.setText(5);
                // falls through to restart the download
            case 3:
                progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressView.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressView.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);
                downloadManager.download(progressView.getContext(), appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode(), appInfo.getTitle());
                break;
            case 2:
            case 4:
            case 5:
                // The saved progress is restored, and the paused flag is cleared so the receiver's
                // case 4 can still relabel and recolour the bar.
                progressView.setProgress(appInfo.getProgress());
                progressView.setText(1);
                progressView.setPaused(false);
                progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressView.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_continue_color), PorterDuff.Mode.SRC);
                // progressBar is the view handed to bindView, and only its context is used here.
                progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);
                break;
            case 6:
                progressView.setText(3);
                progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                break;
            case 7:
                progressView.setText(4);
                progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(AdResources.Color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                break;
            case 8:
                progressView.setText(7);
                break;
            // Covers status 0 and any value not listed.
            default:
                progressView.setText(0);
                break;

        }
    }


    @Override
    protected View createView(BuilderArgs args) {
        return inflateProgressBar(args);
    }

    /**
     * The cast expects the MtbProgress built by createView; initData also relies on the fields
     * inflateProgressBar set.
     */
    @Override
    protected void bindView(View view, BuilderArgs args) {
        initData((MtbProgress) view, args);
    }

    /**
     * The parent must be an AdSingleMediaViewGroup, or the cast throws before anything is
     * inflated.
     */
    protected MtbProgress inflateProgressBar(BuilderArgs args) {
        ((AdSingleMediaViewGroup) args.getParentView()).setDownloadClickCallback(this);
        // Inflating with attachToRoot false returns the bar itself and leaves adding it to the
        // parent to the caller.
        progressView = (MtbProgress) LayoutInflater.from(args.getParentView().getContext()).inflate(AdResources.Layout.mtb_kit_progress_bar, args.getParentView(), false);
        // A discarded bar (its screen closed) stops listening, so the receiver no longer holds it.
        progressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                unregister();
            }
        });
        // The cast requires the bar's progress drawable to be a LayerDrawable, since every status
        // branch looks up its layers by id.
        progressDrawable = (LayerDrawable) progressView.getProgressDrawable();
        // initData and clickCallback use this manager for query, download, pause, install and
        // launch.
        downloadManager = DownloadManager.getInstance(AdContext.getContext());
        return progressView;
    }

}
