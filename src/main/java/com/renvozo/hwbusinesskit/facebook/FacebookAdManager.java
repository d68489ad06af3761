/*
 * Loads and shows Facebook Audience Network ads for one platform slot. The slot's type string
 * picks the format: "banner" gives a fixed-height banner view, "native_banner" a native banner,
 * and any other value a full native ad; an interstitial is loaded and shown separately. Each load
 * method builds the SDK object and attaches a listener that forwards click, load and error events
 * to the base manager's callbacks, with every load error reported as code 1202. In debug builds,
 * configured test devices are registered before loading. The banner view is kept in mAdView
 * between load and show, and destroyNativeAd releases both it and the loaded native ad.
 */
package com.renvozo.hwbusinesskit.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook广告管理类
 */
public class FacebookAdManager extends BaseAdManager<Ad, com.facebook.ads.InterstitialAd> {

    /**
     * Fallback cover size handed to resizeFacebookMediaView when a native ad reports no cover
     * image; 1200 by 630 is a ratio of about 1.9 to 1.
     */
    private static final int COVER_IMAGE_WIDTH = 1200; //1200
    private static final int COVER_IMAGE_HEIGHT = 630; //630

    //FB的banner广告对象
    private AdView mAdView;

    @Override
    protected void doLoadAdvert(Context context) {
        // An empty advert ID returns without loading and without calling onAdLoadFail, so no load
        // callback fires at all.
        String advertId = getAdvertId();
        if (TextUtils.isEmpty(advertId)) {
            return;
        }
        // Any type other than "banner" or "native_banner", including a null type, falls through to
        // the full native ad.
        if ("banner".equals(mPlatform.getType())) {
            doLoadBannerAd(context, advertId);
        } else if ("native_banner".equals(mPlatform.getType())) {
            doLoadNativeBannerAd(context, advertId);
        } else {
            doLoadNativeAd(context, advertId);
        }
    }

    private void doLoadBannerAd(Context context, String advertId) {
        // BANNER_HEIGHT_50 fixes the banner at 50 dp high with the width left to the SDK.
        mAdView = new AdView(context, advertId, AdSize.BANNER_HEIGHT_50);
        // 新建监听器并且指派。
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClicked(Ad ad) {
                FacebookAdManager.this.onAdClick();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FacebookAdManager.this.onAdLoadSuccess(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError e) {
                // Load errors map to code 1202 carrying the SDK's error message text.
                FacebookAdManager.this.onAdLoadFail(1202, e.getErrorMessage());
            }
        });
        // 加载Banner的广告
        mAdView.loadAd();
    }


    /**
     * The native ad is held only by its listener until onAdLoadSuccess receives it; the texts
     * shown later are read again from the ad itself in doShowNativeAd.
     */
    private void doLoadNativeAd(Context context, String advertId) {
        com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, advertId);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onAdClicked(Ad ad) {
                FacebookAdManager.this.onAdClick();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Drops callbacks whose ad is not the exact object this listener was created for,
                // so a late event from another request cannot fill mAdData.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                com.facebook.ads.NativeAd nad = (com.facebook.ads.NativeAd) ad;
                // Advertiser name, body and call-to-action text are copied into the shared mAdData
                // before success is reported, so success handlers already see them.
                mAdData.setTitle(nad.getAdvertiserName());
                mAdData.setContent(nad.getAdBodyText());
                mAdData.setBtnText(nad.getAdCallToAction());
                FacebookAdManager.this.onAdLoadSuccess(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError e) {
                FacebookAdManager.this.onAdLoadFail(1202, e.getErrorMessage());
            }
        });

        // AdSettings is static SDK state, so test devices are added before loadAd and only in a
        // debug config with a non-empty list.
        if (MTHWBusinessConfig.isDebug() && HWBusinessSDK.getFacebookTestDevices() != null && !HWBusinessSDK.getFacebookTestDevices().isEmpty()) {
            AdSettings.addTestDevices(HWBusinessSDK.getFacebookTestDevices());
        }
        // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media before reporting the
        // load.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Same flow as doLoadNativeAd but with a NativeBannerAd, which later registers without a
     * MediaView.
     */
    private void doLoadNativeBannerAd(Context context, String advertId) {
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, advertId);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                FacebookAdManager.this.onAdClick();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                NativeBannerAd banner = (NativeBannerAd) ad;
                mAdData.setTitle(banner.getAdvertiserName());
                mAdData.setContent(banner.getAdBodyText());
                mAdData.setBtnText(banner.getAdCallToAction());
                FacebookAdManager.this.onAdLoadSuccess(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError e) {
                FacebookAdManager.this.onAdLoadFail(1202, e.getErrorMessage());
            }
        });
        if (MTHWBusinessConfig.isDebug() && HWBusinessSDK.getFacebookTestDevices() != null && !HWBusinessSDK.getFacebookTestDevices().isEmpty()) {
            AdSettings.addTestDevices(HWBusinessSDK.getFacebookTestDevices());
        }
        nativeBannerAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Unlike doLoadAdvert, the advert ID is not checked for emptiness here, and each call replaces
     * mInterstitialAd with a new object.
     */
    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        // Instantiate an InterstitialAd object.
        mInterstitialAd = new com.facebook.ads.InterstitialAd(context, getAdvertId());
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                FacebookAdManager.this.onAdClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A null adError still reports code 1202, with an empty message.
                FacebookAdManager.this.onAdLoadFail(1202, adError != null ? adError.getErrorMessage() : "");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Success carries no ad object; the loaded ad stays in mInterstitialAd for
                // doShowInterstitialAdvert.
                FacebookAdManager.this.onInterstitialAdLoadSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                FacebookAdManager.this.onAdClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        if (MTHWBusinessConfig.isDebug() && HWBusinessSDK.getFacebookTestDevices() != null && !HWBusinessSDK.getFacebookTestDevices().isEmpty()) {
            AdSettings.addTestDevices(HWBusinessSDK.getFacebookTestDevices());
        }
        // load the ad
        mInterstitialAd.loadAd();
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, Ad ad) {
        // Any null argument returns without calling onAdShowFailed, so the caller gets neither a
        // success nor a failure callback.
        if (context == null || baseAdView == null || ad == null) {
            return;
        }

        // Dispatch mirrors doLoadAdvert, so the ad must come from the matching load branch; the
        // casts in the show methods expect that type.
        if ("banner".equals(mPlatform.getType())) {
            doShowBannerAd(context, baseAdView, ad);
        } else if ("native_banner".equals(mPlatform.getType())) {
            doShowNativeBannerAd(context, baseAdView, ad);
        } else {
            doShowNativeAd(context, baseAdView, ad);
        }
    }

    private void doShowBannerAd(Context context, BaseAdView baseAdView, Ad ad) {
        // The banner comes from mAdView, not from the ad argument; removeAllViews first clears
        // whatever the host view held before.
        if (mAdView != null) {
            baseAdView.removeAllViews();
            // 广告控件参数
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // 添加Facebook广告布局到直家布局中
            baseAdView.addThirdPartyNativeAdView(mAdView, params);
            onAdShowSuccess(ad, baseAdView);
        } else {
            onAdShowFailed(1001, "Banner控件不存在");
        }
    }

    /**
     * Order matters: unregisterView drops any earlier registration of this ad, then the template
     * is inflated and added, and the old template removed. Only IllegalStateException is turned
     * into failure code 1006; other exceptions propagate.
     */
    private void doShowNativeAd(Context context, BaseAdView baseAdView, Ad ad) {
        try {
            NativeAdView nativeAdView = null;
            // With a plain BaseAdView, the cover image, bottom image, media view and icon view all
            // stay null and only the text views are filled.
            if (baseAdView instanceof NativeAdView) {
                nativeAdView = (NativeAdView) baseAdView;
            }
            // 获取原生广告内容填充进去
            final com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) ad;
            nativeAd.unregisterView();
            //打平模版
            baseAdView.inflateContentView();
            //添加模版中的View到BaseAdView中
            baseAdView.addContentView();
            //删掉以前打平的原生广告模版
            baseAdView.removeOldAdContentView();

            ImageView ivAdImage = null;
            ImageView ivBottom = null;
            // Facebook需要的特定控件
            RelativeLayout rlContainer = baseAdView.getRlContainer();
            TextView tvTitle = baseAdView.getTvTitle();
            TextView tvContent = baseAdView.getTvContent();
            TextView tvButton = baseAdView.getTvButton();
            View viewPlatformAdChoices = baseAdView.getViewPlatformAdChoices();
            ImageView ivAdChoices = baseAdView.getIvAdChoices();
            AdIconView facebookAdIconView = null;
            MediaView facebookMediaView = null;
            if (nativeAdView != null) {
                ivAdImage = nativeAdView.getIvCover();
                ivBottom = nativeAdView.getIvBottom();
                View mediaView = nativeAdView.getFacebookMediaView();
                // A template view that is not an SDK MediaView is ignored, which leads to a new
                // MediaView being created below.
                if (mediaView != null && mediaView instanceof MediaView) {
                    facebookMediaView = (MediaView) mediaView;
                }
                View iconView = nativeAdView.getFacebookAdIconView();
                if (iconView != null && iconView instanceof AdIconView) {
                    facebookAdIconView = (AdIconView) iconView;
                }
            }

            // Collects only the views that exist in the template; these become the clickable areas
            // passed to the SDK.
            List<View> clickableViewsList = new ArrayList<>();
            if (tvTitle != null) {
                tvTitle.setText(nativeAd.getAdvertiserName());
                clickableViewsList.add(tvTitle);
                tvTitle.setVisibility(View.VISIBLE);
            }

            // The button is filled and made clickable only when the ad has a call to action;
            // otherwise it keeps the template's state.
            if (tvButton != null && nativeAd.hasCallToAction()) {
                tvButton.setText(nativeAd.getAdCallToAction());
                clickableViewsList.add(tvButton);
                tvButton.setVisibility(View.VISIBLE);
            }

            if (tvContent != null) {
                tvContent.setText(nativeAd.getAdBodyText());
                clickableViewsList.add(tvContent);
                tvContent.setVisibility(View.VISIBLE);
            }

            if (facebookAdIconView != null) {
                clickableViewsList.add(facebookAdIconView);
                facebookAdIconView.setVisibility(View.VISIBLE);
            }

            // With no MediaView in the template, a new one is created so registration still
            // receives a media view. It is placed beside the cover image when the template has one,
            // in place of the one an earlier show put there.
            if (facebookMediaView == null) {
                facebookMediaView = new MediaView(context);
                if (ivAdImage != null && ivAdImage.getParent() instanceof ViewGroup) {
                    ViewGroup coverParent = (ViewGroup) ivAdImage.getParent();
                    // Looks at the slot right after the cover; if the cover is the last child,
                    // getChildAt returns null and nothing is removed. Example: cover at index 2
                    // with an old MediaView at 3, so 3 is removed and the new view is inserted at
                    // 3 using the cover's layout params.
                    View oldMediaView = coverParent.getChildAt(coverParent.indexOfChild(ivAdImage) + 1);
                    if (oldMediaView instanceof MediaView) {
                        coverParent.removeView(oldMediaView);
                    }
                    coverParent.addView(facebookMediaView, coverParent.indexOfChild(ivAdImage) + 1, ivAdImage.getLayoutParams());
                }
            }
            if (facebookMediaView != null) {
                if (nativeAdView != null) {
                    // The SDK cover size drives the resize; with no cover image the 1200 by 630
                    // fallback is used.
                    NativeAdBase.Image adCoverImage = nativeAd.getAdCoverImage();
                    if (adCoverImage != null) {
                        nativeAdView.resizeFacebookMediaView(adCoverImage.getWidth(), adCoverImage.getHeight());
                    } else {
                        nativeAdView.resizeFacebookMediaView(COVER_IMAGE_WIDTH, COVER_IMAGE_HEIGHT);
                    }
                }
                facebookMediaView.setVisibility(View.VISIBLE);
                if (ivAdImage != null) {
                    // INVISIBLE rather than GONE keeps the cover in layout, so the media view
                    // added beside it with the same params keeps the same space.
                    ivAdImage.setVisibility(View.INVISIBLE);
                }
                clickableViewsList.add(facebookMediaView);
            }

            // Without a container, no AdChoices view is added and nothing is registered for
            // clicks, yet success is still reported below.
            if (rlContainer != null) {
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                if (viewPlatformAdChoices != null) {
                    // The placeholder's params are cast to RelativeLayout.LayoutParams, so the
                    // placeholder must sit in a RelativeLayout. The AdChoices view takes its place
                    // in the same parent, and the placeholder is hidden.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPlatformAdChoices.getLayoutParams();
                    baseAdView.addFacebookAdChoices(adChoicesView, (ViewGroup) viewPlatformAdChoices.getParent(), params);
                    viewPlatformAdChoices.setVisibility(View.GONE);
                } else {
                    baseAdView.addFacebookAdChoices(adChoicesView, rlContainer, null);
                }
                if (!clickableViewsList.isEmpty()) {
                    // Registers the container with the media view, the icon view (possibly null)
                    // and the collected clickable views, which lets the SDK track clicks and
                    // impressions.
                    nativeAd.registerViewForInteraction(rlContainer, facebookMediaView, facebookAdIconView, clickableViewsList);
                }
            }
            //显示广告Icon
            if (ivAdChoices != null) {
                ivAdChoices.setVisibility(View.VISIBLE);
            }
            if (ivBottom != null) {
                ivBottom.setVisibility(View.VISIBLE);
            }

            onAdShowSuccess(ad, baseAdView);
        } catch (IllegalStateException ex) {
            onAdShowFailed(1006, ex.getMessage());
        }

    }

    /**
     * Same steps as doShowNativeAd without a cover or media view; only the icon view is taken from
     * a NativeAdView template.
     */
    private void doShowNativeBannerAd(Context context, BaseAdView baseAdView, Ad ad) {
        try {
            NativeAdView nativeAdView = null;
            if (baseAdView instanceof NativeAdView) {
                nativeAdView = (NativeAdView) baseAdView;
            }

            NativeBannerAd banner = (NativeBannerAd) ad;
            banner.unregisterView();
            //打平模版
            baseAdView.inflateContentView();
            //添加模版中的View到BaseAdView中
            baseAdView.addContentView();
            //删掉以前打平的原生广告模版
            baseAdView.removeOldAdContentView();

            ImageView ivBottom = null;
            RelativeLayout rlContainer = baseAdView.getRlContainer();
            TextView tvTitle = baseAdView.getTvTitle();
            TextView tvContent = baseAdView.getTvContent();
            TextView tvButton = baseAdView.getTvButton();
            View viewPlatformAdChoices = baseAdView.getViewPlatformAdChoices();
            ImageView ivAdChoices = baseAdView.getIvAdChoices();
            AdIconView facebookAdIconView = null;
            if (nativeAdView != null) {
                ivBottom = nativeAdView.getIvBottom();
                View iconView = nativeAdView.getFacebookAdIconView();
                if (iconView != null && iconView instanceof AdIconView) {
                    facebookAdIconView = (AdIconView) iconView;
                }
            }

            List<View> clickableViewsList = new ArrayList<>();
            if (tvTitle != null) {
                tvTitle.setText(banner.getAdvertiserName());
                clickableViewsList.add(tvTitle);
                tvTitle.setVisibility(View.VISIBLE);
            }

            if (tvButton != null && banner.hasCallToAction()) {
                tvButton.setText(banner.getAdCallToAction());
                clickableViewsList.add(tvButton);
                tvButton.setVisibility(View.VISIBLE);
            }

            if (tvContent != null) {
                tvContent.setText(banner.getAdBodyText());
                clickableViewsList.add(tvContent);
                tvContent.setVisibility(View.VISIBLE);
            }

            if (facebookAdIconView != null) {
                clickableViewsList.add(facebookAdIconView);
                facebookAdIconView.setVisibility(View.VISIBLE);
            }

            if (rlContainer != null) {

                AdChoicesView adChoicesView = new AdChoicesView(context, banner, true);
                if (viewPlatformAdChoices != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPlatformAdChoices.getLayoutParams();
                    baseAdView.addFacebookAdChoices(adChoicesView, (ViewGroup) viewPlatformAdChoices.getParent(), params);
                    viewPlatformAdChoices.setVisibility(View.GONE);
                } else {
                    baseAdView.addFacebookAdChoices(adChoicesView, rlContainer, null);
                }

                if (!clickableViewsList.isEmpty()) {
                    // Native banners register with the icon view only; there is no media view
                    // argument.
                    banner.registerViewForInteraction(rlContainer, facebookAdIconView, clickableViewsList);
                }
            }

            if (ivAdChoices != null) {
                ivAdChoices.setVisibility(View.VISIBLE);
            }
            if (ivBottom != null) {
                ivBottom.setVisibility(View.VISIBLE);
            }
            onAdShowSuccess(ad, baseAdView);
        } catch (IllegalStateException ex) {
            onAdShowFailed(1006, ex.getMessage());
        }

    }

    @Override
    protected void doShowInterstitialAdvert() {
        // Success is reported right after show() returns; an interstitial that is missing or not
        // yet loaded fails with code 1013.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
            onAdShowSuccess(mInterstitialAd, null);
        } else {
            onAdShowFailed(1013, "插屏广告未准备好");
        }
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    @Override
    public void destroyNativeAd() {
        // Destroys the loaded native ad and the banner view, clearing each field so a second call
        // does nothing, and then lets the base class run its own cleanup.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
            TestLog.log(this + ":NativeAd置空");
        }
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
            TestLog.log(this + ":BannerAd置空");
        }
        super.destroyNativeAd();
    }

    @Override
    public void destroyInterstitialAd() {
        // Destroys and clears the interstitial; unlike destroyNativeAd, it does not call the base
        // method.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

}
