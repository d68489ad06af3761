/*
 * Hosts a single ad medium (image, illustration or video) and turns a click on it into an action.
 * bindAdData and the setters store the request, data, load parameters, callbacks, media view and
 * share dialog in fields, and these should be set before a click arrives. On click, onAdViewClick2
 * reports to the click callback first. It then either hands the view to the download callback or
 * reads the uri's type query parameter in launchByUri2 and sends it to one static helper: app
 * launch, web page, in-app function, share dialog, native page or download. The share dialog ties
 * back to the media view: showing it pauses playback, and detaching the view dismisses it.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.utils.BrowserUtils;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.ShareDialog;
import com.renvozo.business.ads.meitu.AdRequest2;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.callback.DownloadClickCallback;
import com.renvozo.business.ads.meitu.config.ExtraConfig;
import com.renvozo.business.ads.meitu.launcher.AppLauncher;
import com.renvozo.business.ads.meitu.launcher.DownloadLauncher;
import com.renvozo.business.ads.meitu.ui.activity.NativeActivity;
import com.renvozo.business.ads.meitu.ui.generator.ClickDataGenerator;
import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示单图或者是插画、或小视频、or大视频的广告
 *
 */
public class AdSingleMediaViewGroup extends AdViewGroup implements ProgressTouchListener.ProgressTouchCallback {

    private static final String TAG = "MtbAdSingleMediaViewGroup";
    /**
     * Copied once when the class loads, so later changes to LogUtils.isDebug do not switch this
     * class's logging on or off.
     */
    private static final boolean isDebug = LogUtils.isDebug;
    private PlayerBaseView mAdMediaView; // mAdMediaView可以是图片,插画,小视频,大视频

    /**
     * Each of these fields stays null until its setter or bindAdData runs, and a null field turns
     * the matching step off.
     */
    private MtbClickCallback mClickCallback;
    private AdRequest2 mAdRequest;
    private AdDataBean mAdDataBean;
    private SyncLoadParams mSyncLoadParams;
    private ShareDialog mShareDialogUtil;
    private DownloadClickCallback mDownloadClickCallback;

    /**
     * @param mContext Context
     */
    public AdSingleMediaViewGroup(Context mContext) {
        super(mContext);
    }

    /**
     * 点击广告，回调点击事件并根据uri跳转
     *
     * @param context Context
     * @param uri     Uri
     * @param view    View
     */
    @Override
    public void onAdViewClick2(Context context, Uri uri, View view) {
        if (isDebug) {
            LogUtils.log("MtbAdSingleMediaViewGroup", "onAdViewClick() called with: context = [" + context + "], uri = [" + uri + "" + view + "]");
        }
        // The click is reported before any navigation, so the callback sees it even when the
        // launch below returns early.
        if (mClickCallback != null) {
            // With no bound request, the reported position id is an empty string rather than null.
            String adPositionId = mAdRequest == null ? "" : mAdRequest.getAdPositionId();
            String adId = ClickDataGenerator.generate(mAdRequest);
            if (isDebug) {
                LogUtils.log("MtbAdSingleMediaViewGroup", "onAdViewClick adPositionId = [" + adPositionId + "" + adId + "] mAdRequest = " + mAdRequest);
            }
            // The third argument is the idea id, or an empty string when no load parameters were
            // bound.
            mClickCallback.onAdClick(adPositionId, adId, mSyncLoadParams == null ? "" : mSyncLoadParams.getAdIdeaId());
        }
        // A download callback, when set, replaces the uri-based launch entirely, so the uri is
        // ignored for this click.
        if (mDownloadClickCallback != null) {
            if (isDebug) {
                LogUtils.log("MtbAdSingleMediaViewGroup", "onAdViewClick() called with mDownloadClickCallback != null");
            }
            mDownloadClickCallback.clickCallback(view);
        } else {
            // Report info is only used later when the uri opens a native page; it is null when no
            // data bean was bound.
            final ReportInfoBean reportInfoBean = mAdDataBean == null ? null : mAdDataBean.report_info;
            launchByUri2(context, uri, mSyncLoadParams, reportInfoBean, mShareDialogUtil);
        }
    }

    /**
     * Fields are overwritten on each call, and nulls are accepted; a click before this call
     * reports empty ids and launches with null load parameters.
     */
    public void bindAdData(AdRequest2 adRequest, AdDataBean adDataBean, SyncLoadParams syncLoadParams) {
        mAdRequest = adRequest;
        mAdDataBean = adDataBean;
        mSyncLoadParams = syncLoadParams;
    }

    public PlayerBaseView getAdMediaView() {
        return mAdMediaView;
    }

    /**
     * 当View从窗口上Detach的时候回调
     */
    @Override
    protected void onDetachedFromWindow() {
        // The superclass detach runs first; closing the dialog here keeps it from staying open
        // over a view that is no longer on screen.
        super.onDetachedFromWindow();
        // View从Window上移除时，调用dismiss关闭弹窗
        if (mShareDialogUtil != null) {
            mShareDialogUtil.dismiss();
        }
    }

    public void setAdMediaView(PlayerBaseView adMediaView) {
        mAdMediaView = adMediaView;
    }

    public void setClickCallback(MtbClickCallback clickCallback) {
        mClickCallback = clickCallback;
    }

    public void setDownloadClickCallback(DownloadClickCallback downloadClickCallback) {
        mDownloadClickCallback = downloadClickCallback;
    }

    /**
     * @param shareDialogUtil ShareDialog
     */
    public void setMtbShareDialogUtil(ShareDialog shareDialogUtil) {
        // A null argument clears the dialog, after which a share-type uri does nothing; a non-null
        // dialog gets the pause listener below.
        this.mShareDialogUtil = shareDialogUtil;
        if (mShareDialogUtil != null) {
            // 设置分享显示监听，暂停广告
            mShareDialogUtil.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (isDebug) {
                        LogUtils.log(TAG, "");
                    }
                    // The media view is read when the dialog shows, not when the listener is
                    // installed, so a media view set later is still paused.
                    if (mAdMediaView != null) {
                        if (isDebug) {
                            LogUtils.log(TAG, "");
                        }
                        mAdMediaView.pause();
                    }
                }
            });
        }
    }

    /**
     * 根据点击uri进行 系统浏览器跳转
     *
     * @param context Context
     * @param uri     Uri
     */
    private static void launchSystemWebView(@NonNull Context context, @NonNull Uri uri) {
        // The web_url query value is passed on as read, with no check here.
        String webUri = uri.getQueryParameter("web_url");
        if (isDebug) {
            LogUtils.log(TAG, "onClickLaunchSystemWebView webUri=" + webUri);
        }
        ExtraConfig config = MtbAdSetting.getInstance().getExtraConfig();
        if (config != null) {
            // handleWebUrl returning true means the configured handler took the url; false falls
            // back to the system browser.
            if (!config.handleWebUrl(context, webUri)) {// 如果不能自己处理Url，使用系统浏览器打开
                BrowserUtils.openUrl(context, webUri);
            }
        } else {// 没有配置时使用系统浏览器
            BrowserUtils.openUrl(context, webUri);
        }
    }

    /**
     * 根据点击uri进行原生页跳转
     *
     * @param context    Context
     * @param uri        Uri
     * @param syncParams SyncLoadParams
     */
    private static void launchNativePage(@NonNull Context context, @NonNull Uri uri, SyncLoadParams syncParams, ReportInfoBean reportInfoBean) {
        if (isDebug) {
            LogUtils.log(TAG, "onClickLaunchNativePageActivity() called with "
                    + "context = [" + context + "], uri = [" + uri + "], params = [" + syncParams + "], reportInfo = [" + reportInfoBean + "]");
        }
        // Without load parameters nothing opens, even if the uri carries a page id.
        if (syncParams == null) {
            return;
        }
        if (isDebug) {
            LogUtils.log(TAG, "onClickLaunchNativePageActivity");
        }
        String nativePageId = uri.getQueryParameter("page_id");
        String nativePageUrl = uri.getQueryParameter("page_url");
        String nativePageTitle = uri.getQueryParameter("page_title");
        final String url = uri.toString();
        // Only page_id is required; page_url and page_title may be null and are passed through.
        if (!TextUtils.isEmpty(nativePageId)) {
            NativeActivity.launch(context, url, nativePageId, nativePageUrl, nativePageTitle, reportInfoBean, syncParams.getDspName(), syncParams);
        } else {
            if (isDebug) {
                LogUtils.log(TAG, "nativePageId empty, launch cancel");
            }
        }
    }

    /**
     * @param context         Context
     * @param uri             Uri
     * @param syncParams      SyncLoadParams
     * @param reportInfoBean  ReportInfoBean
     * @param mShareDialogUtil ShareDialog
     */
    private static void launchByUri2(Context context, Uri uri, SyncLoadParams syncParams, ReportInfoBean reportInfoBean,
                                     ShareDialog mShareDialogUtil) {
        if (isDebug) {
            LogUtils.log(TAG, "launchByUri() called with context = [" + context + "], uri = [" + uri + "], adLoadParams = [" + syncParams + "], reportInfoBean = [" + reportInfoBean + "], shareDialog = [" + mShareDialogUtil + "]");
        }
        // A null uri stops the launch; the click callback has already fired in onAdViewClick2.
        if (uri == null) {
            if (isDebug) {
                LogUtils.log(TAG, "launchByUri uri null, launch fail");
            }
            return;
        }
        // type_v2 wins when non-empty; otherwise type is used, so "?type_v2=&type=2" resolves to
        // "2" and opens the web page.
        String type = uri.getQueryParameter("type_v2");
        if (TextUtils.isEmpty(type)) {
            type = uri.getQueryParameter("type");
        }
        if (isDebug) {
            LogUtils.log(TAG, "launchByUri type:" + type);
        }
        // Only null is rejected here; an empty type reaches the switch and falls into default.
        if (type == null) {
            if (isDebug) {
                LogUtils.log(TAG, "launchByUri type null, launch fail");
            }
            return;
        }
        // These two values are read for every type but are only used by the download report in
        // case "6".
        String event_id = uri.getQueryParameter("event_id");
        String event_type = uri.getQueryParameter("event_type");
        if (isDebug) {
            LogUtils.log(TAG, "launchByUri event_id:" + event_id + ", event_type:" + event_type);
        }
        // The switch compares strings by equals; "7" and any other value are not handled and land
        // in default.
        switch (type) {
            case "1":
                AppLauncher.launch(context, uri);
                break;
            case "2":
                launchSystemWebView(context, uri);
                break;
            case "3":
                // When no load parameters were bound, the position id passed on is "-1".
                String posId = syncParams == null ? "-1" : syncParams.getAdPositionId();
                callAppInnerFun(context, posId, uri, syncParams);
                break;
            case "4":
                launchShare(uri, mShareDialogUtil);
                break;
            case "5":
                launchNativePage(context, uri, syncParams, reportInfoBean);
                break;
            case "6":
                // The download url is both launched and used as the key of the reported map,
                // paired with the string "60"; type is passed along as the report's last argument.
                final String downloadUrl = uri.getQueryParameter("download_url");
                DownloadLauncher.launch(context, downloadUrl, uri);

                Map<String, String> materialIdMap = new HashMap<>();
                materialIdMap.put(downloadUrl, String.valueOf(60));
                AdAnalytics.report(syncParams, event_id, event_type, materialIdMap, type);
                break;
            // Type "8" takes the same path as type "1".
            case "8":
                AppLauncher.launch(context, uri);
                break;
            default:
                if (isDebug) {
                    LogUtils.log(TAG, "launchByUri type error");
                }
                break;
        }
    }

    /**
     * 调用应用内的方法
     *
     * @param context    Context
     * @param adSourceId String
     * @param uri        Uri
     * @param synchLoadParams SyncLoadParams
     */
    private static void callAppInnerFun(@NonNull Context context, String adSourceId, @NonNull Uri uri, SyncLoadParams synchLoadParams) {
        if (isDebug) {
            LogUtils.log(TAG, "onClickCallAppInnerFun() called with: context = [" + context + "], adPositionId = [" + adSourceId + "], uri = [" + uri + "], syncLoadParams = [" + synchLoadParams + "]");
        }
        // adSourceId is the position id chosen in launchByUri2, so it may be "-1" here.
        AppLauncher.launchWithPosition(context, adSourceId, uri, synchLoadParams);
    }

    /**
     * 弹出分享服务
     *
     * @param uri           Uri
     * @param shareDialogUtil ShareDialog
     */
    private static void launchShare(@NonNull Uri uri, ShareDialog shareDialogUtil) {
        if (isDebug) {
            LogUtils.log(TAG, "onClickShare");
        }
        // A missing dialog or one already on screen ends the call, so repeated share clicks open
        // the dialog only once.
        if (shareDialogUtil == null || shareDialogUtil.isShowing()) {
            if (isDebug) {
                LogUtils.log(TAG, "share dialog is showing");
            }
            return;
        }
        // The uri and links are set before show so the dialog has them when it opens; show also
        // fires the listener that pauses the media.
        shareDialogUtil.setShareUri(uri);
        shareDialogUtil.setShareLinks(MtbAdSetting.getInstance().getShareLinks());
        shareDialogUtil.show();
    }
}
