/*
 * Serves image ads from a locally cached collection, kept in a static field and mirrored as JSON
 * on disk under KEY_CACHE. setMtData merges freshly fetched ads with the stored "showed" flags,
 * saves them and prefetches their pictures. doLoadAdvert then picks one ad on a worker thread, and
 * doShowAdvert draws it through Glide, firing show and click tracker URLs. Reads and writes of the
 * static collection all hold the MTAdManager.class monitor, which the static synchronized methods
 * also use. Interstitial ads are refused outright with fixed error codes.
 */
package com.renvozo.hwbusinesskit.core.mt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.mt.bean.HWBusinessMtAd;
import com.renvozo.hwbusinesskit.core.mt.bean.HWBusinessMtAdCollection;
import com.renvozo.hwbusinesskit.core.utils.DateUtil;
import com.renvozo.hwbusinesskit.core.utils.DiskCacheUtil;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MTAdManager extends BaseAdManager<HWBusinessMtAd, Object> {
    private static final String KEY_CACHE = "mt_ad_data";

    /**
     * Multiplier that turns the ads' second-based start and end times into milliseconds, e.g. an
     * end time of 60 becomes 60000.
     */
    private static final long ONE_MILLISECOND = 1000L;

    /**
     * Shared by every instance and filled lazily from disk. It is reset to null only by
     * clearMtAdData.
     */
    private static HWBusinessMtAdCollection mMTAdCollection;

    /**
     * Always false, because doLoadInterstitialAdvert never loads anything.
     */
    @Override
    protected boolean isInterstitialAdPrepared() {
        return false;
    }

    @Override
    protected void doLoadAdvert(final Context context) {
        // Disk reading and JSON parsing run off the caller's thread as a slow task. The result is
        // reported through onAdLoadSuccess or onAdLoadFail from that worker thread.
        HwbThreadExecutor.executorSlowTask(new AbsNamedRunnable("LoadMtAdTask") {
            @Override
            public void execute() {
                // This is the same monitor that setMtData, clearMtAdData and recordAdShowed use,
                // so the collection cannot be swapped or rewritten while an ad is being chosen.
                synchronized (MTAdManager.class) {
                    // Once setMtData or an earlier load has filled the field, disk is not read
                    // again.
                    if (mMTAdCollection == null) {
                        mMTAdCollection = getLocalData();
                    }

                    if (mMTAdCollection != null) {
                        ArrayList<HWBusinessMtAd> adList =
                                getAdsByType(mMTAdCollection, mAdSlot.getMt_ad_type());
                        if (adList != null) {
                            HWBusinessMtAd adToShow =
                                    getAdToShow(mMTAdCollection, mAdSlot.getMt_ad_type());
                            if (adToShow != null) {
                                TestLog.log("美图待展示广告id：" + adToShow.getId());
                                // The ad's own loading_time becomes the display duration before
                                // success is reported, so listeners see the right value.
                                mAdData.setShowTimeSecond(adToShow.getLoading_time());
                                onAdLoadSuccess(adToShow);
                                return;
                            }
                        }
                    }
                }
                // Reached when there is no cached data, the slot type is not "launch_ad", or
                // getAdToShow finds nothing.
                onAdLoadFail(1205, "无缓存广告");
            }
        });
    }

    @Override
    protected void doLoadInterstitialAdvert(Context activity) {
        onAdLoadFail(1209, "未支持插屏广告");
    }

    @Override
    protected void doShowInterstitialAdvert() {
        onAdShowFailed(1012, "未支持插屏广告");
    }

    @Override
    protected void setExpirationTime() {
        // Zero is stored as the expiration time.
        mExpirationTime = 0;
    }

    @Override
    public void destroyInterstitialAd() {
        // Do nothing.
    }

    @Override
    protected void doShowAdvert(Context activity, BaseAdView adView, final HWBusinessMtAd adObject) {
        // Any missing argument returns silently, with no show-failed callback.
        if (activity == null || adView == null || adObject == null) {
            return;
        }
        // Ad id, action and URL are copied into mAdData before any view work, so they are set even
        // if the picture later fails to load.
        mAdData.setAction(String.valueOf(adObject.getAfter_action()));
        mAdData.setAdId(String.valueOf(adObject.getId()));
        mAdData.setUrl(adObject.getUrl());
        mAdData.setAdType("brand");
        // A plain BaseAdView gives no picture controls, which leads to the 1006 failure further
        // down.
        final NativeAdView nativeAdView = adView instanceof NativeAdView ? (NativeAdView) adView : null;


        adView.inflateContentView();
        adView.addContentView();
        // The view is inflated, added and cleared of the old ad before its controls are looked up
        // below.
        adView.removeOldAdContentView();

        // find controls.
        ImageView ivBottom;
        ImageView ivAdChoices = adView.getIvAdChoices(); // 可能为空
        ImageView ivCover = null;
        ImageView ivBackground = null;
        if (nativeAdView != null) {
            ivBackground = nativeAdView.getIvBackground(); // 背景图
            ivCover = nativeAdView.getIvCover(); // 完整展示的图片
            ivBottom = nativeAdView.getIvBottom(); // 底栏
        } else {
            ivBottom = null;
        }

        // 隐藏ivAdChoices
        if (ivAdChoices != null) {
            ivAdChoices.setVisibility(View.GONE);
        }

        // 占位控件ivBottom不展示
        if (ivBottom != null) {
            ivBottom.setVisibility(View.GONE);
        }

        // 判断渲染图片模式
        final ImageView ivPicContainer;
        // The background view wins over the cover view when a layout provides both.
        if (ivBackground != null) { // 填充模式
            ivPicContainer = ivBackground;
        } else if (ivCover != null) { // 还原模式
            ivPicContainer = ivCover;
        } else {
            ivPicContainer = null;
        }

        if (ivPicContainer != null) {
            // ivPicContainer can only be non-null when nativeAdView is non-null, so this
            // dereference cannot hit null.
            nativeAdView.setVisibility(View.VISIBLE);
            ivPicContainer.setVisibility(View.VISIBLE);
            ivPicContainer.setOnClickListener(v -> {
                accessTrackerUrl(adObject.getBlock_click());
                onAdClick();
            });
            TestLog.logGlide("MTAdManager", "load():thread = " + Thread.currentThread().getName() + ", url = " + adObject.getPicture());
            // The current activity is preferred only while it is still alive and not finishing;
            // otherwise the context passed in is used for the Glide request.
            GlideUtil.show((mCurrentActivity != null && mCurrentActivity.get() != null && !mCurrentActivity.get().isFinishing()) ?
                            mCurrentActivity.get() : activity,
                    adObject.getPicture(),
                    ivPicContainer, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            TestLog.logGlide("MTAdManager", "doShowAdvert()->onLoadFailed(): e = " + e);
                            onAdShowFailed(1010, "图片加载失败");
                            // Returning false leaves Glide's default handling of the failure in
                            // place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            TestLog.logGlide("MTAdManager", "doShowAdvert()->onResourceReady():drawable = " + drawable);
                            // The ad counts as shown only once its picture is ready. The shown
                            // flag is then stored asynchronously, which moves the rotation in
                            // getAdToShow forward.
                            recordAdShowed(adObject.getId());
                            onAdShowSuccess(adObject, adView);
                            accessTrackerUrl(adObject.getBlock_show());
                            // Returning false lets Glide still place the drawable into the image
                            // view.
                            return false;
                        }
                    });
        } else {
            onAdShowFailed(1006, "图片控件不存在");
        }
    }

    /**
     * Fire-and-forget GET to a tracking URL; a null or empty URL is skipped. Failures are ignored,
     * and each response is closed so its body is released.
     */
    private void accessTrackerUrl(String trackerUrl) {
        if (!TextUtils.isEmpty(trackerUrl)) {
            Request request = new Request.Builder()
                    .url(trackerUrl)
                    .build();
            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //do nothing.
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        }
    }

    private static void cacheAdPicture(List<HWBusinessMtAd> adList) {
        if (adList != null) {
            for (HWBusinessMtAd ad : adList) {
                // Pictures are only downloaded into Glide's cache here. getAdToShow later checks
                // that cache with hasCached.
                GlideUtil.downloadOnly(ad.getPicture());
            }
        }
    }

    /**
     * Nested search by id that copies each local ad's showed flag onto the matching online ad, so
     * the rotation survives a data refresh. Online ads with no local match keep their own flag.
     * With duplicate local ids, the first match wins.
     */
    private static void compareOnlineAndLocal(List<HWBusinessMtAd> localAdList, List<HWBusinessMtAd> onlineAdList) {
        if (onlineAdList == null || localAdList == null) {
            return;
        }
        for (HWBusinessMtAd onlineAd : onlineAdList) {
            for (HWBusinessMtAd localAd : localAdList) {
                if (localAd.getId() == onlineAd.getId()) {
                    onlineAd.setShowed(localAd.isShowed());
                    break;
                }
            }
        }
    }

    /**
     * Does nothing for a null collection or a null launch list, leaving memory and disk unchanged.
     * The merge must read the old disk copy before it is overwritten below.
     */
    public static synchronized void setMtData(HWBusinessMtAdCollection adCollection) {
        if (adCollection == null || adCollection.getLaunchAds() == null) {
            return;
        }
        TestLog.log("更新美图开屏广告缓存数据");
        List<HWBusinessMtAd> onlineLaunchAdList = adCollection.getLaunchAds();
        HWBusinessMtAdCollection local = getLocalData();
        if (local != null) {
            List<HWBusinessMtAd> localLaunchAdList = (local.getLaunchAds());
            compareOnlineAndLocal(localLaunchAdList, onlineLaunchAdList);
        }
        //同步更新内存缓存数据
        mMTAdCollection = adCollection;
        //缓存数据为本地
        DiskCacheUtil.cacheStringOnCurrentThread(false, SingleInstanceUtil.getGson().toJson(adCollection), KEY_CACHE);
        //同步下载缓存图片
        cacheAdPicture(onlineLaunchAdList);
    }

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed. The parse error is only
     * logged.
     */
    private static HWBusinessMtAdCollection getLocalData() {
        String jsonStr = DiskCacheUtil.getCachedString(false, KEY_CACHE);
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        Gson gson = SingleInstanceUtil.getGson();
        HWBusinessMtAdCollection adCollection = null;
        try {
            adCollection = gson.fromJson(jsonStr, HWBusinessMtAdCollection.class);
        } catch (Exception e) {
            TestLog.log(e);
            return null;
        }
        return adCollection;
    }

    /**
     * Only the type "launch_ad" maps to a list; any other type yields null.
     */
    private ArrayList<HWBusinessMtAd> getAdsByType(HWBusinessMtAdCollection adCollection, String adType) {
        if (adCollection == null) {
            return null;
        }
        ArrayList<HWBusinessMtAd> adList = null;
        if ("launch_ad".equals(adType)) {
            adList = adCollection.getLaunchAds();
        }
        return adList;
    }

    /**
     * Rotates through valid ads. Example: A is shown, B is unshown but has no cached picture, C is
     * unshown and cached. B is marked shown and failed and its download restarts, and C is
     * returned. If every valid ad had been shown, all flags are cleared first. Flags change on the
     * shared objects, but they are written to disk only by recordAdShowed.
     */
    private HWBusinessMtAd getAdToShow(HWBusinessMtAdCollection adCollection, String adType) {
        if (adCollection == null) {
            return null;
        }
        ArrayList<HWBusinessMtAd> adList = getAdsByType(adCollection, adType);
        if (adList == null || adList.isEmpty()) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        boolean allShowed = true;
        for (HWBusinessMtAd ad : adList) {
            if (!isIgnoreAd(ad, currentTime)) {
                if (!ad.isShowed()) {
                    allShowed = false;
                }
            }
        }
        // An empty set of valid ads also leaves allShowed true. The loops below then find nothing
        // and null is returned.
        if (allShowed) {
            for (HWBusinessMtAd ad : adList) {
                if (!isIgnoreAd(ad, currentTime)) {
                    ad.setShowed(false);
                }
            }
        }
        for (HWBusinessMtAd ad : adList) {
            if (!isIgnoreAd(ad, currentTime)) {
                if (!ad.isShowed()) {
                    if (GlideUtil.hasCached(ad.getPicture())) {
                        TestLog.logGlide("MTAdManager", "getAdToShow():未展示-有缓存 url = " + ad.getPicture());
                        ad.setShowFailed(false);
                        return ad;
                    } else {
                        TestLog.logGlide("MTAdManager", "getAdToShow():未展示-无缓存 url = " + ad.getPicture());
                        ad.setShowFailed(true);
                        // Marking the ad as shown skips it until the next reset, giving its
                        // picture time to download.
                        ad.setShowed(true);
                        GlideUtil.downloadOnly(ad.getPicture());
                        TestLog.log("广告图片未加载完成，重新尝试下载图片，广告id:" + ad.getId() + ", 图片地址：" + ad.getPicture());
                    }
                }
            }
        }
        // Fallback pass: if no unshown ad has a cached picture, the first valid ad that did not
        // fail and has a cached picture is reused.
        for (HWBusinessMtAd ad : adList) {
            if (!isIgnoreAd(ad, currentTime)) {
                if (!ad.isShowFailed()) {
                    if (GlideUtil.hasCached(ad.getPicture())) {
                        TestLog.logGlide("MTAdManager", "getAdToShow():已展示-有缓存 url = " + ad.getPicture());
                        ad.setShowFailed(false);
                        return ad;
                    }
                }
            }
        }
        return null;
    }

    /**
     * An ad is ignored when its end time has passed or its start time is still ahead. A value of 0
     * disables that bound.
     */
    private boolean isIgnoreAd(HWBusinessMtAd ad, long currentTime) {
        //当前时间超过结束时间，则本条广告无效,时间单位为秒，转换为毫秒进行计算
        if (ad.getEndTime() != 0 && DateUtil.compareTimestamp(ad.getEndTime() * ONE_MILLISECOND, currentTime) < 0) {
            TestLog.log("广告：" + ad.getId() + "已过截止时间，略过");
            return true;
            //广告未到开始时间，则本条广告无效，时间单位为秒，转换为毫秒进行计算
        } else if (ad.getShowTime() != 0 && DateUtil.compareTimestamp(ad.getShowTime() * ONE_MILLISECOND, currentTime) > 0) {
            TestLog.log("广告：" + ad.getId() + "未到开始时间，略过");
            return true;
        }
        return false;
    }

    /**
     * Looks the ad up by id in the current shared collection; if the collection was cleared in the
     * meantime, nothing happens.
     */
    private void recordAdShowed(final int adId) {
        HwbThreadExecutor.executorFastTask(new AbsNamedRunnable("RecordMtAdShowedTask") {
            @Override
            public void execute() {
                synchronized (MTAdManager.class) {
                    ArrayList<HWBusinessMtAd> adList = getAdsByType(mMTAdCollection, mAdSlot.getMt_ad_type());
                    if (adList != null) {
                        for (HWBusinessMtAd ad : adList) {
                            if (ad.getId() == adId) {
                                ad.setShowed(true);
                                TestLog.logGlide("MTAdManager", "记录已经展示：" + ad.getPicture());
                                // The disk copy is rewritten only while a cache entry exists, so a
                                // show recorded after clearMtAdData does not recreate the removed
                                // data.
                                if (DiskCacheUtil.hasCache(false, KEY_CACHE)) {
                                    DiskCacheUtil.cacheStringOnCurrentThread(false, SingleInstanceUtil.getGson().toJson(mMTAdCollection), KEY_CACHE);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the memory copy and the disk copy under the same lock, so the next load falls through
     * to the 1205 failure.
     */
    public static synchronized void clearMtAdData() {
        TestLog.log("线上无美图开屏广告，清除本地缓存和内存缓存数据");
        mMTAdCollection = null;
        DiskCacheUtil.removeCacheOnCurrentThread(false, KEY_CACHE);
    }
}
