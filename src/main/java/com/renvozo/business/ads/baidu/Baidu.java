/*
 * Runs one Baidu native-ad slot inside the CPM framework: it requests an ad from the Baidu SDK,
 * downloads the ad's images, caches the response and, on layout, builds a renderer chosen by the
 * configured ui type. execute either reuses a held or cached NativeResponse (data type 2) or makes
 * a network request (data type 1). A load leads to handleAdLoaded, which starts the image
 * download, and the DownloadCallback methods onSuccess and onError finish the flow. The fields
 * nativeAd, property, request and s2sLoader carry state between these steps, and clear releases
 * them along with the cache entry.
 */
package com.renvozo.business.ads.baidu;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.AdView;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.AnalyticsReporter;
import com.renvozo.business.ads.baidu.layout.BaiduBannerLayout;
import com.renvozo.business.ads.baidu.layout.BaiduFullScreenLayout;
import com.renvozo.business.ads.baidu.layout.BaiduGalleryLayout;
import com.renvozo.business.ads.baidu.layout.BaiduIconLayout;
import com.renvozo.business.ads.baidu.layout.BaiduInterstitialLayout;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.AdsConfigManager;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.request.CpmRequest;
import com.renvozo.business.ads.core.cpm.request.DspProperty;
import com.renvozo.business.ads.core.cpm.generator.CpmNativeGenerator;
import com.renvozo.business.ads.core.cpm.cache.CpmCacheModel;
import com.renvozo.business.ads.core.cpm.cache.CpmCacheManager;
import com.renvozo.business.ads.core.cpm.s2s.S2sLoadCallback;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.dsp.adconfig.StartupDspConfigNode;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.core.material.downloader.DownloadCallback;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloader;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Node;

public class Baidu extends CpmDsp implements DownloadCallback {
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Identifies this slot's cached NativeResponse by dsp name, ad position and preload flag. It
     * is built in the config constructor or lazily in execute.
     */
    private CpmCacheModel.CacheKey cacheKey;
    /**
     * Non-null once a load has started the image download; handleAdLoaded checks it so that a
     * later load callback is ignored.
     */
    private S2sLoadCallback s2sLoader;
    private NativeResponse nativeAd;
    /**
     * requestTime times the image download for material reports, while requestStartTime times the
     * network request for dsp reports.
     */
    private long requestTime;
    private long requestStartTime;
    private CpmNativeGenerator renderer;
    private DspProperty property;
    private CpmRequest request;
    private Context context;

    public Baidu() {
    }

    public Baidu(ConfigInfo.Config config, ICpmCallback cpmCallback) {
        context = AdContext.getApplication();
        mConfig = config;
        mConfigInfo = mConfig.getConfigInfo();
        mCpmCallback = cpmCallback;
        request = (CpmRequest) mConfig.getAbsRequest();
        cacheKey = new CpmCacheModel.CacheKey("baidu", mConfigInfo.getAdPositionId(), mConfigInfo.getUsePreload());
    }

    /**
     * Does nothing once mCpmCallback is null, for example after clear. The reported code becomes
     * -100 when the request was cancelled, while onDspFailure still receives the raw code.
     */
    private void reportError(int errorCode) {
        if (DEBUG) {
            LogUtils.warn("BaiduTAG", "onError cpm = " + mConfig);
        }
        if (mCpmCallback != null) {
            isFinished = true;
            AnalyticsReporter.reportDspResult(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "baidu", requestStartTime, mConfigInfo.getAdPositionId(), isCancel() ? -100 : errorCode, null);
            onDspFailure(errorCode);
        }
    }

    private void handleAdLoaded(NativeResponse nativeRes) {
        if (DEBUG) {
            LogUtils.debug("BaiduTAG", "[onAdLoaded] Available=" + nativeRes.isAdAvailable(context) + ", cpm=" + mConfig);
        }
        mConfig.setNetworkSuccessFlag(true);
        // Proceeds only while running and before any download has started, so a late or repeated
        // load is dropped after the network success flag is set.
        if (isRunning() && s2sLoader == null) {
            nativeAd = nativeRes;

            // showPos is 1 for gallery and icon layouts and 2 for every other ui type, including
            // unknown ones.
            int showPos = 1;
            if ("ui_type_gallery".equals(property.getUiType())) {
                showPos = 1;
            } else if ("ui_type_banner".equals(property.getUiType())) {
                showPos = 2;
            } else if ("ui_type_icon".equals(property.getUiType())) {
                showPos = 1;
            } else if ("ui_type_interstitial".equals(property.getUiType())) {
                showPos = 2;
            } else if ("ui_type_interstitial_full_screen".equals(property.getUiType())) {
                showPos = 2;
            } else {
                showPos = 2;
            }

            s2sLoader = new S2sLoadCallback(this, showPos, "baidu");

            ArrayList<String> imageUrls = new ArrayList<>();
            requestTime = System.currentTimeMillis();

            // The icon URL is skipped for icon layouts and the main image URL for gallery layouts.
            // A banner therefore downloads both, an icon layout only the image, and a gallery only
            // the icon.
            if (!"ui_type_icon".equals(property.getUiType())) {
                imageUrls.add(nativeAd.getIconUrl());
            }

            if (!"ui_type_gallery".equals(property.getUiType())) {
                imageUrls.add(nativeAd.getImageUrl());
            }

            // clear and onTimeout stop this download through s2sLoader.cancel.
            MaterialDownloader.download(imageUrls, false, mConfig.getlruId(), s2sLoader);

            AnalyticsReporter.reportDspResult(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "baidu", requestStartTime, mConfigInfo.getAdPositionId(), isCancel() ? -100 : 200, null);
        }
    }

    /**
     * 初始化property，保存需要的属性。注意：若已存在且有效则直接返回
     */
    private void initProperty(DspNode dspNode) {
        // Keeps a valid existing property, so a second buildRequest does not re-read the node.
        if (property == null || property.isInvalid()) {
            //如果property对象为空或无效
            property = new DspProperty();
            String uiType = null;
            String unitId = null;

            String appid = null;
            if (dspNode != null && dspNode.bundle != null) {
                Collection bundle = dspNode.bundle;
                // Each bundle node is searched for the three keys, and the value found so far is
                // passed back in on every call.
                for (Object aBundle : bundle) {
                    Node child = (Node) aBundle;
                    uiType = XmlUtils.getNodeValue(child, "ui_type", uiType);
                    unitId = XmlUtils.getNodeValue(child, "placement_id", unitId);
                    appid = XmlUtils.getNodeValue(child, "app_id", appid);
                }
            }
            // A key that was never found leaves the matching property setting untouched.
            property.setDspName("baidu");
            if (uiType != null) {
                property.setUiType(uiType);
            }
            if (unitId != null) {
                property.setPlacementId(unitId);
            }
            if (appid != null) {
                property.setAppId(appid);
            }
        }
    }

    @Override
    public void buildRequest(String requestId, String adPositionId, DspNode dspNode) {
        // request is replaced with a fresh object on each call, while property may be the same
        // object reused by initProperty.
        initProperty(dspNode);
        request = new CpmRequest();
        request.setDspClassName("com.renvozo.business.ads.baidu.Baidu");
        request.setPageId(adPositionId);
        request.setAdPositionId(requestId);
        request.setProperty(property);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void clear() {
        // Drops the callback and context, removes the cache entry, and stops the download and the
        // renderer. Afterwards reportError and the success paths do nothing because mCpmCallback
        // is null.
        super.clear();
        if (DEBUG) {
            LogUtils.debug("BaiduTAG", "clear.");
        }
        context = null;
        nativeAd = null;
        mCpmCallback = null;
        CpmCacheManager.getInstance().remove(cacheKey);
        if (s2sLoader != null) {
            s2sLoader.cancel();
        }
        if (renderer != null) {
            renderer.destroy();
        }
    }

    @Override
    public void execute() {
        super.execute();
        if (DEBUG) {
            LogUtils.debug("BaiduTAG", mConfig.getDspName() + " is executing with mCacheKey = " + cacheKey + " nativeAd = " + nativeAd);
        }
        // The no-argument constructor leaves cacheKey null, so it is built here; mConfigInfo must
        // already be set.
        if (cacheKey == null) {
            cacheKey = new CpmCacheModel.CacheKey("baidu", mConfigInfo.getAdPositionId(), mConfigInfo.getUsePreload());
        }

        // When it returns true, isCacheAvailable also fills nativeAd from the cache, so the else
        // branch covers both a held response and a cached one.
        if (nativeAd == null && !isCacheAvailable()) {
            // property may be unset when the instance came from the config constructor. It is then
            // taken from request, which must not be null here.
            if (property == null) {
                property = request.getProperty();
            }
            if (DEBUG) {
                LogUtils.debug("BaiduTAG", "placementId:" + property.getPlacementId());
            }
            if (DEBUG) {
                LogUtils.debug("BaiduTAG", "appId:" + property.getAppId());
            }

            // Data type 1 marks a fresh network load; the else branch uses 2 for a reused
            // response.
            mConfig.setDataType(1);
            request.setDataType(1);
            requestStartTime = System.currentTimeMillis();

            // The app id is registered with the SDK before the native loader is created.
            AdView.setAppSid(context, property.getAppId());

            com.baidu.mobad.feeds.BaiduNative baiduNativeAds = new com.baidu.mobad.feeds.BaiduNative(context, property.getPlacementId(), new com.baidu.mobad.feeds.BaiduNative.BaiduNativeNetworkListener() {
                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    if (DEBUG) {
                        LogUtils.error("BaiduTAG", "onNativeFail reason:" + errorCode.name());
                    }
                    // The enum ordinal is used as the error code.
                    reportError(errorCode.ordinal());
                }

                @Override
                public void onNativeLoad(List<NativeResponse> responses) {
                    // An empty list triggers neither success nor failure here.
                    if (responses.size() > 0) {
                        // onDspDataSuccess is called before handleAdLoaded starts the image
                        // download.
                        onDspDataSuccess();
                        handleAdLoaded(responses.get(0));
                    }
                }
            });

            baiduNativeAds.makeRequest(new com.baidu.mobad.feeds.RequestParameters.Builder()
                    .downloadAppConfirmPolicy(1)
                    .build());

        } else {
            if (request != null) {
                request.setDataType(2);
            }

            // Success is signalled only while a callback is still attached.
            if (mCpmCallback != null) {
                mConfig.setDataType(2);
                mConfig.setMaterialSuccessFlag(true);
                mConfig.setNetworkSuccessFlag(true);
                onDspSuccess();
            }
        }
    }

    public NativeResponse getNativeAd() {
        return nativeAd;
    }

    public DspProperty getProperty() {
        return property;
    }

    @Override
    public DspRequest getRequest() {
        return request;
    }

    @Override
    public CpmRequest getStartupRequest(String cacheId) {
        // Without a configured startup node an empty one is used, so the property gets whatever
        // that node returns by default.
        StartupDspConfigNode speical = AdsConfigManager.getInstance().getStartupDspConfigNode();
        if (speical == null) {
            if (DEBUG) {
                LogUtils.warn("BaiduTAG", "startupDspConfigNode == null !");
            }
            speical = new StartupDspConfigNode();
        }
        // The local request and property shadow the fields, so building a startup request leaves
        // this instance's own state unchanged.
        CpmRequest request = new CpmRequest();
        request.setAdPositionId(AdsConfigManager.getInstance().getStartupAdPositionId());
        request.setPageId("startup_page_id");
        request.setAdType("cpm");
        request.setDspClassName("com.renvozo.business.ads.baidu.Baidu");

        DspProperty property = new DspProperty();
        property.setDspName("baidu");
        property.setAppId(speical.getBaiduAppId());
        property.setPlacementId(speical.getBaiduUnitId());
        property.setUiType(speical.getBaiduUiType());

        request.setProperty(property);
        return request;
    }

    @Override
    public boolean isCacheAvailable() {
        CpmCacheModel.CacheValue cacheValue = CpmCacheManager.getInstance().get(cacheKey);
        // Returns true only for a cached NativeResponse, and as a side effect stores it in
        // nativeAd. An entry holding another type leaves nativeAd untouched.
        return cacheValue != null && (cacheValue.getValue() instanceof NativeResponse) && (nativeAd = (NativeResponse) cacheValue.getValue()) != null;
    }

    @Override
    public void layout(DspLayoutParams params) {
        // Invalid params are ignored entirely.
        if (params.isValid()) {
            if (DEBUG) {
                LogUtils.debug("BaiduTAG", "layout with " + params.getDspRequest());
            }
            // The layout type comes from the request being shown, which can differ from the
            // property this instance built.
            property = ((CpmRequest) params.getDspRequest()).getProperty();
            // The cache entry is dropped once the ad is laid out, so the next isCacheAvailable
            // finds nothing until onSuccess stores a new one.
            CpmCacheManager.getInstance().remove(cacheKey);
            params.getAdLayout().setAdJson("baidu");
            if ("ui_type_gallery".equals(property.getUiType())) {
                if (DEBUG) {
                    LogUtils.debug("BaiduTAG", "[Baidu] layout(): uiType = ui_type_gallery");
                }
                renderer = new BaiduGalleryLayout(mConfig, request, params, getNativeAd());
            } else if ("ui_type_banner".equals(property.getUiType())) {
                if (DEBUG) {
                    LogUtils.debug("BaiduTAG", "[Baidu] layout(): uiType = ui_type_banner");
                }
                renderer = new BaiduBannerLayout(mConfig, request, params, getNativeAd());
            } else if ("ui_type_icon".equals(property.getUiType())) {
                if (DEBUG) {
                    LogUtils.debug("BaiduTAG", "[Baidu] layout(): uiType = ui_type_icon");
                }
                renderer = new BaiduIconLayout(mConfig, request, params, getNativeAd());
            } else if ("ui_type_interstitial".equals(property.getUiType())) {
                if (DEBUG) {
                    LogUtils.debug("BaiduTAG", "[Baidu] layout(): uiType = ui_type_interstitial");
                }
                renderer = new BaiduInterstitialLayout(mConfig, request, params, getNativeAd());
            } else if ("ui_type_interstitial_full_screen".equals(property.getUiType())) {
                if (DEBUG) {
                    LogUtils.debug("BaiduTAG", "[Baidu] layout(): uiType = ui_type_interstitial_full_screen");
                }
                renderer = new BaiduFullScreenLayout(mConfig, request, params, getNativeAd());
            } else {
                if (DEBUG) {
                    Toast.makeText(AdContext.getApplication(), "广告配置的ui_type错误", Toast.LENGTH_SHORT).show();
                }
            }

            if (renderer != null) {
                if (DEBUG) {
                    LogUtils.debug("BaiduTAG", "[Baidu] layout(): generator()");
                }
                renderer.generate();
            }
        }
    }

    @Override
    public void onError(int statusCode, long finishTime) {
        if (DEBUG) {
            LogUtils.debug("BaiduTAG", "onError() called with: errorCode = [" + statusCode + "], endTime = [" + finishTime + "]");
        }
        // isFinished is set first so that a later onTimeout skips its report.
        isFinished = true;
        mConfig.setMaterialSuccessFlag(false);
        if (mCpmCallback != null && isRunning()) {
            // The failure callback receives -1000.
            onDspFailure(-1000);
        }
        // The material report adds 9000 to the status code, so a status of 404 is reported as
        // 9404.
        AnalyticsReporter.reportMaterialResult(mConfig.getAbsRequest().getAdPositionId(),
                mConfig.getAbsRequest().getRequestId(),
                requestTime,
                finishTime,
                "cpm",
                null,
                statusCode + 9000);
    }

    @Override
    public void onSuccess(boolean downloaderFlag, long finishTime) {
        if (DEBUG) {
            LogUtils.debug("BaiduTAG", "onSuccess() called with: cached = [" + downloaderFlag + "], endTime = [" + finishTime + "]");
        }
        isFinished = true;
        mConfig.setMaterialSuccessFlag(true);
        if (mCpmCallback != null && isRunning()) {

            if (DEBUG) {
                LogUtils.debug("BaiduTAG", "Download BaiduAd image resources succeed. mCpmCallback != null && isRunning().");
            }

            // The response is cached with the config's expire time before success is signalled, so
            // a later execute can reuse it without a network request.
            CpmCacheManager.getInstance().put(cacheKey, new CpmCacheModel.CacheValue(nativeAd, mConfig.getExpireTime()));
            onDspSuccess();
        }
        if (DEBUG) {
            LogUtils.debug("BaiduTAG", "Donwload BaiduAd image resources onSuccess called data type = [" + mConfig.getDataType() + "]");
        }
        // The material report is sent only when downloaderFlag is false, which the debug log above
        // calls cached.
        if (downloaderFlag == false) {
            if (DEBUG) {
                LogUtils.debug("BaiduTAG", "Donwload BaiduAd image resources onSuccess load material");
            }
            AnalyticsReporter.reportMaterialResult(mConfig.getAbsRequest().getAdPositionId(),
                    mConfig.getAbsRequest().getRequestId(),
                    requestTime,
                    finishTime,
                    "cpm",
                    null,
                    200);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        // An attempt already ended by reportError, onError or onSuccess is skipped. Otherwise,
        // while a callback is attached, the download is stopped and -100 is reported.
        if (mCpmCallback != null && !isFinished) {
            if (s2sLoader != null) {
                s2sLoader.cancel();
            }
            AnalyticsReporter.reportDspResult(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "baidu", requestStartTime, mConfigInfo.getAdPositionId(), -100, null);
        }
    }
}
