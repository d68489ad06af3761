/*
 * Adapts the AdMob native content ad network to the CPM bidding flow. A request comes from the
 * config passed to the constructor, from buildRequest reading the DSP XML bundle, or from
 * getStartupRequest. execute either reuses an AdmobNativeAd already in CpmCacheManager or loads
 * one through AdmobLoader, stores it under cacheKey, and reports success or failure to the base
 * class. render and layout then check the layout and data and pick a generator by UI type to draw
 * the ad. The fields request, nativeAd, renderParams and nativeGenerator carry state between these
 * steps, and clear drops the cache entry so the next execute loads again.
 */
package com.renvozo.business.ads.admob;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.callback.AdmobEventCallback;
import com.renvozo.business.ads.admob.callback.AdmobNetworkCallback;
import com.renvozo.business.ads.admob.data.AdmobLoader;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.admob.ui.BannerGenerator;
import com.renvozo.business.ads.admob.ui.GalleryGenerator;
import com.renvozo.business.ads.admob.ui.IconGenerator;
import com.renvozo.business.ads.analytics.AnalyticsReporter;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.AdsConfigManager;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CpmCacheManager;
import com.renvozo.business.ads.core.cpm.cache.CpmCacheModel;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmNativeGenerator;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.dsp.adconfig.StartupDspConfigNode;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.NetworkUtils;
import com.renvozo.business.ads.utils.XmlUtils;

import java.util.Collection;

import org.w3c.dom.Node;

public final class Admob extends CpmDsp {
    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * Built only by the two-argument constructor from DSP name, ad position id and the preload
     * flag. isCacheAvailable, the load callback, both generator callbacks and clear all use it, so
     * they read and write the same cache slot.
     */
    private CpmCacheModel.CacheKey cacheKey;

    /**
     * Taken from the config in the constructor, or built once by buildRequest. renderView reads
     * its UI type and ad type.
     */
    private AdmobRequest request;

    /**
     * Filled either from the cache in isCacheAvailable or by a successful load. renderView fails
     * unless both this field and its nativeContentAd are non-null.
     */
    private AdmobNativeAd nativeAd;

    private CpmNativeGenerator nativeGenerator;

    /**
     * The layout params from the last render or layout call. They are passed to the generator and
     * released in destroy.
     */
    private DspLayoutParams renderParams;

    public Admob() {
        super();
    }

    /**
     * Sets up a usable instance for execute and render. The no-argument constructor leaves config,
     * request and cacheKey null.
     */
    public Admob(@NonNull ConfigInfo.Config config, @NonNull ICpmCallback callback) {
        super();
        mConfig = config;
        mConfigInfo = config.getConfigInfo();
        request = (AdmobRequest) mConfig.getAbsRequest();
        mCpmCallback = callback;
        // The preload flag is part of the key, so preloaded and on-demand ads for the same
        // position occupy separate entries.
        cacheKey = new CpmCacheModel.CacheKey(mConfig.getDspName(), mConfigInfo.getAdPositionId(), mConfigInfo.getUsePreload());
    }

    @Override
    public AdmobRequest getStartupRequest(String dspName) {
        // Falls back to a default StartupDspConfigNode, so the UI type and unit id come from its
        // defaults instead of failing on null.
        StartupDspConfigNode startupDspConfigNode = AdsConfigManager.getInstance().getStartupDspConfigNode();
        if (startupDspConfigNode == null) {
            if (DEBUG) {
                LogUtils.warn("AdmobTAG", "startupDspConfigNode == null !");
            }
            startupDspConfigNode = new StartupDspConfigNode();
        }
        AdmobRequest startupRequest = new AdmobRequest();
        startupRequest.setAdPositionId(AdsConfigManager.getInstance().getAdPositionId());
        // The fixed page id and the "cpm" DSP type mark this as the startup request. The class
        // name records which adapter handles it.
        startupRequest.setPageId("startup_page_id");
        startupRequest.setDspType("cpm");
        startupRequest.setDspClassName(Admob.class.getName());
        startupRequest.setUiType(startupDspConfigNode.getAdmobUiType());
        startupRequest.setAdmobUnitId(startupDspConfigNode.getAdmobUnitId());

        return startupRequest;
    }

    @Override
    public DspRequest getRequest() {
        return request;
    }

    @Override
    public void buildRequest(String adPositionId, String mPageId, DspNode dspNode) {
        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "buildRequest adPositionId=" + adPositionId + ", mPageId=" + mPageId);
        }
        // Builds only once. A request already set by the constructor or an earlier call is kept,
        // and the arguments are ignored.
        if (request != null) {
            return;
        }
        String admobUiType = null;
        String admobUnitId = null;
        // -4095 marks the ad type as not configured, so the builder's own ad type stays unless the
        // XML supplies one.
        int admobAdType = -4095;
        if (dspNode != null) {
            if (DEBUG) {
                LogUtils.debug("AdmobTAG", "dspNode:" + dspNode);
            }
            Collection<Node> bundle = (Collection<Node>) dspNode.bundle;
            if (bundle != null) {
                // Each lookup passes the value found so far as its fallback, so a later node
                // overrides an earlier one. For example, nodes with unit ids A then B give B, and
                // a node without the key keeps A.
                for (Node node : bundle) {
                    admobUnitId = XmlUtils.getString(node, "admob_unit_id", admobUnitId);
                    admobUiType = XmlUtils.getString(node, "ui_type", admobUiType);
                    admobAdType = XmlUtils.getInt(node, "admob_ad_type", admobAdType);
                }
            }
        }
        AdmobRequest.Builder builder = new AdmobRequest.Builder();
        builder.setAdPositionId(adPositionId);
        // Empty values are skipped so the builder keeps its defaults for unit id, UI type and page
        // id.
        if (!TextUtils.isEmpty(admobUnitId)) {
            builder.setAdmobUnitId(admobUnitId);
        }
        if (!TextUtils.isEmpty(admobUiType)) {
            builder.setUiType(admobUiType);
        }
        if (!TextUtils.isEmpty(mPageId)) {
            builder.setPageId(mPageId);
        }
        if (admobAdType != -4095) {
            builder.setAdType(admobAdType);
        }
        if (DEBUG) {
            LogUtils.info("AdmobTAG", "Admob=" +
                    "adPositionId:" + adPositionId +
                    ",mPageId:" + mPageId +
                    ",admobUnitId:" + admobUnitId +
                    ",admobUiType:" + admobUiType +
                    ",admobAdType:" + admobAdType);
        }
        request = builder.build();
    }

    @Override
    public boolean isCacheAvailable() {
        // Only an AdmobNativeAd entry is adopted. If the lookup misses, nativeAd keeps whatever it
        // already held, so an ad loaded earlier still counts as available.
        CpmCacheModel.CacheValue value =
                CpmCacheManager.getInstance().getCacheValue(cacheKey);
        if (value != null) {
            if (value.getData() instanceof AdmobNativeAd) {
                nativeAd = (AdmobNativeAd) value.getData();
            }
        }
        if (DEBUG) {
            LogUtils.error("AdmobTAG", "[hasCache] final hasCache : " + (nativeAd == null));
        }
        return nativeAd != null;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "destroy");
        }
        // Releases the render params and the request and destroys the generator, but leaves the
        // fields set. clear additionally drops the cache entry and nativeAd.
        if (renderParams != null) {
            renderParams.release();
        }
        if (request != null) {
            request.release();
        }
        if (nativeGenerator != null) {
            nativeGenerator.destroy();
        }
    }

    @Override
    public void execute() {
        super.execute();
        // Cache hit: reports success at once with no network call. Both flags are set true and
        // data type 2 is set on the config and its request, the same value render applies.
        if (isCacheAvailable()) {
            mConfig.setDataType(2);
            mConfig.getAbsRequest().setDataType(2);
            mConfig.setNetworkSuccessFlag(true);
            mConfig.setMaterialSuccessFlag(true);
            onDspSuccess();
        } else {
            if (DEBUG) {
                LogUtils.info("AdmobTAG", "Admob cpm execute , config : " + mConfig);
            }
            AdmobRequest admobRequest = (AdmobRequest) mConfig.getAbsRequest();
            // Captured before loading so the analytics report can cover the whole load duration.
            final long startTime = System.currentTimeMillis();
            AdmobLoader.load(admobRequest.getAdPositionId(), admobRequest,
                    mConfig != null ? mConfig.getSyncLoadParams() : null,
                    mConfig != null ? mConfig.getMtbClickCallback() : null,
                    new AdmobEventCallback() {
                        @Override
                        public void onAdmobError(int errorCode, CharSequence errorMsg, long endTime) {
                            if (DEBUG) {
                                LogUtils.debug("AdmobTAG", "onAdmobError() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "], endTime = [" + endTime + "]");
                            }
                            // Results that arrive after the run is no longer active do not trigger
                            // the failure callback. isFinished and the analytics report still
                            // happen, with the error code offset by 9000, so AdMob error 3 is
                            // reported as 9003.
                            if (isRunning()) {
                                onDspFailure(errorCode);
                            }
                            isFinished = true;
                            // 统计管理
                            AnalyticsReporter.report("admob", mConfigInfo.getAdPositionId(),
                                    startTime, endTime, "cpm", null, errorCode + 9000);
                        }

                        @Override
                        public void onAdmobComplete(NativeContentAd nativeContentAd, boolean materialIsFromCache, long endTime) {
                            if (DEBUG) {
                                LogUtils.debug("AdmobTAG", "onAdmobComplete() called with: nativeContentAd = [" + nativeContentAd + "], materialIsFromCache = [" + materialIsFromCache + "], endTime = [" + endTime + "]");
                            }
                            // The ad is wrapped, timestamped, cached with the config's expire time
                            // and assigned to nativeAd before onDspSuccess. Anything that renders
                            // after success therefore finds the material in both places.
                            if (isRunning()) {
                                onDspDataSuccess();

                                nativeAd = new AdmobNativeAd();
                                nativeAd.adType = "native_content_ad";
                                nativeAd.timeStamp = System.currentTimeMillis();
                                nativeAd.nativeContentAd = nativeContentAd;
                                CpmCacheModel.CacheValue cacheValue =
                                        new CpmCacheModel.CacheValue(nativeAd, mConfig.getExpireTime());
                                CpmCacheManager.getInstance().putCache(cacheKey, cacheValue);
                                mConfig.setMaterialSuccessFlag(true);
                                onDspSuccess();
                            }
                            isFinished = true;
                            if (DEBUG) {
                                LogUtils.info("AdmobTAG", "[onComplete] get().isCanceled() : " + isCancel());
                            }
                            // Only network-loaded material is reported: -100 if the run was
                            // canceled, otherwise 200.
                            if (!materialIsFromCache) {
                                AnalyticsReporter.report("admob", mConfigInfo.getAdPositionId(),
                                        startTime, endTime, "cpm", null, isCancel() ? -100 : 200);
                            }
                        }
                    }, new AdmobNetworkCallback() {
                        // These callbacks only set the network flag. The material flag is set
                        // separately on a successful load.
                        @Override
                        public void onNetworkSuccess() {
                            mConfig.setNetworkSuccessFlag(true);
                        }

                        @Override
                        public void onNetworkFailure() {
                            mConfig.setNetworkSuccessFlag(false);
                        }
                    });
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Calls destroy before the base clear, then removes the cache entry so the next execute must
     * load fresh. The callback is dropped so no further results are delivered.
     */
    @Override
    public void clear() {
        if (DEBUG) {
            LogUtils.info("AdmobTAG", "Admob cpm destroy.");
        }
        destroy();
        super.clear();
        CpmCacheManager.getInstance().removeCache(cacheKey);
        nativeAd = null;
        mCpmCallback = null;
    }

    @Override
    public void render(DspLayoutParams render, DspRenderCallback callback) {
        super.render(render, callback);
        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "[render][round][admob] admob render=" + render + ", mConfig :" + mConfig);
        }
        // Every failed check reports a render failure and returns before renderParams is stored.
        // The local request here is the render params' request, not the field.
        if (mConfig == null || render == null) {
            onDspRenderFailed();
            return;
        }
        DspRequest request = render.getRequest();
        if (request == null) {
            if (DEBUG) {
                LogUtils.debug("AdmobTAG", "[render][admob] request is null");
            }
            onDspRenderFailed();
            return;
        }
        request.setDataType(2);
        MtbBaseLayout mtbBaseLayout = render.getLayout();
        if (mtbBaseLayout == null) {
            if (DEBUG) {
                LogUtils.debug("AdmobTAG", "[render][admob] mtbBaseLayout is null");
            }
            onDspRenderFailed();
            return;
        }
        mtbBaseLayout.setAdJson("admob");
        renderParams = render;
        renderView(render);
        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "[render] [admob] admob ad");
        }
    }

    /**
     * Re-runs renderView with new params and skips render's checks on config and request, though
     * renderView still checks the network, layout and ad data.
     */
    @Override
    public void layout(DspLayoutParams renderParams) {
        if (DEBUG) {
            LogUtils.info("AdmobTAG", "Admob cpm layout.");
        }
        renderView(renderParams);
    }


    /**
     * Picks a generator from the request's UI type: icon, banner or gallery. It hands the
     * generator the renderParams field, which renderView has just set to the same params. An
     * unknown UI type returns with no generator and no render-failure callback, and debug builds
     * show a toast.
     */
    private void createNativeGenerator(DspLayoutParams renderParams, AdmobRequest admobRequest) {
        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "[onCreateAdmobNativeGenerator] START.");
        }
        if (TextUtils.equals("ui_type_icon", admobRequest.getUiType())) {
            if (DEBUG) {
                LogUtils.debug("AdmobTAG", "[Admob] onCreateAdmobNativeGenerator(): uiType = ui_type_icon");
            }
            nativeGenerator = new IconGenerator(mConfig, admobRequest, this.renderParams, nativeAd);
        } else if (TextUtils.equals("ui_type_banner", admobRequest.getUiType())) {
            if (DEBUG) {
                LogUtils.debug("AdmobTAG", "[Admob] onCreateAdmobNativeGenerator(): uiType = ui_type_banner");
            }
            nativeGenerator = new BannerGenerator(mConfig, admobRequest, this.renderParams, nativeAd);
        } else if (TextUtils.equals("ui_type_gallery", admobRequest.getUiType())) {
            if (DEBUG) {
                LogUtils.debug("AdmobTAG", "[Admob] onCreateAdmobNativeGenerator(): uiType = ui_type_gallery");
            }
            nativeGenerator = new GalleryGenerator(mConfig, admobRequest, this.renderParams, nativeAd);
        } else {
            if (DEBUG) {
                Toast.makeText(AdContext.getContext(), "广告配置的ui_type错误", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "[Admob] onCreateAdmobNativeGenerator()");
        }
        // Either outcome removes the cache entry, so a cached ad is given to at most one
        // generator, while the nativeAd field itself is kept.
        nativeGenerator.generate(new GeneratorCallback() {
            @Override
            public void onGeneratorFail() {
                if (DEBUG) {
                    LogUtils.debug("AdmobTAG", "[onCreateAdmobNativeGenerator] admob onGeneratorFail, add Observer.");
                }
                // 清除缓存后通知渲染失败
                CpmCacheManager.getInstance().removeCache(cacheKey);
                onDspRenderFailed();
            }

            @Override
            public void onGeneratorSuccess() {
                if (DEBUG) {
                    LogUtils.debug("AdmobTAG", "[onCreateAdmobNativeGenerator] admob onGeneratorSuccess.");
                }
                // 素材已被使用，清除缓存
                CpmCacheManager.getInstance().removeCache(cacheKey);
            }
        });

        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "[onCreateAdmobNativeGenerator] END.");
        }
    }

    /**
     * 渲染admob 自渲染模板。
     */
    private void renderView(DspLayoutParams render) {
        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "renderView render = " + render);
        }
        // Stored before the checks, so destroy releases these params even when rendering fails.
        this.renderParams = render;
        if (request == null) {
            onDspRenderFailed();
            return;
        }
        // A network connection is required even when the ad came from the cache.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (DEBUG) {
                LogUtils.debug("AdmobTAG", "[renderView] [admob] network is unavailable, return");
            }
            onDspRenderFailed();
            return;
        }

        final MtbBaseLayout mtbBaseLayout = render.getLayout();
        if (mtbBaseLayout == null) {
            if (DEBUG) {
                LogUtils.error("AdmobTAG", "[renderView] [admob] adContainer is null, load admob ad failed! return.");
            }
            onDspRenderFailed();
            return;
        }
        if (nativeAd == null || nativeAd.nativeContentAd == null) {
            if (DEBUG) {
                LogUtils.error("AdmobTAG", "[onCreateAdmobNativeGenerator] mtbAdmobNativeAd is null, try to request new ad.");
            }
            onDspRenderFailed();
            return;
        }
        mtbBaseLayout.setAdJson("admob");
        // Read only for the debug log. The generator gets the whole request.
        final int adType = request.getAdType();
        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "[renderView] [admob] load ad type:" + adType);
        }
        // The generator is created and started before requestLayout, so the layout pass follows
        // the generator's work on the container.
        createNativeGenerator(render, request);
        mtbBaseLayout.requestLayout();
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        if (DEBUG) {
            LogUtils.info("AdmobTAG", "onTimeOut" + "\n" +
                    "state : -100 " + "\n" +
                    "config : " + mConfig + "\n" +
                    "isFinished : " + isFinished);
        }
        // A timeout is reported only if the load has not finished. The start time is estimated as
        // now minus the configured timeout, and the status -100 matches the canceled case.
        if (!isFinished) {
            AnalyticsReporter.reportAction(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "admob",
                    (long) (System.currentTimeMillis() - mConfig.getTimeout()), mConfigInfo.getAdPositionId(),
                    -100, null);
        }
    }
}
