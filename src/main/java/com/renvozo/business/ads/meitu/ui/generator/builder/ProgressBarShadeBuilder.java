/*
 * Shows a download progress overlay on an ad's media container and keeps it in step with a
 * download's status. inflateView creates the layout, initData reads download parameters from the
 * ad's link_instructions URI and sets the starting state, and setLayoutParams places the bar and
 * attaches the layout. Clicks reach clickCallback through the container and start, pause, install
 * or launch depending on the current status. DownloadReceiver redraws the bar from local
 * broadcasts. Receivers are shared through AdContext.downloadReceivers under a key of url,
 * package, version and ad position, so a newer overlay with the same key takes over the previous
 * overlay's updates.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.meitu.callback.DownloadClickCallback;
import com.renvozo.business.ads.meitu.launcher.AppLauncher;
import com.renvozo.business.ads.meitu.ui.position.ShadePosition;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;
import com.renvozo.business.ads.meitu.ui.widget.CustomToast;
import com.renvozo.business.ads.meitu.ui.widget.MtbProgress;
import com.renvozo.business.ads.meitu.ui.widget.ProgressTouchListener;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.library.util.device.DensityUtils;
import com.renvozo.mtcpdownload.DownloadManager;
import com.renvozo.mtcpdownload.entity.AppInfo;

/**
 * Receives clicks from the container as its DownloadClickCallback, which inflateView sets up.
 */
public class ProgressBarShadeBuilder extends BaseBuilder<RelativeLayout> implements DownloadClickCallback {

    protected static final boolean DEBUG = LogUtils.isEnabled;

    private CustomToast mToast;
    private RelativeLayout progressLayout;
    private MtbProgress progressBar;
    private View shadowView;
    private TextView statusText;
    /**
     * Set to true only by a click that starts a download or an install. The receiver reports
     * download, install-page and install-complete events only when this is true and this ad
     * position is the current one.
     */
    private boolean downloadStarted = false;
    private LayerDrawable progressDrawable;
    /**
     * Replaced by whatever the link's query holds. initData turns a null result back into "", so
     * the receiver key and the package comparison in DownloadReceiver never see null.
     */
    private String packageName = "";
    private String appName = "";
    /**
     * Stays at -1 when version_code cannot be parsed. It goes into the receiver key and into every
     * download manager call.
     */
    private int versionCode = -1;
    private SyncLoadParams syncLoadParams;

    /**
     * This overlay's copy of the download state. initData creates it afresh each time. Its status
     * then follows the stored query result and every matching broadcast, and clickCallback
     * switches on that status.
     */
    private AppInfo appInfo;
    private DownloadManager downloadManager;
    /**
     * Set when this builder puts a receiver in the shared map. It is cleared on unregister, or
     * when registerReceiver finds and removes an existing receiver under the key.
     */
    private boolean isRegistered;
    private DownloadReceiver downloadReceiver;
    /**
     * Parsed from link_instructions in initData. clickCallback later passes it to
     * AppLauncher.launchByUri.
     */
    private Uri linkUri;

    /**
     * Static, so it is shared by every instance. After the first toast no later click in the
     * process shows another, because nothing in this class resets it.
     */
    public static boolean toastShowed = false;
    /**
     * Chooses between the shadow look (shadow and status text shown, bar text hidden) and the
     * bar-only look. notOpenInternalBrowser also depends on it.
     */
    private boolean showShadow;
    private ImageView installedImage;

    /**
     * The container must be an AdSingleMediaViewGroup, or the cast fails. The layout is inflated
     * with attachToRoot false because setLayoutParams adds it to the container later.
     */
    @Override
    protected RelativeLayout inflateView(BuilderArgs args) {
        ((AdSingleMediaViewGroup) args.getContainer()).setDownloadClickCallback(this);
        progressLayout = (RelativeLayout) LayoutInflater.from(args.getContainer().getContext())
                .inflate(AdResources.Layouts.mtb_kit_progress_bar_shade,
                        args.getContainer(), false);
        // A discarded overlay stops listening, so the receiver no longer holds it.
        progressLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                unregisterReceiver();
            }
        });
        progressBar = (MtbProgress) progressLayout.findViewById(AdResources.TagIds.horizontal_progress);
        shadowView = progressLayout.findViewById(AdResources.TagIds.view_shadow);
        statusText = (TextView) progressLayout.findViewById(AdResources.TagIds.tv_text);
        // Every later color change looks up this LayerDrawable's layers by android.R.id.progress
        // and android.R.id.background, so the bar's drawable must contain both.
        progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        downloadManager = DownloadManager.getInstance(AdContext.getAppContext());
        // Hidden in initData and shown only once the status reaches 7.
        installedImage = (ImageView) progressLayout.findViewById(AdResources.TagIds.imgView_installed);
        return progressLayout;
    }

    /**
     * The container must also implement ProgressTouchCallback, since the touch listener reports to
     * it. The listener gets the container size, the ad data and the load parameters.
     */
    @Override
    protected void initActions(RelativeLayout relativeLayout, BuilderArgs args) {
        if (DEBUG) LogUtils.d("ProgressBarBuilder", "initActions() called with: relativeLayout = [" + relativeLayout + "], args = [" + args + "]");
        super.initActions(relativeLayout, args);
        ProgressTouchListener touchListener = new ProgressTouchListener(progressBar, args.getContainerWidth(), args.getContainerHeight(), args.getAdDataBean(), args.getSyncLoadParams());
        touchListener.setTouchCallback((ProgressTouchListener.ProgressTouchCallback) args.getContainer());
        progressBar.setOnTouchListener(touchListener);

    }


    /**
     * Runs before setLayoutParams, which is what adds the layout to the container. It reads the
     * download state, registers the receiver and chooses the bar's first state. Only statuses 1
     * and 3 fall through to resume the download.
     */
    @Override
    protected void initData(RelativeLayout relativeLayout, BuilderArgs args) {
        if (DEBUG) LogUtils.d("ProgressBarBuilder", "initData() called with: relativeLayout = [" + relativeLayout + "], args = [" + args + "]");
        AppInfo tmpInfo = null;
        String downloadUrl = null;
        // A fresh AppInfo drops any status left from an earlier call. Its url is set only inside
        // the try below.
        appInfo = new AppInfo();
        // Created here so that showToast, called from clickCallback, has a toast to show.
        initToast();
        syncLoadParams = args.getSyncLoadParams();
        if (args != null && args.getAdDataBean() != null) {
            try {
                String linkInstructions = args.getAdDataBean().link_instructions;
                // For example, a query of download_url=U&package_name=P&version_code=12 gives url
                // U, package P and versionCode 12. Any failure in this block is caught at the
                // outer catch, which leaves tmpInfo null and so status 0.
                linkUri = Uri.parse(linkInstructions);
                downloadUrl = linkUri.getQueryParameter("download_url");
                packageName = linkUri.getQueryParameter("package_name");
                appName = linkUri.getQueryParameter("app_name");
                // parseInt throws when version_code is absent or not a number. versionCode then
                // stays at -1 and the url and stored status are still read below.
                try {
                    versionCode = Integer.parseInt(linkUri.getQueryParameter("version_code"));
                } catch (NumberFormatException e) {
                    LogUtils.exception(e);
                }
                if (DEBUG) {
                    LogUtils.d("ProgressBarBuilder", "initData linkInstructions = " + linkInstructions + " downloadUrl = " + downloadUrl + " packageName = " + packageName + " versionCode = " + versionCode);
                }
                appInfo.setUrl(downloadUrl);
                // A null result means no stored download. Status then becomes 0, and the layout
                // stays invisible until a click.
                tmpInfo = downloadManager.query(progressBar.getContext(), downloadUrl, packageName, versionCode, "");
            } catch (Throwable t) {
                LogUtils.exception(t);
                if (DEBUG) {
                    LogUtils.d("ProgressBarBuilder", "initData Exception args.getData().link_instructions = " + args.getAdDataBean().link_instructions + " t = " + t.toString());
                }
            }
            // Set unconditionally, so the shadow branch just below is the one taken here.
            showShadow = true;
            if (DEBUG) {
                LogUtils.d("ProgressBarBuilder", "initData() called with: showShadow = [" + showShadow + "]");
            }
            if (showShadow) {
                shadowView.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                progressBar.setShowText(false);
            } else {
                shadowView.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                progressBar.setShowText(true);
            }
            installedImage.setVisibility(View.GONE);

            if (DEBUG) {
                LogUtils.d("ProgressBarBuilder", "initData downloadInfo = [" + tmpInfo + "]" + " downloadUrl = " + downloadUrl);
            }
            if (tmpInfo == null) {
                appInfo.setStatus(0);
                progressLayout.setVisibility(View.INVISIBLE);
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                // Only status, progress, name and title are copied from the stored record.
                // Package, version and title are overwritten from the link a few lines down.
                appInfo.setStatus(tmpInfo.getStatus());
                appInfo.setProgress(tmpInfo.getProgress());
                appInfo.setName(tmpInfo.getName());
                appInfo.setTitle(tmpInfo.getTitle());
            }

            if (packageName == null) {
                packageName = "";
            }
            if (appName == null) {
                appName = "";
            }
            appInfo.setPackageName(packageName);
            appInfo.setVersionCode(versionCode);
            appInfo.setTitle(appName);
            // Registered before the switch, so broadcasts from the download resumed at the end of
            // this method are not missed.
            registerReceiver();
            // Statuses 2, 4 and 5 show the stored progress with the continue color and return.
            // Statuses 6, 8, 7 and the default case (which includes 0) set their own state and
            // return. Statuses 1 and 3 break out to resume the download. For example, a stored
            // status of 3 with progress 40 skips every state change and calls download again.
            switch (appInfo.getStatus()) {
                case 1:
                    progressBar.setStateWithText(5, statusText);
                    break;
                case 2:
                case 4:
                case 5:
                    progressBar.setProgressWithText(appInfo.getProgress(), statusText);
                    progressBar.setStateWithText(1, statusText);
                    progressBar.setPaused(false);
                    progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(
                            progressBar.getContext().getResources().getColor(AdResources.Colors.mtb_btn_download_continue_color),
                            PorterDuff.Mode.SRC);
                    progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(
                            progressBar.getContext().getResources().getColor(AdResources.Colors.mtb_btn_download_background_color),
                            PorterDuff.Mode.SRC);
                    return;
                case 3:
                    break;
                case 6:
                    progressBar.setStateWithText(3, statusText);
                    progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(
                            progressBar.getContext().getResources().getColor(AdResources.Colors.mtb_btn_style_download_continue_color),
                            PorterDuff.Mode.SRC);
                    return;
                case 8:
                    progressBar.setStateWithText(7, statusText);
                    return;
                case 7:
                    if (DEBUG) {
                        LogUtils.d("ProgressBarBuilder", "initData() called with: onstants.DOWNLOAD.STATUS_INSTALLED mShowShadow = [" + showShadow + "]");
                    }
                    // Because showShadow is true here, the bar, text and shadow are hidden and
                    // only the installed image remains.
                    if (showShadow) {
                        progressBar.setVisibility(View.GONE);
                        statusText.setVisibility(View.GONE);
                        shadowView.setVisibility(View.GONE);
                        installedImage.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setText(4);
                        progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(
                                progressBar.getContext().getResources().getColor(AdResources.Colors.mtb_btn_download_install_color),
                                PorterDuff.Mode.SRC);
                    }

                    // Runs for status 7 whichever branch was taken above, so the background ends
                    // in the continue color.
                    progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(
                            progressBar.getContext().getResources().getColor(AdResources.Colors.mtb_btn_style_download_continue_color),
                            PorterDuff.Mode.SRC);
                    return;
                // Status 0, which a null query result produces, lands here and gets state 0.
                default:
                    progressBar.setStateWithText(0, statusText);
                    return;
            }

            // 状态 1 和 3 在此继续下载
            progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(
                    progressBar.getContext().getResources().getColor(AdResources.Colors.mtb_btn_style_download_continue_color),
                    PorterDuff.Mode.SRC);
            progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(
                    progressBar.getContext().getResources().getColor(AdResources.Colors.mtb_btn_download_background_color),
                    PorterDuff.Mode.SRC);
            // Resumes using the url, package, version and title that were just put into appInfo.
            downloadManager.download(progressBar.getContext(), appInfo.getUrl(), appInfo.getPackageName(),
                    appInfo.getVersionCode(), appInfo.getTitle());

        } else {
            if (DEBUG) {
                LogUtils.d("ProgressBarBuilder", "initData() called with: args==null||args.getData()==null");
            }
        }

    }

    @Override
    protected void setLayoutParams(RelativeLayout relativeLayout, BuilderArgs args) {
        // The ad's position value sets the bar's size and its offset from the layout's top-left
        // corner through margins.
        ShadePosition position = ShadePosition.fromPosition(args.getAdDataBean().position);
        int h = position.getHeight();
        int w = position.getWidth();
        int x = position.getX();
        int y = position.getY();

        if (DEBUG) {
            LogUtils.d("ProgressBarBuilder", "setLayoutParams() called with: x = [" + x + "], y = [" + y + "], w = [" + w + "], h = [" + h + "]");
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.setMargins(x, y, 0, 0);
        progressBar.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) statusText.getLayoutParams();
        // Places the status text 30dp above the bar's top. For example, with y = 300 and
        // dip2px(30) = 90 at density 3, the top margin is 210.
        lp1.setMargins(0, y - DensityUtils.dip2px(30.0f), 0, 0);
        statusText.setLayoutParams(lp1);
        // Must come after inflateView, which creates progressLayout but leaves it detached.
        args.getContainer().addView(progressLayout);
    }

    /**
     * Runs on every click forwarded by the container. It shows the layout, re-registers the
     * receiver so this overlay owns the updates for its key, and marks this ad position as current
     * so the receiver's analytics checks match.
     */
    @Override
    public void clickCallback(View v) {
        if (DEBUG) LogUtils.d("ProgressBarBuilder", "clickCallback() called mAppInfo = [" + appInfo + "], v = " + v);
        progressLayout.setVisibility(View.VISIBLE);
        registerReceiver();
        AdContext.setCurrentAdPositionId(syncLoadParams.getAdPositionId());
        boolean result = false;
        // A launch is tried only when notOpenInternalBrowser is false. Its result then controls
        // whether pause or install run below. If no launch is tried, result stays false.
        if (!notOpenInternalBrowser(v)) {
            result = AppLauncher.launchByUri(progressBar.getContext(), linkUri);
        }
        try {
            // The status comes from initData or from the latest broadcast. An exception in any
            // branch is logged and does not propagate.
            switch (appInfo.getStatus()) {
                case 0:
                case 2:
                case 4:
                case 5:
                case 8:
                    // Shown at most once per process, because of the static toastShowed flag.
                    showToast();
                    downloadStarted = true;
                    progressBar.setStateWithText(2, statusText);
                    progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(
                            progressBar.getContext().getResources().getColor(AdResources.Colors.mtb_btn_style_download_continue_color),
                            PorterDuff.Mode.SRC);
                    progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(
                            progressBar.getContext().getResources().getColor(AdResources.Colors.mtb_btn_download_background_color),
                            PorterDuff.Mode.SRC);
                    downloadManager.download(progressBar.getContext(), appInfo.getUrl(), appInfo.getPackageName(),
                            appInfo.getVersionCode(), appInfo.getTitle());
                    // A click at status 4 restarts the download without reporting download_start
                    // again. Statuses 0, 2, 5 and 8 do report it.
                    if (4 != appInfo.getStatus()) {
                        AdAnalytics.reportEvent(syncLoadParams, "download_start");
                    }
                    break;
                // Pauses only when the launch above did not succeed, and redraws the progress in
                // the continue color.
                case 3:
                    if (!result) {
                        progressBar.setStateWithText(1, statusText);

                        progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(
                                progressBar.getContext().getResources().getColor(AdResources.Colors.mtb_btn_download_continue_color),
                                PorterDuff.Mode.SRC);
                        downloadManager.pause(progressBar.getContext(), appInfo.getUrl());
                    }
                    break;

                // Marks the download as started even when the launch succeeded, so later install
                // broadcasts still report analytics.
                case 6:
                    downloadStarted = true;
                    if (!result) {
                        progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(
                                progressBar.getContext().getResources().getColor(AdResources.Colors.mtb_btn_download_install_color),
                                PorterDuff.Mode.SRC);
                        downloadManager.install(progressBar.getContext(), appInfo.getUrl(), appInfo.getPackageName(),
                                appInfo.getVersionCode());

                    }
                    break;
                case 7:
                    // Passes only url, package and version, with no title.
                    downloadManager.launchApp(progressBar.getContext(), appInfo.getUrl(), appInfo.getPackageName(),
                            appInfo.getVersionCode());
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            LogUtils.exception(t);
            if (DEBUG) {
                LogUtils.w("ProgressBarBuilder", "ProgressBarBuilder clickCallback Throwable = " + t);
            }
        }
    }

    /**
     * A non-static inner class, so it reads and redraws this builder's views and appInfo.
     * Broadcasts are matched on package name only, so any download with the same package updates
     * this overlay.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DEBUG) {
                LogUtils.d("ProgressBarBuilder", "onReceive() called with context = [" + context + "], intent = [" + intent + "], action = " + action);
            }
            // Only action_download_broad_cast broadcasts carrying an extra_app_info parcel are
            // handled.
            if (action != null && action.equals("action_download_broad_cast")) {
                AppInfo tmpInfo = intent.getParcelableExtra("extra_app_info");
                if (DEBUG) {
                    LogUtils.d("ProgressBarBuilder", "onReceive() called with adPositionId = [" + -1 + "], tmpInfo = [" + tmpInfo + "]");
                }
                if (tmpInfo != null
                        && (appInfo.getPackageName() != null ? appInfo.getPackageName().equals(tmpInfo.getPackageName()) : false)) {
                    // Stored before the switch, so the next click acts on the latest status even
                    // for statuses the switch ignores.
                    appInfo.setStatus(tmpInfo.getStatus());
                    int downloadStatus = tmpInfo.getStatus();
                    if (DEBUG) {
                        LogUtils.d("ProgressBarBuilder", "onReceive() called with downloadStatus = [" + downloadStatus + "]");
                    }
                    switch (downloadStatus) {
                        case 4:
                            // Redraws the paused look only when the bar is not already marked
                            // paused, so a repeated status-4 broadcast changes nothing.
                            if (!progressBar.isPaused()) {
                                if (DEBUG) {
                                    LogUtils.d("ProgressBarBuilder", "onReceive() called with AppInfo.STATUS_PAUSED error for something");
                                }
                                progressBar.setStateWithText(1, statusText);
                                progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(
                                        progressBar.getContext().getResources()
                                                .getColor(AdResources.Colors.mtb_btn_style_download_continue_color),
                                        PorterDuff.Mode.SRC);
                            }
                            break;
                        case 5:
                            // Shows state 6 and colors both layers with the download-now color.
                            progressBar.setStateWithText(6, statusText);
                            progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(
                                    progressBar.getContext().getResources().getColor(AdResources.Colors.mtb_btn_download_now_color),
                                    PorterDuff.Mode.SRC);
                            progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(
                                    progressBar.getContext().getResources().getColor(AdResources.Colors.mtb_btn_download_now_color),
                                    PorterDuff.Mode.SRC);
                            if (DEBUG) {
                                LogUtils.d("ProgressBarBuilder", "onReceive AppInfo.STATUS_DOWNLOAD_ERROR");
                            }
                            break;
                        case 3:
                            if (DEBUG) {
                                LogUtils.d("ProgressBarBuilder", "onReceive() called with mpInfo.getProgress() = [" + tmpInfo.getProgress() + "]");
                            }
                            progressBar.setProgressWithText(tmpInfo.getProgress(), statusText);
                            break;
                        case 6:
                            // Reports only for a download this overlay started and only while its
                            // ad position is current. An extra status of 11 reports
                            // install_page_show, and any other value reports download_complete.
                            if (downloadStarted && (syncLoadParams.getAdPositionId()).equals(AdContext.getCurrentAdPositionId())) {
                                if (11 == tmpInfo.getExtrStatus()) {
                                    AdAnalytics.reportEvent(syncLoadParams, "install_page_show");
                                } else {
                                    AdAnalytics.reportEvent(syncLoadParams, "download_complete");
                                }
                            }

                            progressBar.setProgressWithText(tmpInfo.getProgress(), statusText);
                            progressBar.setStateWithText(3, statusText);
                            break;
                        case 7:

                            if (DEBUG) {
                                LogUtils.d("ProgressBarBuilder", "onReceive AppInfo.STATUS_INSTALLED mShowShadow:" + showShadow);
                            }
                            if (showShadow) {
                                // Fades the shadow and bar out over 200 ms, then scales the
                                // installed image up from its center to 1.2 times its size.
                                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                                alphaAnimation.setDuration(200);
                                shadowView.setAnimation(alphaAnimation);
                                progressBar.setAnimation(alphaAnimation);
                                shadowView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);

                                ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f,
                                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                                scaleAnimation.setDuration(200);
                                installedImage.startAnimation(scaleAnimation);
                                installedImage.setVisibility(View.VISIBLE);
                            } else {
                                progressBar.setText(4);

                                progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(
                                        progressBar.getContext().getResources()
                                                .getColor(AdResources.Colors.mtb_btn_style_download_continue_color),
                                        PorterDuff.Mode.SRC);
                            }

                            // After status 7 no further updates are needed, so the receiver stops
                            // listening and leaves AdContext.downloadReceivers.
                            unregisterReceiver();
                            // Still runs after unregistering, because it only reads fields that
                            // unregistering leaves in place.
                            if (downloadStarted && syncLoadParams.getAdPositionId().equals(AdContext.getCurrentAdPositionId())) {
                                AdAnalytics.reportEvent(syncLoadParams, "install_complete");
                            }
                            break;

                        case 1:
                            progressBar.setStateWithText(5, statusText);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 无遮罩且点击的是进度条时返回 true
     *
     * @param v 被点击的 view
     */
    private boolean notOpenInternalBrowser(View v) {
        if (DEBUG) {
            LogUtils.d("ProgressBarBuilder", "notOpenInternalBrowser() called with: v = [" + v + "], mShowShadow = " + showShadow);
        }
        // True only in the bar-only look when the bar itself was clicked. With the shadow shown,
        // it is always false.
        return !showShadow && v == progressBar;
    }

    /**
     * 取消注册下载状态广播
     */
    private void unregisterReceiver() {
        if (DEBUG) {
            LogUtils.d("ProgressBarBuilder", "unRegister() called with ");
        }
        isRegistered = false;
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(AdContext.getAppContext()).unregisterReceiver(downloadReceiver);
            AdContext.downloadReceivers.values().remove(downloadReceiver);
        }
    }

    /**
     * 注册下载状态广播
     */
    private void registerReceiver() {
        if (DEBUG) {
            LogUtils.d("ProgressBarBuilder", "register() called with mIsRegister = " + isRegistered);
        }
        String key = appInfo.getUrl() + appInfo.getPackageName() + appInfo.getVersionCode() + syncLoadParams.getAdPositionId();
        if (AdContext.downloadReceivers.containsKey(key)) {
            DownloadReceiver receiver = (DownloadReceiver) AdContext.downloadReceivers.get(key);
            if (receiver != null) {
                LocalBroadcastManager.getInstance(AdContext.getAppContext()).unregisterReceiver(receiver);
                AdContext.downloadReceivers.remove(key);
                isRegistered = false;
            }
        }
        if (!AdContext.downloadReceivers.containsKey(key)) {
            // A new receiver is created only when none is registered under the key and this
            // builder's flag is clear.
            if (!isRegistered) {
                isRegistered = true;
                downloadReceiver = new DownloadReceiver();
                AdContext.downloadReceivers.put(key, downloadReceiver);
                LocalBroadcastManager.getInstance(AdContext.getAppContext()).registerReceiver(downloadReceiver, new IntentFilter("action_download_broad_cast"));
            }
        }
    }

    /**
     * Needs initToast to have run. It shows the toast only on the first download-starting click
     * among all instances.
     */
    private void showToast() {
        if (DEBUG) {
            LogUtils.d("ProgressBarBuilder", "download begin, toastShow() called mToastShowed :" + toastShowed + ",mToastCustom:" + mToast);
        }
        if (!toastShowed && mToast != null) {
            toastShowed = true;
            mToast.show();
        }
    }


    private void initToast() {
        if (DEBUG) {
            LogUtils.d("ProgressBarBuilder", "initToast() called");
        }
        // Built with the application context and shown centered on screen for the short duration.
        mToast = CustomToast.makeText(AdContext.getAppContext(), "\u5df2\u5f00\u59cb\u4e0b\u8f7d\uff0c\u53ef\u5728\u201c\u6211\u7684\u201d\u4e2d\u67e5\u770b", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }
}
