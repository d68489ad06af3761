/*
 * Loads and renders Google Mobile Ads (Ad Manager) ads for one configured placement, choosing a
 * route from the platform type string and whether a custom template id is set. doLoadAdvert either
 * loads an AdView banner on the calling thread, or hands work to a background executor that first
 * fetches the advertising id into mGaid and then builds an AdLoader for custom-template, unified
 * native or video ads. Every load listener reports back through the inherited
 * onAdLoadSuccess/onAdLoadFail, wrapping the returned ad in a DFPModelContainer. doShowAdvert
 * later receives that container, dispatches on the same type string to a show helper that fills
 * the BaseAdView widgets, and reports onAdShowSuccess or onAdShowFailed. Interstitials follow a
 * separate load/prepared/show path on mInterstitialAd, and destroyNativeAd releases whatever ad
 * objects the held container still references.
 */
package com.renvozo.hwbusinesskit.admob;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;

import java.io.IOException;

/**
 * Type strings handled here are "banner", "banner_300*250", "template", "native" and "video"; the
 * same string from mPlatform steers both loading and showing, so it must not change between the
 * two.
 */
public class DFPAdManager extends BaseAdManager<DFPModelContainer, PublisherInterstitialAd> {

    /**
     * 背景类型，非全屏
     */
    private static final int BG_TYPE_NO_FULL_SCREEN = 0;

    /**
     * 背景类型，全屏
     */
    private static final int BG_TYPE_FULL_SCREEN = 1;

    /**
     * Written on the background load thread in loadAd and read later in setCallData, hence
     * volatile; it stays null when the id lookup fails, and the gaid placeholder in click URLs is
     * then left unreplaced.
     */
    private volatile String mGaid;

    /**
     * Decision table: an empty advert id returns without loading or reporting; no custom id with a
     * banner type loads an AdView here; no custom id with any other non-video type (for example
     * "native") also returns without loading; a custom id, or the "video" type, goes to the
     * background loader. Example: type "banner" with custom id "x" skips doLoadBannerAd and loads
     * a custom template, which doShowAdvert later draws with showFullBanner.
     */
    @Override
    protected void doLoadAdvert(final Context context) {
        //Google Play服务不存在，直接判断为加载失败
        if (!mConfig.isGoogleServiceAvailable()) {
            // Checked before anything else so that devices without Play services fail fast instead
            // of reaching SDK calls.
            onAdLoadFail(1200, "谷歌服务问题机型");
            return;
        }
        final String advertId = getAdvertId();
        if (!TextUtils.isEmpty(advertId)) {
            if (TextUtils.isEmpty(getCustomId()) && !"video".equals(mPlatform.getType())) {
                if ("banner_300*250".equals(mPlatform.getType()) || "banner".equals(mPlatform.getType())) {
                    doLoadBannerAd(context, advertId);
                }
            } else {
                // The background task is needed because loadAd starts with a blocking
                // advertising-id lookup, which must not run on the main thread.
                HwbThreadExecutor.executorSlowTask(new AbsNamedRunnable("LoadDFPAdTask") {
                    @Override
                    public void execute() {
                        DFPAdManager.this.loadAd(context, advertId);
                    }
                });
            }
        }
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        // False before the first doLoadInterstitialAdvert call and after destroyInterstitialAd,
        // and also while a request is still pending.
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        // Each call builds a fresh interstitial and replaces the previous reference, so listeners
        // from an older instance are no longer reachable from here.
        mInterstitialAd = new PublisherInterstitialAd(context);
        mInterstitialAd.setAdUnitId(getAdvertId());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onInterstitialAdLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                onAdLoadFail(1202, String.valueOf(errorCode));
            }

            @Override
            public void onAdOpened() {
            }

            // Leaving the app is counted as a click, and onAdClicked below forwards to onAdClick
            // as well, so both SDK events reach the same handler.
            @Override
            public void onAdLeftApplication() {
                onAdClick();
            }

            @Override
            public void onAdClosed() {
                DFPAdManager.this.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                onAdClick();
            }
        });
        // The request carries no targeting or extras.
        PublisherAdRequest request = new PublisherAdRequest.Builder().build();
        mInterstitialAd.loadAd(request);
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, DFPModelContainer adContainer) {
        // Any null argument makes this a silent no-op, with neither success nor failure reported.
        if (context != null && baseAdView != null && adContainer != null) {
            // Only one of these is normally set, depending on which loader filled the container;
            // the helpers below null-check the ad they use, and setCallData ignores a null
            // template.
            NativeCustomTemplateAd nativeAd = adContainer.getNativeCustomTemplateAd();
            UnifiedNativeAd admobAd = adContainer.getUnifiedNativeAd();
            switch (mPlatform.getType()) {
                case "template": {
                    //闪屏广告
                    mAdData.setAdType("brand");
                    setCallData(nativeAd);
                    showLaunchAd(context, baseAdView, nativeAd);
                }
                break;
                case "native": {
                    //信息流广告
                    mAdData.setAdType("native");
                    setCallData(nativeAd);
                    showNative(context, baseAdView, nativeAd);
                }
                break;
                case "banner": {
                    //横幅banner
                    mAdData.setAdType("banner");
                    // setCallData runs before the branch, so with no custom id the template is
                    // null and no jump data is set.
                    setCallData(nativeAd);
                    //如果没有customId,返回的是AdmobAd(AdView),直接显示
                    if (TextUtils.isEmpty(getCustomId())) {
                        showBannerAd(baseAdView, adContainer);
                    } else {
                        //以Native类型返回,需要自己拼View
                        showFullBanner(context, baseAdView, nativeAd);
                    }
                }
                break;
                case "banner_300*250": {
                    //Banner
                    mAdData.setAdType("banner_300*250");
                    setCallData(nativeAd);
                    // Always goes through the AdView path; if this type was loaded with a custom
                    // id the container holds a template instead, and showBannerAd reports the
                    // missing banner view.
                    showBannerAd(baseAdView, adContainer);
                }
                break;
                case "video": {
                    //视频广告
                    mAdData.setAdType("video");
                    // setCallData is skipped because a unified native ad has no template text
                    // assets to read.
                    showVideo(context, baseAdView, admobAd);
                }
                break;
                default: {
                    // Any type string not listed above ends here.
                    onAdShowFailed(1005, "广告id没有对应的广告类型");
                }
                break;
            }
        }
    }

    @Override
    protected void doShowInterstitialAdvert() {
        // Success is reported right after show() is requested, not from an SDK callback; an
        // unloaded or missing interstitial reports failure instead.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            onAdShowSuccess(mInterstitialAd, null);
        } else {
            onAdShowFailed(1013, "插屏广告未准备好");
        }
    }

    /**
     * 销毁插屏广告
     */
    @Override
    public void destroyInterstitialAd() {
        // Only the reference is dropped; the next doLoadInterstitialAdvert creates a new instance.
        mInterstitialAd = null;
    }

    @Override
    public void destroyNativeAd() {
        // mNativeAd is the container held by the base class; a container may carry any one of the
        // three ad kinds, so each is destroyed and cleared on its own before the reference is
        // dropped and the base cleanup runs.
        if (mNativeAd != null) {
            NativeCustomTemplateAd testAd = mNativeAd.getNativeCustomTemplateAd();
            UnifiedNativeAd admobAd = mNativeAd.getUnifiedNativeAd();
            AdView adView = mNativeAd.getAdView();


            if (testAd != null) {
                testAd.destroy();
                mNativeAd.setNativeCustomTemplateAd(null);
            }
            if (admobAd != null) {
                admobAd.destroy();
                mNativeAd.setUnifiedNativeAd(null);
            }
            if (adView != null) {
                adView.destroy();
                mNativeAd.setAdView(null);
            }
            mNativeAd = null;
            TestLog.log(this + ":NativeAd置空");
        }
        super.destroyNativeAd();
    }

    /**
     * Runs on the calling thread because the view is created with the given context; doLoadAdvert
     * only reaches here for the two banner types, so exactly one size is set.
     */
    private void doLoadBannerAd(Context context, final String advertId) {
        AdView adView = new AdView(context);
        // The container is built before loading so the listener can hand the same AdView over on
        // success.
        final DFPModelContainer adContainer = new DFPModelContainer(adView);
        if ("banner".equals(mPlatform.getType())) {
            adView.setAdSize(AdSize.BANNER);
        } else if ("banner_300*250".equals(mPlatform.getType())) {
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        }
        adView.setAdUnitId(advertId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onAdLoadSuccess(adContainer);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                onAdLoadFail(1202, String.valueOf(errorCode));
            }

            @Override
            public void onAdOpened() {
                // For banners an opened ad is counted as a click.
                onAdClick();
            }

            @Override
            public void onAdClosed() {
                DFPAdManager.this.onAdClosed();
            }
        });
        // Uses a plain AdRequest, while the other load paths use PublisherAdRequest.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * 执行加载广告操作
     */
    private void loadAd(Context context, String advertId) {
        //初始化gaid
        mGaid = getIdThread(context);
        if ("video".equals(mPlatform.getType())) {
            doLoadVideoAd(advertId);
        } else {
            doLoadCustomAd(context, advertId);
        }
    }

    private void doLoadCustomAd(Context context, String advertId) {
        // An empty custom id loads nothing here; doLoadAdvert only sends an empty id down this
        // path for "video", which never reaches this method.
        String customId = getCustomId();
        if (!TextUtils.isEmpty(customId)) {
            // The application context is used instead of the passed context, so the loader does
            // not hold the caller's context.
            AdLoader.Builder builder = new AdLoader.Builder(BaseApplication.getApplication(), advertId);
            NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
            // Both a custom-template handler and a unified native handler are registered, so
            // whichever format the server returns produces a container of that kind.
            builder.forCustomTemplateAd(customId,
                    new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                        @Override
                        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                            onCustomLoaded(ad);
                        }
                    }, new NativeCustomTemplateAd.OnCustomClickListener() {
                        @Override
                        public void onCustomClick(NativeCustomTemplateAd ad, String s) {
                            DFPAdManager.this.onCustomClick(ad, s);
                        }
                    });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    onAdLoadFail(1202, String.valueOf(errorCode));
                }

                @Override
                public void onAdOpened() {
                    // As with banners, an opened ad is counted as a click.
                    onAdClick();
                }

            });
            builder.withNativeAdOptions(adOptions);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    onAdLoadSuccess(new DFPModelContainer(unifiedNativeAd));
                }
            });
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new PublisherAdRequest.Builder().build());
        }
    }

    /**
     * 加载视频广告
     */
    private void doLoadVideoAd(String advertId) {
        AdLoader.Builder videoAdBuilder = new AdLoader.Builder(BaseApplication.getApplication(), advertId);
        // Video starts muted; otherwise the loader mirrors the unified native path of
        // doLoadCustomAd without a custom template.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build();
        videoAdBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                onAdLoadFail(1202, String.valueOf(errorCode));
            }

            @Override
            public void onAdOpened() {
                onAdClick();
            }
        });
        videoAdBuilder.withNativeAdOptions(adOptions);
        videoAdBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                onAdLoadSuccess(new DFPModelContainer(unifiedNativeAd));
            }
        });
        AdLoader videoAdLoader = videoAdBuilder.build();
        videoAdLoader.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * The template and asset name are not used; any custom click counts as a click.
     */
    final void onCustomClick(NativeCustomTemplateAd template, String name) {
        onAdClick();
    }

    final void onCustomLoaded(NativeCustomTemplateAd customTemplateAd) {
        onAdLoadSuccess(new DFPModelContainer(customTemplateAd));
    }

    /**
     * 设置跳转数据
     */
    private void setCallData(NativeCustomTemplateAd customTemplateAd) {
        // Reads the text assets "callType", "callToUrl" and "adId", turning empty values into
        // null. In the URL every "mt_time_dfp" becomes the current time in milliseconds and every
        // "mt_gaid_dfp" becomes mGaid when known. Example: "a?t=mt_time_dfp&g=mt_gaid_dfp" with
        // mGaid "abc" becomes "a?t=<millis>&g=abc"; with mGaid null the g part keeps
        // "mt_gaid_dfp".
        if (customTemplateAd != null) {
            mAdData.setAction(TextUtils.isEmpty(customTemplateAd.getText("callType")) ? null : customTemplateAd.getText("callType").toString());
            String originUrl = TextUtils.isEmpty(customTemplateAd.getText("callToUrl")) ? null : customTemplateAd.getText("callToUrl").toString();
            TestLog.log("原始Url:" + originUrl);
            String afterReplaceUrl = originUrl;
            if (!TextUtils.isEmpty(originUrl)) {
                afterReplaceUrl = originUrl.replace("mt_time_dfp", System.currentTimeMillis() + "");
                if (!TextUtils.isEmpty(mGaid)) {
                    afterReplaceUrl = afterReplaceUrl.replace("mt_gaid_dfp", mGaid);
                }
            }
            TestLog.log("替换后Url:" + afterReplaceUrl);
            mAdData.setUrl(afterReplaceUrl);
            mAdData.setAdId(TextUtils.isEmpty(customTemplateAd.getText("adId"))?null:customTemplateAd.getText("adId").toString());
        }
    }

    /**
     * banner广告如果能直接返回就按标准模式显示
     */
    private void showBannerAd(BaseAdView baseAdView, DFPModelContainer adContainer) {
        // nativeAdView stays null when the view is not a NativeAdView, and that null is passed on
        // to onAdShowSuccess.
        NativeAdView nativeAdView = null;
        if (baseAdView instanceof NativeAdView) {
            nativeAdView = (NativeAdView) baseAdView;
        }
        // Same three-step preparation as the other show helpers: inflate the layout, attach it,
        // then remove the previous ad's content.
        baseAdView.inflateContentView();
        baseAdView.addContentView();
        baseAdView.removeOldAdContentView();
        AdView googleAdView = adContainer.getAdView();
        if (googleAdView != null) {
            if ("banner".equals(mPlatform.getType())) {
                // Empties baseAdView's children so the AdView, centred horizontally, is the only
                // content attached here.
                baseAdView.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                baseAdView.addThirdPartyNativeAdView(googleAdView, params);
                onAdShowSuccess(adContainer, nativeAdView);
            } else if ("banner_300*250".equals(mPlatform.getType())) {
                //300*250
                onAdShowSuccess(adContainer, nativeAdView, googleAdView);
            }
        } else {
            // Reached when the container came from a custom template, for example a banner_300*250
            // placement loaded with a custom id.
            onAdShowFailed(1001, "Banner控件不存在");
        }
    }

    /**
     * 获取设备的广告标识符
     */
    public String getIdThread(Context context) {
        AdvertisingIdClient.Info advertisingIdInfo = null;
        String id = null;
        try {
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException | GooglePlayServicesNotAvailableException e) {
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        if (advertisingIdInfo != null) {
            id = advertisingIdInfo.getId();
        }
        return id;
    }

    /**
     * 横幅广告,满屏展示
     */
    private void showFullBanner(Context context, final BaseAdView baseAdView, final NativeCustomTemplateAd customTemplateAd) {
        if (context != null && baseAdView != null && customTemplateAd != null) {
            try {
                Drawable drawable = customTemplateAd.getImage("gadImage").getDrawable();
                baseAdView.inflateContentView();
                baseAdView.addContentView();
                baseAdView.removeOldAdContentView();
                RelativeLayout rlContainer = baseAdView.getRlContainer();
                ImageView backgroundImageView = new ImageView(context);
                backgroundImageView.setImageDrawable(drawable);
                rlContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customTemplateAd.performClick("gadImage");
                    }
                });
                backgroundImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customTemplateAd.performClick("gadImage");
                    }
                });
                customTemplateAd.recordImpression();
                onAdShowSuccess(customTemplateAd, baseAdView, backgroundImageView);
            } catch (Exception e) {
                onAdShowFailed(1005, "加载不存在的dfp字段");
            }
        }
    }

    /**
     * 显示闪屏广告
     */
    private void showLaunchAd(Context context, final BaseAdView baseAdView, final NativeCustomTemplateAd customTemplateAd) {
        if (context != null && baseAdView != null && customTemplateAd != null) {
            try {
                NativeAdView nativeAdView = null;
                if (baseAdView instanceof NativeAdView) {
                    nativeAdView = (NativeAdView) baseAdView;
                }
                Drawable drawable = customTemplateAd.getImage("gadImage").getDrawable();
                // getText returns null for a missing asset, so toString throws and the ad is
                // reported as failed rather than shown without a type.
                String platformAdType = customTemplateAd.getText("adType").toString();
                int adType = 0;
                if (!TextUtils.isEmpty(platformAdType)) {
                    adType = Integer.parseInt(platformAdType);
                }
                baseAdView.inflateContentView();
                baseAdView.addContentView();
                baseAdView.removeOldAdContentView();
                RelativeLayout rlContainer = baseAdView.getRlContainer();
                ImageView ivAdChoices = baseAdView.getIvAdChoices();
                ImageView tvAdPlatform = null;
                ImageView foreground = null;
                ImageView background = null;
                if (nativeAdView != null) {
                    tvAdPlatform = nativeAdView.getIvBottom();
                    background = nativeAdView.getIvBackground();
                    foreground = nativeAdView.getIvCover();
                }
                ImageView backgroundImageView = null;
                if (background != null) {
                    backgroundImageView = background;
                } else if (foreground != null) {
                    backgroundImageView = foreground;
                }
                if (rlContainer != null) {
                    //是否全屏
                    if (tvAdPlatform != null) {
                        // Only touches the bottom platform view when "fullScreen" is non-empty: 0
                        // or an unparseable value shows it, any other number (for example 1) hides
                        // it.
                        CharSequence fullScreen = customTemplateAd.getText("fullScreen");
                        if (!TextUtils.isEmpty(fullScreen)) {
                            int bgType;
                            try {
                                bgType = Integer.parseInt(fullScreen.toString());
                            } catch (Exception e) {
                                bgType = 0;
                            }
                            if (bgType == BG_TYPE_NO_FULL_SCREEN) {
                                tvAdPlatform.setVisibility(View.VISIBLE);
                            } else {
                                tvAdPlatform.setVisibility(View.GONE);
                            }
                        }
                    }

                    // The drawable, impression and click handler are applied only when an image
                    // view was found; success is still reported below even when none was.
                    if (drawable != null && backgroundImageView != null) {
                        destroyImageLoaderGifAnim(backgroundImageView);
                        backgroundImageView.setImageDrawable(drawable);
                        backgroundImageView.setVisibility(View.VISIBLE);
                        customTemplateAd.recordImpression();
                        backgroundImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customTemplateAd.performClick("gadImage");
                            }
                        });
                    }
                }
                if (ivAdChoices != null) {
                    ivAdChoices.setVisibility(adType == 0 ? View.GONE : View.VISIBLE);
                }
                onAdShowSuccess(customTemplateAd, baseAdView);
            } catch (Exception e) {
                onAdShowFailed(1005, "加载不存在的dfp字段");
            }
        }
    }

    /**
     * 显示信息流广告
     */
    private void showNative(Context context, final BaseAdView baseAdView, final NativeCustomTemplateAd customTemplateAd) {
        if (context != null && baseAdView != null && customTemplateAd != null) {
            baseAdView.inflateContentView();
            baseAdView.addContentView();
            baseAdView.removeOldAdContentView();
            RelativeLayout rlContainer = baseAdView.getRlContainer();
            TextView tvTitle = baseAdView.getTvTitle();
            TextView tvContent = baseAdView.getTvContent();
            TextView tvButton = baseAdView.getTvButton();
            ImageView ivIcon = baseAdView.getIvIcon();
            ImageView ivCover = baseAdView instanceof NativeAdView ? ((NativeAdView) baseAdView).getIvCover() : null;
            View cornerImg = baseAdView.getViewPlatformAdChoices();
            ImageView ivAdChoices = baseAdView.getIvAdChoices();
            Drawable coverDrawable = null;
            try {
                coverDrawable = customTemplateAd.getImage("gadImage").getDrawable();
            } catch (Exception e) {

            }
            Drawable logoDrawable = null;
            try {
                logoDrawable = customTemplateAd.getImage("logo").getDrawable();
            } catch (Exception e) {

            }
            String title = TextUtils.isEmpty(customTemplateAd.getText("headLine")) ? null : customTemplateAd.getText("headLine").toString();
            String content = TextUtils.isEmpty(customTemplateAd.getText("describe")) ? null : customTemplateAd.getText("describe").toString();
            String buttonText = TextUtils.isEmpty(customTemplateAd.getText("callTitle")) ? null : customTemplateAd.getText("callTitle").toString();
            // Set before validation, so the listener remains on the container even when it is then
            // hidden.
            rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customTemplateAd.performClick("gadImage");
                }
            });
            if (tvTitle != null && TextUtils.isEmpty(title)) {
                onAdShowFailed(1012, "展示title失败");
                rlContainer.setVisibility(View.GONE);
            } else if (tvContent != null && TextUtils.isEmpty(content)) {
                onAdShowFailed(1012, "展示content失败");
                rlContainer.setVisibility(View.GONE);
            } else if (ivIcon != null && logoDrawable == null) {
                onAdShowFailed(1012, "展示logo失败");
                rlContainer.setVisibility(View.GONE);
            } else if (ivCover != null && coverDrawable == null) {
                onAdShowFailed(1012, "展示gadImage失败");
                rlContainer.setVisibility(View.GONE);
            } else if (tvButton != null && TextUtils.isEmpty(buttonText)) {
                onAdShowFailed(1012, "展示callTitle失败");
                rlContainer.setVisibility(View.GONE);
            } else {
                // Reaching here means every view present has its value, so each block fills and
                // reveals its view; views absent from the layout are skipped.
                if (tvTitle != null && !TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                    tvTitle.setVisibility(View.VISIBLE);
                }
                if (tvContent != null && !TextUtils.isEmpty(content)) {
                    tvContent.setText(content);
                    tvContent.setVisibility(View.VISIBLE);
                }
                if (ivIcon != null && logoDrawable != null) {
                    ivIcon.setVisibility(View.VISIBLE);
                    ivIcon.setImageDrawable(logoDrawable);
                }
                if (ivCover != null && coverDrawable != null) {
                    ivCover.setVisibility(View.VISIBLE);
                    ivCover.setImageDrawable(coverDrawable);
                    ivCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customTemplateAd.performClick("gadImage");
                        }
                    });
                }
                if (tvButton != null && !TextUtils.isEmpty(buttonText)) {
                    tvButton.setText(buttonText);
                    tvButton.setVisibility(View.VISIBLE);
                    tvButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button performs a click on the "logo" asset, while the container
                            // and cover click "gadImage".
                            customTemplateAd.performClick("logo");
                        }
                    });
                }
                if (ivAdChoices != null) {
                    ivAdChoices.setVisibility(View.VISIBLE);
                }
                // The platform corner view is hidden in favour of the AdChoices icon shown above.
                if (cornerImg != null) {
                    cornerImg.setVisibility(View.GONE);
                }
                customTemplateAd.recordImpression();
                onAdShowSuccess(customTemplateAd, baseAdView);
            }
        }
    }

    /**
     * 视频广告显示
     */
    private void showVideo(Context context, final BaseAdView baseAdView, final UnifiedNativeAd unifiedNativeAd) {
        if (context != null && baseAdView != null && unifiedNativeAd != null) {
            NativeAdView nativeAdView = null;
            if (baseAdView instanceof NativeAdView) {
                nativeAdView = (NativeAdView) baseAdView;
            }
            if (nativeAdView != null) {
                baseAdView.inflateContentView();
                baseAdView.separateContentView();
                baseAdView.removeOldAdContentView();
                RelativeLayout rlContainer = baseAdView.getRlContainer();
                UnifiedNativeAdView googleNativeAdView = new UnifiedNativeAdView(context);
                if (rlContainer != null) {
                    googleNativeAdView.addView(rlContainer);
                }
                unifiedNativeAd.getVideoController();
                MediaView google_mediaView = null;
                View mediaView = nativeAdView.getGoogleMediaView();
                // The media view is registered only if the layout supplies a real MediaView;
                // otherwise null is passed to onAdShowSuccess.
                if (mediaView != null && mediaView instanceof MediaView) {
                    google_mediaView = (MediaView) mediaView;
                    google_mediaView.setVisibility(View.VISIBLE);
                    googleNativeAdView.setMediaView(google_mediaView);
                }
                //载入google广告
                googleNativeAdView.setNativeAd(unifiedNativeAd);
                nativeAdView.addGoogleNativeAdView(googleNativeAdView);
                onAdShowSuccess(unifiedNativeAd, baseAdView, google_mediaView);
            }
        }
    }
}
