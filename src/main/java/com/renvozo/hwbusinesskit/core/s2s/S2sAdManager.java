/*
 * Loads and renders ads from the server-to-server network on top of BaseAdManager's load and show
 * lifecycle. The two load methods ask S2sAdController for an ad and pass the result to the base
 * callbacks. The interstitial ad stays in mInterstitialAd until destroyInterstitialAd clears it.
 * doShowAdvert fills a NativeAdView with text and images and reports success once the main image
 * is ready, or at once for a banner with no image view; it then fires the impression tracker URLs
 * and sets up click handling. doShowInterstitialAdvert opens AdBrowerActivity and subscribes to
 * EventBus, so that the activity's destroyed event for the same slot reports the close and ends
 * the subscription.
 */
package com.renvozo.hwbusinesskit.core.s2s;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sAd;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sInterstitialAd;
import com.renvozo.hwbusinesskit.core.utils.DiskCacheUtil;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.web.AdBrowerActivity;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 自有网盟广告统一入口<br/>
 */
public class S2sAdManager extends BaseAdManager<S2sAd, S2sInterstitialAd> {

    /**
     * 注册广告控件触发监听器
     *
     * @param viewList
     * @param listener
     */
    private void registerViewForClick(List<View> viewList, View.OnClickListener listener) {
        // Returns early when there is nothing to register. Each view gets the same listener, which
        // replaces any click listener it had before.
        if (viewList == null || viewList.isEmpty() || listener == null) {
            return;
        }
        for (View v : viewList) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * 请求访问广告统计链接
     *
     * @param urls
     */
    private void accessTrackerUrls(ArrayList<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // A new client is built on every call. Each non-empty URL is requested asynchronously and
        // the result is ignored, so failures are dropped silently. Closing the response in
        // onResponse releases its connection.
        OkHttpClient okHttpClient = new OkHttpClient();
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            Request request = new Request.Builder().url(url).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        }
    }


    /**
     * 销毁插屏广告对象
     */
    @Override
    public void destroyInterstitialAd() {
        // Clearing the reference is enough, because isInterstitialAdPrepared only checks for
        // non-null.
        mInterstitialAd = null;
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return mInterstitialAd != null;
    }

    /**
     * 设置广告有效期
     */
    @Override
    protected void setExpirationTime() {
        // When both ads are set, the interstitial's expiration wins because it is assigned second.
        // When neither is set, mExpirationTime keeps its previous value.
        if (mNativeAd != null) {
            mExpirationTime = mNativeAd.getExpiration_time();
        }
        if (mInterstitialAd != null) {
            mExpirationTime = mInterstitialAd.getExpiration_time();
        }
    }

    /**
     * 实际的加载广告操作，各SDK广告差异化实现
     *
     * @param context
     */
    @Override
    protected void doLoadAdvert(final Context context) {
        // Only onLoaded matters here. Title, body and call-to-action text are copied into mAdData
        // before onAdLoadSuccess, so the base lifecycle sees them. Failures are reported with code
        // 1202, the same code the interstitial path uses.
        S2sAdController.loadAd(mAdSlot, new S2sAdListener() {

            @Override
            public void onLoaded(S2sAd ad) {
                mAdData.setTitle(ad.getTitle());
                mAdData.setContent(ad.getBody());
                mAdData.setBtnText(ad.getCall_title());
                onAdLoadSuccess(ad);
            }

            @Override
            public void onInterstitialAdLoaded(S2sInterstitialAd ad) {

            }

            @Override
            public void onFailed(String errorMsg) {
                onAdLoadFail(1202, errorMsg);
            }
        });
    }

    /**
     * 实际的加载插屏广告操作，各SDK广告差异化实现
     *
     * @param context
     */
    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        // Only onInterstitialAdLoaded matters here. The ad is stored before
        // onInterstitialAdLoadSuccess, so isInterstitialAdPrepared already returns true when the
        // base class is told.
        S2sAdController.loadInterstitialAd(mAdSlot, new S2sAdListener() {

            @Override
            public void onLoaded(S2sAd ad) {

            }

            @Override
            public void onInterstitialAdLoaded(S2sInterstitialAd ad) {
                mInterstitialAd = ad;
                onInterstitialAdLoadSuccess();
            }

            @Override
            public void onFailed(String errorMsg) {
                onAdLoadFail(1202, errorMsg);
            }

        });
    }

    /**
     * 实际的广告展示渲染操作
     *
     * @param context
     * @param adView  广告显示容器
     */
    @Override
    protected void doShowAdvert(final Context context, final BaseAdView adView, final S2sAd adModel) {
        // A missing argument returns without any success or failure callback.
        if (context == null || adView == null || adModel == null) {
            return;
        }
        //广告埋点需要的数据
        mAdData.setAdId(adModel.getAd_id());
        mAdData.setSubPlatform(adModel.getPlatform());
        mAdData.setAdType(adModel.getAd_type());

        // Precondition: adView must be a NativeAdView, or this cast throws ClassCastException.
        NativeAdView nativeAdView = (NativeAdView) adView;

        /********* 记录广告展示事件 ***********/
        S2sAdController.recordAdShowed(mAdSlotId, adModel);

        // The show event is recorded before any view work, so it is counted even when the type
        // check or the image load below fails.
        adView.inflateContentView(); //初始化广告容器布局
        adView.addContentView(); //添加广告容器布局到上一级容器中
        adView.removeOldAdContentView(); //移除上次添加的广告信息布局
        List<View> clickViewList = new ArrayList<>(); //注册广告点击事件的控件列表
        ImageView backgroundImageView = null; //需要加载图片和显示的控件

        // Native, banner and video ads share the text layout. Each title, button, content or icon
        // view that exists is filled, made visible and added to the click list; missing views are
        // skipped. The cover view becomes the image that decides success.
        if ("native".equals(adModel.getAd_type()) || "banner".equals(adModel.getAd_type())
                || "video".equals(adModel.getAd_type())) {
            adView.setVisibility(View.VISIBLE);
            TextView tvTitle = adView.getTvTitle();
            TextView tvContent = adView.getTvContent();
            TextView tvButton = adView.getTvButton();
            ImageView iconImageView = adView.getIvIcon();
            backgroundImageView = nativeAdView.getIvCover();
            if (tvTitle != null) {
                tvTitle.setText(adModel.getTitle());
                clickViewList.add(tvTitle);
                tvTitle.setVisibility(View.VISIBLE);
            }
            if (tvButton != null) {
                tvButton.setText(adModel.getCall_title());
                clickViewList.add(tvButton);
                tvButton.setVisibility(View.VISIBLE);
            }
            if (tvContent != null) {
                tvContent.setText(adModel.getBody());
                clickViewList.add(tvContent);
                tvContent.setVisibility(View.VISIBLE);
            }
            if (iconImageView != null) {
                // Glide uses the current activity while its weak reference still holds one, and
                // otherwise falls back to the passed context.
                GlideUtil.show(mCurrentActivity != null
                        && mCurrentActivity.get() != null ? mCurrentActivity.get() : context, adModel.getLogo_url(), iconImageView, null);
                clickViewList.add(iconImageView);
                iconImageView.setVisibility(View.VISIBLE);
            }
        } else if ("brand".equals(adModel.getAd_type())) {
            adView.setVisibility(View.VISIBLE);
            ImageView brandImageView = nativeAdView.getIvCover();
            ImageView brandBackgroundView = nativeAdView.getIvBackground();
            // A brand ad has no text views. The background view is preferred, and the cover view
            // is used when there is no background view.
            backgroundImageView = brandBackgroundView == null ? brandImageView : brandBackgroundView;
        } else {
            // Any other type, including a null type, fails with 1005 and returns before any click
            // listener is registered.
            onAdShowFailed(1005, "s2s广告类型不匹配");
            return;
        }

        ImageView mBottomBar = nativeAdView.getIvBottom();
        if (mBottomBar != null) {
            mBottomBar.setVisibility(View.VISIBLE);
        }
        ImageView mAdChoices = adView.getIvAdChoices();
        if (mAdChoices != null) {
            mAdChoices.setVisibility(View.VISIBLE);
        }

        // With an image view, success or failure is reported later from the Glide callback, not in
        // this method.
        if (backgroundImageView != null) {
            adView.setVisibility(View.VISIBLE);
            GlideUtil.show(mCurrentActivity != null
                    && mCurrentActivity.get() != null ? mCurrentActivity.get() : context, adModel.getImage_url(), backgroundImageView, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    TestLog.logGlide("S2sAdManager", "doShowAdvert()->onLoadFailed(): e = " + e);
                    onAdShowFailed(1010, "图片加载失败");
                    // Returning false lets Glide go on with its default failure handling on the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    TestLog.logGlide("S2sAdManager", "doShowAdvert()->onResourceReady():" + "drawable = " + drawable);
                    // Impression trackers fire only after the image has actually loaded, so a
                    // failed image is never counted as an impression.
                    onAdShowSuccess(adModel, adView);
                    accessTrackerUrls(adModel.getImpression_urls()); //访问广告统计链接，用来统计广告显示次数

                    //视频素材，拿到图片下载成功的回调后回调缓存通知，开始播放视频
                    if ("video".equals(adModel.getAd_type())) {
                        NativeAdView nativeAdViewVideo = (NativeAdView) adView;
                        DiskCacheUtil.setUrlCacheListener(nativeAdViewVideo);
                        nativeAdViewVideo.startPlayVideo(adModel.getVideo_url());
                    }
                    return false;
                }
            });
            backgroundImageView.setVisibility(View.VISIBLE);
            clickViewList.add(backgroundImageView);
        } else {
            // Without an image view, a banner counts as shown with text only, while native and
            // video ads fail with 1006. In both cases the click listener below is still
            // registered.
            if ("banner".equals(adModel.getAd_type())) {
                adView.setVisibility(View.VISIBLE);
                onAdShowSuccess(adModel, adView);
                accessTrackerUrls(adModel.getImpression_urls()); //访问广告统计链接，用来统计广告显示次数
            } else {
                onAdShowFailed(1006, "图片控件不存在");
            }
        }

        //注册广告控件触发事件
        registerViewForClick(clickViewList, v -> {
            // Each click fires the click trackers and onAdClick before launching. The call URL
            // opens through ACTION_VIEW, and FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
            // start it. Any exception, such as having no app to handle the URL, is only logged.
            accessTrackerUrls(adModel.getClick_urls()); //访问广告统计链接，用来统计广告点击次数
            onAdClick();

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(adModel.getCall_url()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (Exception e) {
                TestLog.log(e);
            }
        });
    }

    /**
     * 实际的插屏广告展示渲染操作
     */
    @Override
    protected void doShowInterstitialAdvert() {
        // Needs a loaded interstitial with a non-empty body URL and a live current activity;
        // otherwise it fails with 1013.
        if (mInterstitialAd == null
                || TextUtils.isEmpty(mInterstitialAd.getBody_url())
                || mCurrentActivity == null
                || mCurrentActivity.get() == null) {
            onAdShowFailed(1013, "插屏广告未准备好");
            return;
        }
        try {
            // The subscription starts before the activity does, so its destroyed event cannot be
            // missed. The guard prevents a second registration, which EventBus rejects with an
            // exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            Activity currentActivity = mCurrentActivity.get();
            Intent intent = new Intent(currentActivity, AdBrowerActivity.class);
            // The slot id is sent back in the destroyed event, and onMessageEvent matches it to
            // tell this manager's browser apart from others.
            intent.putExtra("URL", mInterstitialAd.getBody_url());
            intent.putExtra("AD_SLOT_ID", mAdSlotId);
            currentActivity.startActivity(intent);
            // Success is reported right after startActivity, with no view because the ad shows in
            // its own activity.
            onAdShowSuccess(mInterstitialAd, null);
        } catch (ActivityNotFoundException exception) {
            // Undoes the registration above so the manager is not left subscribed when the
            // activity is not declared.
            EventBus.getDefault().unregister(this);
            onAdShowFailed(1006, "No declared AdBrowerActivity in AndroidManifest.xml");
        }
    }

    /**
     * Runs on the main thread. Only an event for this slot reports the close and unsubscribes;
     * events for other slots are ignored and the subscription stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdBrowerActivity.AdBrowerActivityDestroyedEvent event) {
        if (TextUtils.isEmpty(mAdSlotId)) {
            return;
        }
        if (mAdSlotId.equals(event.getAdSlotId())) {
            onAdClosed();
            EventBus.getDefault().unregister(this);
        }
    }

}
