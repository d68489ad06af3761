/*
 * Connects Tencent GDT native ads to the CPM ad pipeline. execute loads ad data through
 * TencentAdLoader and then downloads the icon or image material through MaterialDownloader. The
 * DownloadCallback methods onSuccess and onError record the material result; on success the bean
 * is stored in CpmCacheManager under cacheKey and onDspSuccess is signalled. layout later builds a
 * renderer from adsBean, while render loads a fresh ad and builds the renderer right away. adsBean
 * is the shared state between these paths, and isCacheAvailable can also fill it from the cache.
 */
package com.renvozo.business.ads.tencent;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.AnalyticsReporter;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.AdsConfigManager;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.callback.LoadNextCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CpmCacheManager;
import com.renvozo.business.ads.core.cpm.cache.CpmCacheModel;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmNativeGenerator;
import com.renvozo.business.ads.core.cpm.s2s.S2sLoadCallback;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.dsp.adconfig.StartupDspConfigNode;
import com.renvozo.business.ads.core.material.downloader.DownloadCallback;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloader;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.tencent.generator.BannerAdView;
import com.renvozo.business.ads.tencent.generator.FullScreenInterstitialAdView;
import com.renvozo.business.ads.tencent.generator.GalleryAdView;
import com.renvozo.business.ads.tencent.generator.IconAdView;
import com.renvozo.business.ads.tencent.generator.InterstitialAdView;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.NetworkUtils;
import com.renvozo.business.ads.utils.XmlUtils;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Node;

public final class Tencent extends CpmDsp implements DownloadCallback {
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Filled by parseBundle during buildRequest, or taken from the request in execute when still
     * null.
     */
    private TencentParams adParams;
    private TencentRequest tencentRequest;
    private CpmNativeGenerator renderer;
    /**
     * The type code passed to S2sLoadCallback: 1 for the gallery and icon ui types, 2 for every
     * other type.
     */
    private int adType;
    /**
     * 0 or -1, set only by adStatusChanged.
     */
    private int adStatus = 0;
    private TencentAdsBean adsBean;
    /**
     * Stamped just before the material download starts; the material-load reports use it as their
     * start time.
     */
    private long startTime;
    /**
     * Built only by the config constructor from the DSP name, position id and preload flag; the
     * no-argument constructor leaves it null.
     */
    private CpmCacheModel.CacheKey cacheKey;

    public Tencent() {

    }

    public Tencent(@NonNull ConfigInfo.Config mConfig, @NonNull ICpmCallback mCpmCallback) {
        this.mConfig = mConfig;
        mConfigInfo = mConfig.getConfigInfo();
        this.mCpmCallback = mCpmCallback;
        tencentRequest = (TencentRequest) mConfig.getAbsRequest();
        // One cache entry per DSP, position and preload setting; put, get and remove in this class
        // all use this key.
        cacheKey = new CpmCacheModel.CacheKey(this.mConfig.getDspName(), mConfigInfo.getAdPositionId(), mConfigInfo.getUsePreload());
    }

    @Override
    public void buildRequest(String adPositionId, String pageId, DspNode dspNode) {
        if (DEBUG) {
            LogUtils.info("TencentTAG", "[buildRequest] adPositionId = " + adPositionId + " mPageId = " + pageId + " dspNode = " + dspNode);
        }
        // parseBundle must run first so that the new request carries the parsed params.
        parseBundle(dspNode);
        tencentRequest = new TencentRequest();
        tencentRequest.setRequestClass("com.renvozo.business.ads.tencent.Tencent");
        tencentRequest.setParams(adParams);
        tencentRequest.setPageId(pageId);
        tencentRequest.setAdPositionId(adPositionId);
    }

    /**
     * 解析动态加载的报文
     */
    private void parseBundle(DspNode dspNode) {
        // Params are reparsed only when they are absent or invalid, so a valid set from an earlier
        // call is reused. Each XmlUtils call receives the value found so far as its third
        // argument, and every bundle node is read in order.
        if (adParams == null || adParams.isInvalid()) {
            adParams = new TencentParams();
            String posId = null;
            String appId = null;
            String uiType = null;
            if (dspNode != null) {
                Collection<Node> bundles = dspNode.bundle;
                if (bundles != null) {
                    for (Node node : bundles) {
                        posId = XmlUtils.getAttribute(node, "tencent_pos_id", posId);
                        appId = XmlUtils.getAttribute(node, "tencent_app_id", appId);
                        uiType = XmlUtils.getAttribute(node, "ui_type", uiType);
                    }
                }
            }
            // Only attributes that were actually found overwrite the defaults of the new
            // TencentParams.
            if (posId != null) {
                adParams.posId = posId;
            }
            if (appId != null) {
                adParams.appId = appId;
            }
            if (uiType != null) {
                adParams.uiType = uiType;
            }
        }
    }

    @Override
    public void execute() {
        super.execute();
        // 启用多进程
        MultiProcessFlag.setMultiProcess(true);
        if (DEBUG) {
            LogUtils.info("TencentTAG", "execute: request = " + mConfig.getAbsRequest());
        }
        // On the config-constructor path buildRequest has not run, so the params come from the
        // request supplied by the config.
        if (adParams == null) {
            adParams = tencentRequest.getParams();
        }
        adParams.adPositionId = mConfigInfo.getAdPositionId();
        // A missing or unrecognised ui type also yields 2. Example: "ui_type_icon" yields 1, and
        // "ui_type_banner" yields 2.
        if ("ui_type_gallery".equals(adParams.uiType)) {
            adType = 1;
        } else if ("ui_type_banner".equals(adParams.uiType)) {
            adType = 2;
        } else if ("ui_type_icon".equals(adParams.uiType)) {
            adType = 1;
        } else if ("ui_type_interstitial".equals(adParams.uiType)) {
            adType = 2;
        } else if ("ui_type_interstitial_full_screen".equals(adParams.uiType)) {
            adType = 2;
        } else {
            adType = 2;
        }
        TencentAdLoader report = new TencentAdLoader(AdContext.getContext(),
                this,
                adParams,
                new TencentAdLoader.AdLoadCallback2() {
                    @Override
                    public void onADLoadedSuccess(TencentAdsBean tencentAdsBean) {
                        if (DEBUG) {
                            LogUtils.info("TencentTAG", "[execute] tencentAdsBean = " + tencentAdsBean);
                        }
                        // The data success and the network flag are recorded before the isRunning
                        // check, so they are kept even when a late result is otherwise dropped.
                        onDspDataSuccess();
                        mConfig.setNetworkSuccessFlag(true);
                        if (isRunning()) {
                            isFinished = true;
                            adsBean = tencentAdsBean;
                            // Without a native ad reference nothing is downloaded, and no success
                            // or failure is signalled from here.
                            if (tencentAdsBean.getNativeADDataRef() != null) {
                                List<String> list = new ArrayList<>();
                                // Gallery ads fetch only the icon URL and icon ads only the image
                                // URL; every other ui type fetches both. For example, a banner
                                // queues icon then image.
                                if (!"ui_type_icon".equals(adParams.uiType)) {
                                    startTime = System.currentTimeMillis();
                                    list.add(tencentAdsBean.getNativeADDataRef().getIconUrl());
                                }
                                if (!"ui_type_gallery".equals(adParams.uiType)) {
                                    startTime = System.currentTimeMillis();
                                    list.add(tencentAdsBean.getNativeADDataRef().getImgUrl());
                                }
                                // Materials go into the config's LRU store. The S2sLoadCallback
                                // receives this instance, the type code and the "gdt" tag.
                                MaterialDownloader.download(list, false, mConfig.getlruId(), new S2sLoadCallback(Tencent.this, adType, "gdt"));
                            }
                        }
                    }

                    @Override
                    public void onADLoadedFailed(int reason) {
                        if (DEBUG) {
                            LogUtils.info("TencentTAG", "[execute] reason = " + reason);
                        }
                        // Failures that arrive after the request has stopped running are ignored,
                        // flag included.
                        if (isRunning()) {
                            mConfig.setNetworkSuccessFlag(false);
                            onDspFailure(reason);
                        }
                    }
                }, tencentRequest, true);
        report.setConfig(mConfig);
        report.load();
    }

    public int getAdStatus() {
        return adStatus;
    }

    /**
     * The status is -1 when there is no ad item or when its APP status is 4; otherwise it is 0.
     */
    public void adStatusChanged(NativeADDataRef adItem) {
        if (adItem == null) {
            adStatus = -1;
        } else {
            if (adItem.getAPPStatus() != 4) {
                adStatus = 0;
            } else {
                adStatus = -1;
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void clear() {
        super.clear();
        // destroy runs before the callback is dropped. Afterwards the download callbacks skip
        // onDspSuccess and onDspFailure because mCpmCallback is null.
        destroy();
        mCpmCallback = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The cached bean for this key is removed along with the request and the renderer, so a
        // destroyed instance leaves nothing behind in the cache.
        CpmCacheManager.getInstance().remove(cacheKey);
        if (tencentRequest != null) {
            tencentRequest.release();
        }
        if (renderer != null) {
            renderer.release();
        }
        adsBean = null;
    }

    public CpmCacheModel.CacheKey getCacheKey() {
        return cacheKey;
    }

    /**
     * 判断是否有可用的预缓存广告
     *
     * @return true 表示不走网络  false 是需要走网络
     */
    @Override
    public boolean isCacheAvailable() {
        // Has a side effect: a cached TencentAdsBean becomes the current adsBean, and layout then
        // renders it without loading again.
        CpmCacheModel.CacheValue cacheValue = CpmCacheManager.getInstance().get(cacheKey);
        if (cacheValue != null) {
            Object object = cacheValue.getData();
            if (object instanceof TencentAdsBean) {
                TencentAdsBean tencentAdsBean = (TencentAdsBean) object;
                if (tencentAdsBean != null) {
                    adsBean = tencentAdsBean;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onSuccess(boolean isCache, long cost) {
        if (DEBUG) {
            LogUtils.info("TencentTAG", "Donwload Gdt image resources succeed cached = [" + isCache + "]");
        }
        // The material flag is set even when the request is no longer running.
        mConfig.setMaterialSuccessFlag(true);
        if (mCpmCallback != null && isRunning()) {
            if (DEBUG) {
                LogUtils.info("TencentTAG", "Download Gdt image resources succeed. mCpmCallback != null && isRunning().");
            }
            // The bean is cached with the config's expire time only while the request is live, and
            // onDspSuccess follows.
            CpmCacheManager.getInstance().put(cacheKey, new CpmCacheModel.CacheValue(adsBean, mConfig.getExpireTime()));
            onDspSuccess();
        }
        // Only real downloads are reported, with status 200; materials served from cache are not
        // reported.
        if (!isCache) {
            if (DEBUG) {
                LogUtils.info("TencentTAG", "Donwload TencentAd image resources onSuccess load material");
            }
            AnalyticsReporter.reportMaterialLoad(mConfig.getAbsRequest().getDspName(), mConfig.getAbsRequest().getAdPositionId(), startTime, cost, "cpm", null, 200);
        }
    }

    @Override
    public void onError(int reasonCode, long cost) {
        if (DEBUG) {
            LogUtils.info("TencentTAG", "Download Gdt image resources error，上报腾讯LoadMaterial. errorCode : " + reasonCode);
        }
        mConfig.setMaterialSuccessFlag(false);
        if (mCpmCallback != null && isRunning()) {
            // Material failures reach the pipeline as the fixed code -1000.
            onDspFailure(-1000);
        }
        // Reported whether or not the request is still running; the code is shifted by 9000, so
        // reason 3 is reported as 9003.
        AnalyticsReporter.reportMaterialLoad(mConfig.getAbsRequest().getDspName(), mConfig.getAbsRequest().getAdPositionId(), startTime, cost, "cpm", null, reasonCode + 9000);
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        // A DSP action with code -100 is reported only while a callback is still attached.
        if (mCpmCallback != null) {
            // The reported start time is the current time minus the timeout. Example: a timeout
            // of 3000 subtracts 3000.
            AnalyticsReporter.reportDspAction(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "gdt", (long) (System.currentTimeMillis() - mConfig.getTimeout()), mConfigInfo.getAdPositionId(), -100, null);
        }
    }

    public Object getLoadData() {
        // May be null before any load, after destroy, or when no cache entry was found.
        return adsBean;
    }

    /**
     * 填充xml中的组件
     */
    @Override
    public void layout(DspLayoutParams dspLayoutParams) {
        createRenderer(dspLayoutParams);
    }

    private void createRenderer(DspLayoutParams layoutParams) {
        // The cache entry is removed before rendering, so a bean used for display is not served
        // again from the cache.
        CpmCacheManager.getInstance().remove(getCacheKey());
        // On the cached path no request may have been built, so the config's request is used.
        if (tencentRequest == null) {
            tencentRequest = (TencentRequest) mConfig.getAbsRequest();
        }
        // The layout is tagged "gdt" before the renderer is chosen, even when the ui type matches
        // no renderer.
        layoutParams.getLayout().setAdJson("gdt");
        if ("ui_type_gallery".equals(tencentRequest.getParams().uiType)) {
            if (DEBUG) {
                LogUtils.info("TencentTAG", "[Tencent] renderView(): uiType = ui_type_gallery");
            }
            renderer = new GalleryAdView(mConfig, tencentRequest, layoutParams, adsBean, this);
        } else if ("ui_type_banner".equals(tencentRequest.getParams().uiType)) {
            if (DEBUG) {
                LogUtils.info("TencentTAG", "[Tencent] renderView(): uiType = ui_type_banner");
            }
            renderer = new BannerAdView(mConfig, tencentRequest, layoutParams, adsBean, this);
        } else if ("ui_type_icon".equals(tencentRequest.getParams().uiType)) {
            if (DEBUG) {
                LogUtils.info("TencentTAG", "[Tencent] renderView(): uiType = ui_type_icon");
            }
            renderer = new IconAdView(mConfig, tencentRequest, layoutParams, adsBean, this);
        } else if ("ui_type_interstitial".equals(tencentRequest.getParams().uiType)) {
            if (DEBUG) {
                LogUtils.info("TencentTAG", "[Tencent] renderView(): uiType = ui_type_interstitial");
            }
            renderer = new InterstitialAdView(mConfig, tencentRequest, layoutParams, adsBean, this);
        } else if ("ui_type_interstitial_full_screen".equals(tencentRequest.getParams().uiType)) {
            if (DEBUG) {
                LogUtils.info("TencentTAG", "[Tencent] renderView(): uiType = ui_type_interstitial_full_screen");
            }
            renderer = new FullScreenInterstitialAdView(mConfig, tencentRequest, layoutParams, adsBean, this);
        } else {
            if (DEBUG) {
                Toast.makeText(AdContext.getContext(), "广告配置的ui_type错误", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (DEBUG) {
            LogUtils.info("TencentTAG", "[Tencent] renderView(): generator()");
        }

        // The renderer receives adsBean as it stands, which can be null if neither a load nor the
        // cache has supplied one.
        renderer.generate();
    }

    /**
     * 动态填充广告内容并展示
     *
     * @param dspLayoutParams 渲染参数
     * @param renderCallback  渲染回调接口
     */
    @Override
    public void render(DspLayoutParams dspLayoutParams, DspRenderCallback renderCallback) {
        super.render(dspLayoutParams, renderCallback);
        if (DEBUG) {
            LogUtils.info("TencentTAG", "[render] render = " + dspLayoutParams + " DspRenderCallback = " + renderCallback + ":mConfig:" + mConfig);
        }
        // Checks run in order: config, request, network, then layout. The first one that fails
        // reports onDspRenderFailed and stops the render.
        if (mConfig == null) {
            if (DEBUG) {
                LogUtils.error("TencentTAG", "mCpmObject is null !");
            }
            onDspRenderFailed();
            return;
        }
        // This local request shadows the field: its params drive the load, while the loader also
        // receives the field's request, this.tencentRequest.
        TencentRequest tencentRequest = (TencentRequest) dspLayoutParams.getRequest();
        if (tencentRequest == null) {
            if (DEBUG) {
                LogUtils.error("TencentTAG", "tencentRequest is null !");
            }
            onDspRenderFailed();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            if (DEBUG) {
                LogUtils.error("TencentTAG", "network is not available!");
            }
            onDspRenderFailed();
            return;
        }

        MtbBaseLayout mtbBaseLayout = dspLayoutParams.getLayout();
        if (mtbBaseLayout == null) {
            if (DEBUG) {
                LogUtils.info("TencentTAG", "[render][gdt] mtbBaseLayout is null");
            }
            onDspRenderFailed();
            return;
        }
        mtbBaseLayout.setAdJson("gdt");
        TencentParams tencentParams = tencentRequest.getParams();
        // The loader reads the position id from the params, so it is copied in from the request.
        tencentParams.adPositionId = tencentRequest.getAdPositionId();
        TencentAdLoader report = new TencentAdLoader(dspLayoutParams.getLayout().getContext(),
                this,
                tencentParams,
                new TencentAdLoader.AdLoadCallback2() {
                    @Override
                    public void onADLoadedSuccess(TencentAdsBean tencentAdsBean) {
                        if (DEBUG) {
                            LogUtils.info("TencentTAG", "[onADLoadedSuccess] tencentAdsBean = " + tencentAdsBean);
                        }
                        adsBean = tencentAdsBean;
                        // A fresh bean replaces any cached one before the renderer is built. A
                        // failed load logs and calls onDspRenderFailed.
                        createRenderer(dspLayoutParams);
                    }

                    @Override
                    public void onADLoadedFailed(int reason) {
                        if (DEBUG) {
                            LogUtils.info("TencentTAG", "[onADLoadedFailed] reason = " + reason);
                        }
                        onDspRenderFailed();
                    }
                }, this.tencentRequest, dspLayoutParams.getOption());

        report.load();
    }

    @Override
    public DspRequest getRequest() {
        return tencentRequest;
    }

    @Override
    public TencentRequest getStartupRequest(String startupPageId) {
        // A missing startup node falls back to a default StartupDspConfigNode, so the ui type, app
        // id and unit id come from that object's defaults.
        StartupDspConfigNode startupDspConfigNode = AdsConfigManager.getInstance().getStartupDspConfigNode();
        if (startupDspConfigNode == null) {
            if (DEBUG) {
                LogUtils.warn("TencentTAG", "startupDspConfigNode == null !");
            }
            startupDspConfigNode = new StartupDspConfigNode();
        }
        TencentRequest tencentRequest = new TencentRequest();
        tencentRequest.setAdPositionId(AdsConfigManager.getInstance().getStartupPageId());
        // The page id is always the constant "startup_page_id"; the startup position id comes from
        // AdsConfigManager.
        tencentRequest.setPageId("startup_page_id");
        tencentRequest.setAdType("cpm");
        tencentRequest.setRequestClass("com.renvozo.business.ads.tencent.Tencent");
        TencentParams adParams = new TencentParams();
        adParams.adPositionId = AdsConfigManager.getInstance().getStartupPageId();
        adParams.uiType = startupDspConfigNode.getGdtUiType();
        adParams.appId = startupDspConfigNode.getGdtAppId();
        adParams.posId = startupDspConfigNode.getGdtUnitId();
        tencentRequest.setParams(adParams);
        return tencentRequest;
    }

    @Override
    public void loadNext(String adPositionId, String pageId, LoadNextCallback loadNextCallback) {
        if (DEBUG) {
            LogUtils.info("TencentTAG", "[loadNext] adPositionId = " + adPositionId);
        }
        if (loadNextCallback != null) {
            loadNextCallback.onLoadNext(-1);
        }
    }

}
