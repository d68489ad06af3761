/*
 * Loads server-to-server ads for an ad slot and hands them to an S2sAdListener. loadAd runs on a
 * task given to HwbThreadExecutor: it first looks in a static in-memory map backed by a disk cache
 * for an ad that is not yet shown, not expired and whose images are already in Glide's cache, and
 * otherwise requests fresh ads over HTTP. Each request is built by getBaseHttpRequest with device
 * and app parameters and signed by addTimestampSecret. The response is parsed with Gson, filtered
 * by filterAndPackingAd and stored by setLocalData; then the first ad is delivered once its image
 * is cached or downloaded, and the rest are preloaded. Interstitial ads skip the cache and are
 * fetched on every call, with one retry when the server returns no data, while recordAdShowed
 * marks a cached ad as shown so later loadAd calls skip it.
 */
package com.renvozo.hwbusinesskit.core.s2s;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sAd;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sAdCollection;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sInterstitialAd;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sInterstitialAdCollection;
import com.renvozo.hwbusinesskit.core.utils.DiskCacheUtil;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Md5Util;
import com.renvozo.library.util.a.AppInfoUtil;
import com.renvozo.library.util.c.DensityUtils;
import com.renvozo.library.util.e.NetUtils;
import com.renvozo.secret.MtSecret;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Every member is static, so callers use the class directly and all slots share the same cache
 * map.
 */
public class S2sAdController {

    /**
     * getBaseHttpRequest picks this URL or the test URL below according to
     * MTHWBusinessConfig.isDebug().
     */
    private static final String S2S_URL = "https://ads.example/s2s/data";
    private static final String S2S_URL_TEST = "http://staging.ads.example/s2s/data";

    /**
     * The slot id is appended to this prefix to form the disk cache key, e.g. slot "home" gives
     * "hw_business_s2s_ad_datahome".
     */
    private static final String KEY_CACHE = "hw_business_s2s_ad_data";
    /**
     * Sent as the preferCounter query parameter, so it is kept as a string.
     */
    private static final String S2S_AD_COUNT = "3";
    /**
     * 40 * 60 * 1000 = 2,400,000 ms, i.e. 40 minutes, added to the current time for interstitial
     * ads from the matching platform.
     */
    private static final long KIIP_AD_EXPIRATION_TIME = 40 * 60 * 1000;//kiip的广告失效时间

    /**
     * 广告位
     */
    public static void loadAd(final AdSlot adSlot, final S2sAdListener adListener) {
        // A null slot or empty slot id fails at once on the caller's thread; every other outcome
        // is reported from inside the executor task.
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())) {
            if (adListener != null) {
                adListener.onFailed("广告位不存在");
            }
            return;
        }

        HwbThreadExecutor.executorSlowTask(new AbsNamedRunnable("LoadS2SAdTask") {
            @Override
            public void execute() {
                //获取本地数据
                S2sAdCollection localS2sAdCollection = getLocalAdData(adSlot.getAd_slot_id());

                // Only a missing collection or a null list goes straight online; an empty list
                // runs the loop zero times and reaches the online request below.
                if (localS2sAdCollection == null || localS2sAdCollection.getData() == null) {
                    //在线刷新，获取广告
                    loadOnlineAd(adSlot, adListener);

                } else {
                    ArrayList<S2sAd> data = localS2sAdCollection.getData();
                    for (S2sAd ad : data) {
                        // An expiration of 0 counts as never expiring, see isUnexpired.
                        if (ad.isShowed() || !isUnexpired(ad.getExpiration_time())) {
                            TestLog.log("id为：" + ad.getAd_id() + "的广告已展示或已过期");
                            continue;
                        }

                        // The first ad that passes wins and ends the method; the check may also
                        // start caching a video file as a side effect.
                        if (checkAdResourceAvailable(ad)) {
                            TestLog.logGlide("S2sAdController", "loadAd():广告有缓存 " +
                                    ad.getAd_id());
                            if (adListener != null) {
                                adListener.onLoaded(ad);
                            }
                            return;
                        }

                        TestLog.logGlide("S2sAdController", "loadAd():广告无缓存 " +
                                ad.getAd_id());

                        TestLog.log("id为：" + ad.getAd_id() + "的广告资源未下载成功");
                    }
                    //在线刷新，获取广告
                    loadOnlineAd(adSlot, adListener);
                }
            }
        });
    }

    /**
     * 广告是否未失效
     *
     * @return true：未失效
     */
    private static boolean isUnexpired(long expirationTime) {
        // Both sides are in milliseconds: filterAndPackingAd converts server seconds before ads
        // are stored. E.g. 0 gives true, and an expiration one ms in the past gives false.
        return (expirationTime == 0 || System.currentTimeMillis() <= expirationTime);
    }

    /**
     * 在线刷新，获取广告
     */
    private static void loadOnlineAd(AdSlot adSlot, S2sAdListener adListener) {
        TestLog.log("开始获取线上s2s广告数据，广告位：" + adSlot.getAd_slot_id());

        // The app id is checked before the request is built, because getBaseHttpRequest reads the
        // same key for the softid parameter.
        String appId = MTHWBusinessConfig.getPlatformAppKey("s2s_app_id");
        if (TextUtils.isEmpty(appId)) {
            if (adListener != null) {
                adListener.onFailed("未设置s2s AppId");
            }
            return;
        }

        HttpRequest baseHttpRequest = getBaseHttpRequest(adSlot.getAd_slot_id());
        // Appends token, secret and timestamp to the request that getBaseHttpRequest has already
        // filled.
        addTimestampSecret(baseHttpRequest);

        HttpResponse httpResponse;
        try {
            // Any exception from execute is reported as a fetch failure, and the cached data for
            // the slot is left unchanged.
            httpResponse = HttpClient.getInstance().execute(baseHttpRequest);
        } catch (Exception e) {
            TestLog.log(e);
            if (adListener != null) {
                adListener.onFailed("s2s服务器数据获取异常");
            }
            return;
        }
        // httpResponse may still be null here; analyzeOnlineData reports that case as a failure.
        analyzeOnlineData(adSlot, httpResponse, adListener);
    }

    /**
     * 广告位（插屏广告）
     */
    public static void loadInterstitialAd(final AdSlot adSlot, final S2sAdListener adListener) {
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())) {
            if (adListener != null) {
                adListener.onFailed("广告位不存在");
            }
            return;
        }

        // Unlike loadAd, no local data is read, so every call makes a new server request.
        HwbThreadExecutor.executorSlowTask(new AbsNamedRunnable("LoadS2SInterstitialAdTask") {
            @Override
            public void execute() {
                //在线刷新，获取插屏广告
                loadOnlineInterstitialAd(adSlot, adListener, 0);
            }
        });
    }

    /**
     * 在线刷新，获取插屏广告
     *
     * @param extra 0：非加载失败重试
     *              1：广告返回数据为空重试
     */
    private static void loadOnlineInterstitialAd(AdSlot adSlot, S2sAdListener adListener, int extra) {
        // With no listener there is nobody to report to, so no request is made at all.
        if (adListener == null) {
            return;
        }

        TestLog.log("开始获取线上s2s插屏广告数据，广告位：" + adSlot.getAd_slot_id());

        String appId = MTHWBusinessConfig.getPlatformAppKey("s2s_app_id");
        if (TextUtils.isEmpty(appId)) {
            adListener.onFailed("未设置s2s AppId");
            return;
        }

        int screenWidth = DensityUtils.getScreenWidth();
        int screenHeight = DensityUtils.getScreenHeight();
        // E.g. a 1080 by 1920 screen gives "1080x1920".
        String resolution = screenWidth + "x" + screenHeight;

        HttpRequest baseHttpRequest = getBaseHttpRequest(adSlot.getAd_slot_id());
        baseHttpRequest.addQueryParam("resolution", resolution);
        // Sends 0 for a first request and 1 for the single retry after an empty response.
        baseHttpRequest.addQueryParam("extra", String.valueOf(extra));
        addTimestampSecret(baseHttpRequest);

        HttpResponse httpResponse;
        try {
            httpResponse = HttpClient.getInstance().execute(baseHttpRequest);
        } catch (Exception e) {
            TestLog.log(e);
            adListener.onFailed("s2s服务器数据获取异常");
            return;
        }
        // extra is passed on so the parser can allow at most one retry.
        analyzeOnlineInterstitialAdData(adSlot, httpResponse, adListener, extra);
    }

    /**
     * 获取基本http请求
     */
    private static HttpRequest getBaseHttpRequest(String ad_slot_id) {
        HttpRequest baseHttpRequest = new HttpRequest();
        baseHttpRequest.setUrl(MTHWBusinessConfig.isDebug() ? S2S_URL_TEST : S2S_URL);
        baseHttpRequest.addQueryParam("softid", MTHWBusinessConfig.getPlatformAppKey("s2s_app_id"));
        baseHttpRequest.addQueryParam("slotid", ad_slot_id);
        baseHttpRequest.addQueryParam("preferCounter", S2S_AD_COUNT);
        baseHttpRequest.addQueryParam("gaid", MTHWBusinessConfig.getGaid());
        baseHttpRequest.addQueryParam("brand", DensityUtils.getDeviceBrand());
        baseHttpRequest.addQueryParam("model", DensityUtils.getDeviceModel());
        baseHttpRequest.addQueryParam("os", S2S_OS_ANDROID);
        baseHttpRequest.addQueryParam("osv", DensityUtils.getOsVersion());
        baseHttpRequest.addQueryParam("language", Locale.getDefault().toString());
        baseHttpRequest.addQueryParam("area", MTHWBusinessConfig.getCountryCode());
        baseHttpRequest.addQueryParam("network", NetUtils.isWifi(BaseApplication.getApplication()) ? "wifi" : "mobile");
        baseHttpRequest.addQueryParam("appversion", AppInfoUtil.getAppVersionName());
        // "1" when the user limits ad tracking, otherwise "0".
        baseHttpRequest.addQueryParam("dnt", MTHWBusinessConfig.isIsLimitAdTrackingEnabled() ? "1" : "0");
        if (MTHWBusinessConfig.isIsLimitAdTrackingEnabled()){
            TestLog.log("用户限制广告跟踪");
        }

        //性别字段作为传参给服务器端
        String userGender = MTHWBusinessConfig.getUserGender();
        baseHttpRequest.addQueryParam("gender", userGender);

        return baseHttpRequest;
    }

    /**
     * Value of the os query parameter set in getBaseHttpRequest.
     */
    private static final String S2S_OS_ANDROID = "android";

    /**
     * 添加时间戳和密文信息
     */
    private static void addTimestampSecret(HttpRequest baseHttpRequest) {
        // The millisecond timestamp is sent as the token and is also the text given to
        // MtSecret.DesEnCrypt.
        String timestamp = String.valueOf(System.currentTimeMillis());
        baseHttpRequest.addQueryParam("token", timestamp);
        String md5 = Md5Util.encode(timestamp);
        // Takes the characters at indices 2, 4, 7, 9, 12 and 22 of the MD5 text, so the encoded
        // string must be at least 23 characters long or charAt throws.
        char checkSecret1 = md5.charAt(2);
        char checkSecret2 = md5.charAt(4);
        char checkSecret3 = md5.charAt(7);
        char checkSecret4 = md5.charAt(9);
        char checkSecret5 = md5.charAt(12);
        char checkSecret6 = md5.charAt(22);
        // A second clock read: the hour text and the timestamp parameter come from this value,
        // while the token and secret input come from the first, so they may differ by a few
        // milliseconds.
        long currentTimeMillis = System.currentTimeMillis();
        // "HH" always yields two digits, 00 to 23, in GMT+08, so the six MD5 characters plus the
        // hour give an 8-character key, e.g. "…07" at 7 o'clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String hourText = simpleDateFormat.format(new Date(currentTimeMillis));
        String secret = MtSecret.DesEnCrypt(timestamp,
                "" + checkSecret1 + checkSecret2 + checkSecret3 + checkSecret4 + checkSecret5 + checkSecret6 + hourText);
        baseHttpRequest.addQueryParam("secret", secret);
        // Sent in whole seconds by integer division, e.g. 123456 ms becomes 123.
        baseHttpRequest.addQueryParam("timestamp", String.valueOf(currentTimeMillis / 1000));
    }

    /**
     * 解析在线返回的广告数据（插屏广告）
     */
    private static void analyzeOnlineInterstitialAdData(AdSlot adSlot, HttpResponse httpResponse, S2sAdListener adListener, int extra) {
        if (adListener == null) {
            return;
        }

        // A null response means the HTTP client returned no result, not an exception.
        if (httpResponse == null) {
            adListener.onFailed("s2s服务器数据异常，广告位：" + adSlot.getAd_slot_id() + "，无响应内容");
            return;
        }

        S2sInterstitialAdCollection onlineS2sInterstitialAdCollection;
        try {
            String content = httpResponse.getBodyString();
            TestLog.log("s2s服务端返回数据，广告位：" + adSlot.getAd_slot_id() + "，内容：" + content);
            // A parse exception and a null result are both reported with the same parse failure
            // message.
            onlineS2sInterstitialAdCollection = SingleInstanceUtil.getGson().fromJson(content, S2sInterstitialAdCollection.class);
        } catch (Exception e) {
            TestLog.log(e);
            adListener.onFailed("s2s服务器数据解析异常");
            return;
        }

        if (onlineS2sInterstitialAdCollection == null) {
            adListener.onFailed("s2s服务器数据解析异常");
            return;
        }

        // Any non-zero code counts as failure, whatever data came with it.
        if (onlineS2sInterstitialAdCollection.getCode() != 0) {
            adListener.onFailed("s2s服务器数据解析异常");
            return;
        }

        S2sInterstitialAd adData = onlineS2sInterstitialAdCollection.getData();
        if (adData == null) {
            // A success code with no data triggers one more request with extra=1. If that request
            // also returns no data, the load fails.
            if (extra == 1) {
                adListener.onFailed("s2s服务器数据异常");
                return;
            }
            // Calls itself once with extra = 1; because the check above stops at extra == 1, this
            // recursion is at most one level deep.
            loadOnlineInterstitialAd(adSlot, adListener, 1);
            return;
        }

        //kiip的插屏广告设置失效时间
        if ("kiip_api".equals(onlineS2sInterstitialAdCollection.getPlatform())) {
            adData.setExpiration_time(System.currentTimeMillis() + KIIP_AD_EXPIRATION_TIME);
        }

        // Called on the same thread as the request, inside the executor task.
        adListener.onInterstitialAdLoaded(adData);
    }

    /**
     * 在线刷新，获取广告时，对广告的检查和封装
     */
    private static void filterAndPackingAd(AdSlot adSlot, S2sAdCollection onlineS2sAdCollection) {
        // Ads to drop are collected first and removed after the loop, because removing from the
        // list inside a for-each loop would throw ConcurrentModificationException.
        ArrayList<S2sAd> adList = onlineS2sAdCollection.getData();
        if (adList != null) {
            ArrayList<S2sAd> removeAdList = new ArrayList<>();
            for (S2sAd ad : adList) {
                //移除广告位不支持的广告类型
                if (!adSlot.containsType(ad.getAd_type())) {
                    removeAdList.add(ad);
                    continue;
                }

                //不支持 interstitial 类型
                if ("interstitial".equals(ad.getAd_type())) {
                    removeAdList.add(ad);
                    continue;
                }

                //返回的过期时间为秒级时间戳，乘以1000转为毫秒，以便与System.currentTimeMillis()比较
                if (ad.getExpiration_time() != 0) {
                    ad.setExpiration_time(ad.getExpiration_time() * 1000);
                }

            }
            // removeAll matches by equals(), so this relies on the list holding the same objects
            // that were collected.
            adList.removeAll(removeAdList);
        }
    }

    /**
     * 解析在线返回的广告数据
     */
    private static void analyzeOnlineData(AdSlot adSlot, HttpResponse httpResponse, S2sAdListener adListener) {
        if (httpResponse == null) {
            if (adListener != null) {
                adListener.onFailed("s2s服务器数据异常，广告位：" + adSlot.getAd_slot_id() + "，无响应内容");
            }
            return;
        }

        S2sAdCollection onlineS2sAdCollection;
        try {
            String content = httpResponse.getBodyString();
            TestLog.log("s2s服务端返回数据，广告位：" + adSlot.getAd_slot_id() + "，内容：" + content);
            onlineS2sAdCollection = SingleInstanceUtil.getGson().fromJson(content, S2sAdCollection.class);
        } catch (Exception e) {
            TestLog.log(e);
            if (adListener != null) {
                adListener.onFailed("s2s服务器数据解析异常");
            }
            return;
        }

        if (onlineS2sAdCollection == null) {
            if (adListener != null) {
                adListener.onFailed("s2s服务器数据解析异常");
            }
            return;
        }

        //筛选出符合广告位广告类型的广告
        filterAndPackingAd(adSlot, onlineS2sAdCollection);

        ArrayList<S2sAd> s2sAdList = onlineS2sAdCollection.getData();
        if (s2sAdList == null || s2sAdList.isEmpty()) {
            if (adListener != null) {
                adListener.onFailed("s2s服务器数据异常");
            }
            return;
        }

        //缓存广告位广告
        setLocalData(adSlot.getAd_slot_id(), onlineS2sAdCollection);

        // Only the first ad is delivered; the others only get their images preloaded.
        S2sAd s2sAd = s2sAdList.get(0);

        //检查第一个广告的资源是否已缓存
        if (checkAdResourceAvailable(s2sAd)) {
            TestLog.logGlide("S2sAdController", "analyzeOnlineData():广告有缓存 " +
                    s2sAd.getAd_id());
            //回调
            if (adListener != null) {
                adListener.onLoaded(s2sAd);
            }
        } else {
            TestLog.logGlide("S2sAdController", "analyzeOnlineData():广告无缓存 " +
                    s2sAd.getAd_id());
            //下载展示的广告图片
            downloadAdImg(s2sAd, adListener, true);
        }

        //预加载其余广告的图片
        preloadAdImg(s2sAdList);
    }

    /**
     * 预加载广告图片
     */
    private static void preloadAdImg(ArrayList<S2sAd> s2sAdList) {
        if (s2sAdList == null) {
            return;
        }

        for (S2sAd ad : s2sAdList) {
            if (ad != null) {
                //异步预加载
                if (!checkAdResourceAvailable(ad)) {
                    TestLog.logGlide("S2sAdController", "preloadAdImg():无缓存所以进行预加载");
                    downloadAdImg(ad, null, false);
                }
            }
        }
    }

    /**
     * 下载广告图片
     *
     * @param sync 是否同步下载
     */
    @SuppressWarnings("all")
    private static void downloadAdImg(final S2sAd ad, final S2sAdListener adListener, boolean sync) {
        TestLog.log("下载广告图片和视频"
                + "-广告类型：" + ad.getAd_type()
                + " 是否同步下载：" + sync
                + " 广告视频链接：" + ad.getVideo_url());
        // Both callbacks return true, which in Glide means the event is handled and the target is
        // not notified.
        RequestListener<File> requestListener = new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                TestLog.logGlide("S2sAdController", "downloadAdImg()->onLoadFailed()");
                if (adListener != null) {
                    adListener.onFailed("s2s广告图片下载失败");
                }
                return true;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                TestLog.logGlide("S2sAdController", "downloadAdImg()->onResourceReady():file = " + resource);
                if (adListener != null) {
                    adListener.onLoaded(ad);
                }
                return true;
            }
        };

        // Only one download per type carries the listener: for native the logo downloads silently
        // and only the image result is reported. Interstitial and unknown types download nothing
        // and never call the listener.
        if ("native".equals(ad.getAd_type())) {
            GlideUtil.downloadOnly(ad.getLogo_url());
            GlideUtil.downloadOnly(ad.getImage_url(), requestListener);
        } else if ("banner".equals(ad.getAd_type())) {
            GlideUtil.downloadOnly(ad.getLogo_url(), requestListener);
        } else if ("brand".equals(ad.getAd_type())) {
            GlideUtil.downloadOnly(ad.getImage_url(), requestListener);
        } else if ("interstitial".equals(ad.getAd_type())) {
            //插屏广告数据由出现时向服务器请求获取，此处无需请求
        } else if ("video".equals(ad.getAd_type())) {
            GlideUtil.downloadOnly(ad.getImage_url(), requestListener);
            // A video ad reports on its thumbnail image only; the video file is cached separately
            // and its result is never reported.
            if (!hasVideoCache(ad)) {
                cacheVideo(ad);
            }
        }
    }

    /**
     * 检查广告的UI资源是否已存在缓存
     */
    private static boolean checkAdResourceAvailable(S2sAd ad) {
        // Null, interstitial and unknown types all count as not cached.
        if (ad == null) {
            return false;
        }

        boolean hasCached = false;
        if ("native".equals(ad.getAd_type())) {
            // Native ads need both logo and image cached; banner needs only the logo and brand
            // only the image.
            hasCached = GlideUtil.hasCached(ad.getLogo_url()) && GlideUtil.hasCached(ad.getImage_url());
        } else if ("banner".equals(ad.getAd_type())) {
            hasCached = GlideUtil.hasCached(ad.getLogo_url());
        } else if ("brand".equals(ad.getAd_type())) {
            hasCached = GlideUtil.hasCached(ad.getImage_url());
        } else if ("interstitial".equals(ad.getAd_type())) {
            //插屏广告数据由出现时向服务器请求获取，此处无需请求
        } else if ("video".equals(ad.getAd_type())) {
            // Checking a video ad also starts caching the video file when it is missing, even
            // though the result depends only on the thumbnail.
            if (!hasVideoCache(ad)) {
                cacheVideo(ad);
            }

            //获取视频缩略图状态
            hasCached = GlideUtil.hasCached(ad.getImage_url());
        }
        return hasCached;
    }

    /**
     * 是否存在视频缓存
     *
     * @param ad 广告数据
     * @return true：有缓存
     */
    private static boolean hasVideoCache(S2sAd ad) {
        // An empty video URL counts as no cache without querying DiskCacheUtil.
        return !TextUtils.isEmpty(ad.getVideo_url()) && DiskCacheUtil.hasCache(false, ad.getVideo_url());
    }

    /**
     * 缓存视频资源
     */
    private static void cacheVideo(S2sAd ad) {
        if ("video".equals(ad.getAd_type()) && !TextUtils.isEmpty(ad.getVideo_url())) {
            // With the Wi-Fi-only setting on and no Wi-Fi, nothing is cached and no one is told.
            if (MTHWBusinessConfig.isWifiOnly()) {
                //仅WiFi下缓存视频
                if (NetUtils.isWifi(BaseApplication.getAppContext())) {
                    DiskCacheUtil.cacheUrlOnThread(false, ad.getVideo_url());
                }
            } else {
                DiskCacheUtil.cacheUrlOnThread(false, ad.getVideo_url());
            }
        }
    }

    /**
     * Keyed by slot id; an entry is filled from disk on the first read for that slot and replaced
     * by setLocalData after each online load.
     */
    private static Map<String, S2sAdCollection> mS2sAdCollections = new HashMap<>();

    /**
     * 获取本地广告数据
     */
    @Nullable
    private static S2sAdCollection getLocalAdData(String adSlotId) {
        if (TextUtils.isEmpty(adSlotId)) {
            return null;
        }

        S2sAdCollection adCollection = mS2sAdCollections.get(adSlotId);
        if (adCollection == null) {
            try {
                // Gson returns null for null JSON input, so a slot with no disk entry yields null.
                String oldCache = DiskCacheUtil.getCachedString(false, KEY_CACHE + adSlotId);
                Gson gson = SingleInstanceUtil.getGson();
                adCollection = gson.fromJson(oldCache, S2sAdCollection.class);
                // A null value is stored as well, so map.get keeps returning null and disk is read
                // again on every call until setLocalData fills the entry.
                mS2sAdCollections.put(adSlotId, adCollection);
            } catch (Exception e) {
                // On an exception nothing is stored, so the next call tries the disk again.
                TestLog.log(e);
                return null;
            }
        }
        return adCollection;
    }

    /**
     * 记录广告已展示
     */
    public static void recordAdShowed(String adSlotId, S2sAd showedAd) {
        if (TextUtils.isEmpty(adSlotId)) {
            return;
        }

        S2sAdCollection s2sAdCollection = getLocalAdData(adSlotId);
        if (s2sAdCollection == null) {
            return;
        }

        ArrayList<S2sAd> data = s2sAdCollection.getData();
        if (data == null) {
            return;
        }

        // Ads are matched by non-empty id; the first matching ad not yet shown is updated, and the
        // method returns.
        for (S2sAd ad : data) {
            if (TextUtils.isEmpty(ad.getAd_id())) {
                continue;
            }

            if (ad.getAd_id().equals(showedAd.getAd_id())) {
                if (!ad.isShowed()) {
                    // This object is the one held in the map, so in-memory readers see the flag at
                    // once.
                    ad.setShowed(true);
                    // Disk is rewritten only when an entry for the slot already exists, keeping
                    // the disk copy in step with the map.
                    if (DiskCacheUtil.hasCache(false, KEY_CACHE + adSlotId)) {
                        DiskCacheUtil.cacheStringOnCurrentThread(false,
                                SingleInstanceUtil.getGson().toJson(s2sAdCollection), KEY_CACHE + adSlotId);
                    }
                    return;
                }
            }
        }
    }

    /**
     * 对比在线和本地
     * <p>
     * 主要是设置状态
     */
    private static void compareOnlineAndLocal(ArrayList<S2sAd> onlineAdList, ArrayList<S2sAd> localAdList) {
        // For each local ad, each online ad with the same non-empty id copies its shown flag onto
        // it; with several matches the last one wins, and the loops cost local size times online
        // size comparisons.
        if (localAdList == null) {
            return;
        }

        if (onlineAdList == null) {
            return;
        }

        for (S2sAd localAd : localAdList) {
            for (S2sAd onlineAd : onlineAdList) {
                String onlineAdId = onlineAd.getAd_id();
                if (TextUtils.isEmpty(onlineAdId)) {
                    continue;
                }

                if (onlineAdId.equals(localAd.getAd_id())) {
                    localAd.setShowed(onlineAd.isShowed());
                }
            }
        }
    }

    /**
     * 设置广告在本地记录
     */
    private static void setLocalData(String adSlotId, S2sAdCollection s2sAdCollection) {
        // An empty id or null collection leaves both the map and the disk unchanged.
        if (TextUtils.isEmpty(adSlotId) || s2sAdCollection == null) {
            return;
        }

        // The map is updated first, then the JSON is written on the calling thread, which in
        // loadAd is the executor task.
        mS2sAdCollections.put(adSlotId, s2sAdCollection);
        //存缓存
        DiskCacheUtil.cacheStringOnCurrentThread(false, SingleInstanceUtil.getGson().toJson(s2sAdCollection), KEY_CACHE + adSlotId);
    }
}
