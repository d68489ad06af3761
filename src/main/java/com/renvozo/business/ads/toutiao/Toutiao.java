/*
 * Connects the Toutiao ad network to the CPM ad flow. It reads network settings from the DSP node,
 * fetches a native ad through ToutiaoAdLoader, downloads its images, caches the loaded bean and
 * later renders it with a generator chosen by ui_type. In the bidding path, execute loads the ad
 * and starts the image download, and the DownloadCallback methods onSuccess and onError then
 * report the result; onSuccess stores the bean under cacheKey. isCacheAvailable can instead
 * restore the bean from that cache. layout and a successful render both go through renderView2,
 * which drops the cache entry and builds the view from the toutiaoAdsBean field.
 */
package com.renvozo.business.ads.toutiao;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTImage;
import com.renvozo.business.ads.analytics.AnalyticsReporter;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.callback.LoadNextCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CpmCacheManager;
import com.renvozo.business.ads.core.cpm.cache.CpmCacheModel;
import com.renvozo.business.ads.core.cpm.cache.CpmCacheModel.CacheKey;
import com.renvozo.business.ads.core.cpm.cache.CpmCacheModel.CacheValue;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmNativeGenerator;
import com.renvozo.business.ads.core.cpm.s2s.S2sLoadCallback;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.material.downloader.DownloadCallback;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloader;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.toutiao.generator.BannerGenerator;
import com.renvozo.business.ads.toutiao.generator.GalleryGenerator;
import com.renvozo.business.ads.toutiao.generator.IconGenerator;
import com.renvozo.business.ads.toutiao.generator.InterstitialGenerator;
import com.renvozo.business.ads.utils.ArrayUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.NetworkUtils;
import com.renvozo.business.ads.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Toutiao 广告
 */
public final class Toutiao extends CpmDsp implements DownloadCallback {

    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * The loaded ad. It is set by a network load or by isCacheAvailable, read by renderView2 and
     * getLoadData, and cleared by destroy.
     */
    private ToutiaoAdsBean toutiaoAdsBean;
    private ToutiaoRequest toutiaoRequest;
    private ToutiaoAdConfig adConfig;
    /**
     * Identifies this ad's entry in CpmCacheManager; only the config constructor assigns it.
     */
    private CacheKey cacheKey;
    /**
     * Start time in milliseconds, passed to the material analytics reports as the request time.
     */
    private long requestTime;
    private int adStatus = 0;
    /**
     * 1 for gallery and 2 for any other ui_type; handed to S2sLoadCallback with the material
     * download.
     */
    private int adType;
    /**
     * Generator built by the last renderView2, kept so destroy can release it.
     */
    private CpmNativeGenerator renderer;

    public Toutiao() {
    }

    /**
     * Builds an instance for a known config. The request comes from the config, and the cache key
     * is built from the DSP name, ad position id and preload flag.
     */
    public Toutiao(@NonNull ConfigInfo.Config config, @NonNull ICpmCallback callback) {
        mConfig = config;
        mConfigInfo = config.getConfigInfo();
        mCpmCallback = callback;
        toutiaoRequest = (ToutiaoRequest) config.getAbsRequest();
        cacheKey = new CacheKey(mConfig.getDspName(), mConfigInfo.getAdPositionId(), mConfigInfo.getUsePreload());
    }

    /**
     * Fills adConfig from the node's bundle attributes, unless a valid config is already held, in
     * which case it returns at once. The value read so far is passed as the fallback argument for
     * each bundle node. A field of the new config is only overwritten when a value was found, so
     * missing attributes keep the ToutiaoAdConfig defaults.
     */
    private void readNodeConfig(DspNode dspNode) {
        if (adConfig != null && !adConfig.isInvalid()) {
            return;
        }

        adConfig = new ToutiaoAdConfig();
        String posId = null;
        String appId = null;
        String uiType = null;
        Collection<Node> bundles;
        if (dspNode != null) {
            bundles = dspNode.bundle;
            if (bundles != null) {
                for (Node n : bundles) {
                    posId = XmlUtils.getAttribute(n, "toutiao_pos_id", posId);
                    appId = XmlUtils.getAttribute(n, "toutiao_app_id", appId);
                    uiType = XmlUtils.getAttribute(n, "ui_type", uiType);
                }
            }
        }

        if (posId != null) {
            adConfig.posId = posId;
        }

        if (appId != null) {
            adConfig.appId = appId;
        }

        if (uiType != null) {
            adConfig.uiType = uiType;
        }
    }

    @Override
    public void buildRequest(String mAdPositionId, String mPageId, DspNode dspNode) {
        if (DEBUG) {
            LogUtils.d("ToutiaoTAG", "[buildRequest] adPositionId = " + mAdPositionId + " mPageId = "
                    + mPageId + " dspNode = " + dspNode);
        }
        // Reading the node first matters because the new request takes the adConfig reference that
        // readNodeConfig produces.
        readNodeConfig(dspNode);
        toutiaoRequest = new ToutiaoRequest();
        toutiaoRequest.setDspClassName("com.renvozo.business.ads.toutiao.Toutiao");
        toutiaoRequest.setAdConfig(adConfig);
        toutiaoRequest.setPageId(mPageId);
        toutiaoRequest.setAdPositionId(mAdPositionId);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void clear() {
        super.clear();
        destroy();
        // destroy runs before the callback is dropped. With mCpmCallback null, later download
        // results no longer notify success or failure, and onTimeout reports nothing.
        mCpmCallback = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removing the entry means isCacheAvailable cannot restore this ad after teardown.
        CpmCacheManager.getInstance().remove(cacheKey);
        if (toutiaoRequest != null) {
            toutiaoRequest.release();
        }
        if (renderer != null) {
            renderer.release();
        }
        toutiaoAdsBean = null;
    }

    @Override
    public void execute() {
        super.execute();
        if (DEBUG) {
            LogUtils.d("ToutiaoTAG", "execute: request = " + mConfig.getAbsRequest());
        }
        // Falls back to the request's config when buildRequest did not run on this instance, for
        // example after the config constructor.
        adConfig = adConfig != null ? adConfig : toutiaoRequest.getAdConfig();
        adConfig.adPositionId = mConfigInfo.getAdPositionId();

        // Maps ui_type to ad type and style: gallery gives 1/1, banner 2/1, interstitial 2/2, and
        // anything else, including ui_type_icon, 2/0.
        if ("ui_type_gallery".equals(adConfig.uiType)) {
            adType = 1;
            adConfig.style = 1;
        } else if ("ui_type_banner".equals(adConfig.uiType)) {
            adType = 2;
            adConfig.style = 1;
        } else if ("ui_type_interstitial".equals(adConfig.uiType)) {
            adType = 2;
            adConfig.style = 2;
        } else {
            adType = 2;
            adConfig.style = 0;
        }

        ToutiaoAdLoader loader = new ToutiaoAdLoader(AdContext.getContext(), this, adConfig, new ToutiaoAdLoader.Callback() {
            @Override
            public void onSuccess(ToutiaoAdsBean bean) {
                if (DEBUG) {
                    LogUtils.d("ToutiaoTAG", "[execute] toutiaoAdsBean = " + bean);
                }
                onDspDataSuccess();
                mConfig.setNetworkSuccessFlag(true);
                // Results that arrive after the run was cancelled or timed out are ignored,
                // although onDspDataSuccess and the network flag above have already been applied.
                if (isRunning()) {
                    isFinished = true;
                    toutiaoAdsBean = bean;

                    // Images are only downloaded when the bean holds a native ad. The icon URL is
                    // skipped for icon ads and the first image URL for gallery ads, so a banner
                    // asks for at most [icon, image], a gallery for [icon] and an icon ad for
                    // [image]; null images are left out.
                    if (bean.getNativeADDataRef() != null) {
                        List<String> materialUrls = new ArrayList<>();
                        if (!"ui_type_icon".equals(adConfig.uiType)) {
                            // requestTime is stamped here, so the material reports measure from
                            // the moment the URLs are gathered.
                            requestTime = System.currentTimeMillis();
                            TTImage icon = bean.getNativeADDataRef().getIcon();
                            if (icon != null) {
                                materialUrls.add(icon.getImageUrl());
                            }
                        }

                        if (!"ui_type_gallery".equals(adConfig.uiType)) {
                            requestTime = System.currentTimeMillis();
                            List<TTImage> list = bean.getNativeADDataRef().getImageList();
                            if (!ArrayUtils.isEmpty(list) && list.get(0) != null) {
                                materialUrls.add(list.get(0).getImageUrl());
                            }
                        }

                        MaterialDownloader.download(materialUrls, false, mConfig.getlruId(), new S2sLoadCallback(Toutiao.this, adType, "toutiao"));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (DEBUG) {
                    LogUtils.d("ToutiaoTAG", "[execute] reason = " + errorCode);
                }
                // Unlike onSuccess, the network flag is only cleared while the run is still
                // active.
                if (isRunning()) {
                    mConfig.setNetworkSuccessFlag(false);
                    onDspFailure(errorCode);
                }
            }
        }, toutiaoRequest, true);
        // 设置config
        loader.setConfig(mConfig);
        loader.load();
    }

    public int getAdStatus() {
        return adStatus;
    }

    public CacheKey getCacheKey() {
        return cacheKey;
    }

    public Object getLoadData() {
        return toutiaoAdsBean;
    }

    @Override
    public DspRequest getRequest() {
        return toutiaoRequest;
    }

    @Override
    public boolean isCacheAvailable() {
        // A cached ToutiaoAdsBean is copied into toutiaoAdsBean as a side effect, so a later
        // layout renders it without a new network load. A cached value of any other type counts as
        // unavailable.
        CacheValue value = CpmCacheManager.getInstance().get(cacheKey);
        if (value != null && value.getData() instanceof ToutiaoAdsBean) {
            toutiaoAdsBean = (ToutiaoAdsBean) value.getData();
            if (toutiaoAdsBean != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void layout(DspLayoutParams dspLayoutParams) {
        renderView2(dspLayoutParams);
    }

    /**
     * Material download callback
     */
    @Override
    public void onSuccess(boolean isImageLoadedFromCache, long time) {
        if (DEBUG) {
            LogUtils.d("ToutiaoTAG", "Donwload Toutiao image resources succeed cached = [" + isImageLoadedFromCache + "]");
        }
        // The bean is cached only while a callback exists and the run is active. It is stored with
        // the config's expire time before onDspSuccess is signalled.
        mConfig.setMaterialSuccessFlag(true);
        if (mCpmCallback != null && isRunning()) {
            if (DEBUG) {
                LogUtils.d("ToutiaoTAG", "Download Toutiao image resources succeed. mCpmCallback != null && isRunning().");
            }
            CpmCacheManager.getInstance().put(cacheKey, new CpmCacheModel.CacheValue(toutiaoAdsBean, mConfig.getExpireTime()));
            onDspSuccess();
        }
        // Only images fetched over the network are reported, with status 200.
        if (!isImageLoadedFromCache) {
            if (DEBUG) {
                LogUtils.d("ToutiaoTAG", "Donwload ToutiaoAd image resources onSuccess load material");
            }
            AnalyticsReporter.report(mConfig.getAbsRequest().getPageId(), mConfig.getAbsRequest().getAdPositionId(), requestTime, time, "cpm", null, 200);
        }
    }

    @Override
    public void onError(int error, long time) {
        if (DEBUG) {
            LogUtils.d("ToutiaoTAG", "Download Toutiao image resources error，上报腾讯LoadMaterial. errorCode : " + error);
        }
        // Failure goes to the flow as -1000 and to analytics as 9000 plus the downloader's code,
        // so error 4 is logged as 9004; the analytics report is sent even after clear.
        mConfig.setMaterialSuccessFlag(false);
        if (mCpmCallback != null && isRunning()) {
            // 加载失败，通知上端
            onDspFailure(-1000);
        }
        // 报数据
        AnalyticsReporter.report(mConfig.getAbsRequest().getPageId(), mConfig.getAbsRequest().getAdPositionId(), requestTime, time,
                "cpm", null, (9000 + error));
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        // The reported time is now minus the configured timeout, roughly when the request started,
        // and -100 marks the timeout. Nothing is reported once clear has dropped the callback.
        if (mCpmCallback != null) {
            AnalyticsReporter.report(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "toutiao",
                    (long) (System.currentTimeMillis() - mConfig.getTimeout()),
                    mConfigInfo.getAdPositionId(), -100, null);
        }
    }

    /**
     * ToutiaoAd 广告中图片的渲染生成
     *
     * @param params 渲染参数
     */
    private void renderView2(DspLayoutParams params) {
        // Takes the entry out of the cache so a cached bean is rendered once. The bean itself
        // stays in toutiaoAdsBean for the generator.
        CpmCacheManager.getInstance().remove(getCacheKey());
        // Falls back to the config's request when this instance neither built nor kept one.
        if (toutiaoRequest == null) {
            toutiaoRequest = (ToutiaoRequest) mConfig.getAbsRequest();
        }
        params.getLayout().setAdJson("toutiao");
        // ui_type is read from the request's config, not the adConfig field. An unknown value
        // shows a toast in debug builds and returns without creating a renderer.
        if ("ui_type_gallery".equals(toutiaoRequest.getAdConfig().uiType)) {
            if (DEBUG) {
                LogUtils.d("ToutiaoTAG", "[Toutiao] renderView(): uiType = ui_type_gallery");
            }
            renderer = new GalleryGenerator(mConfig, toutiaoRequest, params, toutiaoAdsBean, this);
        } else if ("ui_type_banner".equals(toutiaoRequest.getAdConfig().uiType)) {
            if (DEBUG) {
                LogUtils.d("ToutiaoTAG", "[Toutiao] renderView(): uiType = ui_type_banner");
            }
            renderer = new BannerGenerator(mConfig, toutiaoRequest, params, toutiaoAdsBean, this);
        } else if ("ui_type_icon".equals(toutiaoRequest.getAdConfig().uiType)) {
            if (DEBUG) {
                LogUtils.d("ToutiaoTAG", "[Toutiao] renderView(): uiType = ui_type_icon");
            }
            renderer = new IconGenerator(mConfig, toutiaoRequest, params, toutiaoAdsBean, this);
        } else if ("ui_type_interstitial".equals(toutiaoRequest.getAdConfig().uiType)) {
            if (DEBUG) {
                LogUtils.d("ToutiaoTAG", "[Toutiao] renderView(): uiType = ui_type_interstitial");
            }
            renderer = new InterstitialGenerator(mConfig, toutiaoRequest, params, toutiaoAdsBean, this);
        } else {
            if (DEBUG) {
                Toast.makeText(AdContext.getContext(), "广告配置的ui_type错误", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (DEBUG) {
            LogUtils.d("ToutiaoTAG", "[Toutiao] renderView(): generator()");
        }
        // Only reached after one of the branches above has just assigned renderer.
        renderer.generate();
    }

    @Override
    public void loadNext(String adPositionId, String pageId, LoadNextCallback loadNextCallback) {
        if (DEBUG) {
            LogUtils.d("ToutiaoTAG", "[loadNext] adPositionId = " + adPositionId);
        }
        // Answers -1 at once and starts no request.
        if (loadNextCallback != null) {
            loadNextCallback.onLoadNext(-1);
        }
    }

    @Override
    public void render(DspLayoutParams dspLayoutParams, DspRenderCallback dspRenderCallback) {
        super.render(dspLayoutParams, dspRenderCallback);
        if (DEBUG) {
            LogUtils.d("ToutiaoTAG", "[render] render = " + dspLayoutParams + " DspRenderCallback = "
                    + dspRenderCallback + ":mConfig:" + mConfig);
        }

        // Checks the config, request, network and layout in that order and calls onDspRenderFailed
        // at the first one that fails. Otherwise it loads a fresh ad and renders it through
        // renderView2.
        if (mConfig == null) {
            if (DEBUG) {
                LogUtils.e("ToutiaoTAG", "mCpmObject is null !");
            }
            onDspRenderFailed();
            return;
        }
        // This local variable shadows the field. It supplies the ad config and position id, while
        // the loader below is passed the field this.toutiaoRequest.
        ToutiaoRequest toutiaoRequest = (ToutiaoRequest) dspLayoutParams.getRequest();
        // 数据为空就返回错误
        if (toutiaoRequest == null) {
            if (DEBUG) {
                LogUtils.e("ToutiaoTAG", "toutiaoRequest is null !");
            }
            onDspRenderFailed();
            return;
        } else if (!NetworkUtils.isNetworkAvailable()) {
            if (DEBUG) {
                LogUtils.e("ToutiaoTAG", "network is not available!");
            }
            onDspRenderFailed();
            return;
        } else {

            MtbBaseLayout mtbBaseLayout = dspLayoutParams.getLayout();
            if (mtbBaseLayout == null) {
                if (DEBUG) {
                    LogUtils.d("ToutiaoTAG", "[render][toutiao] mtbBaseLayout is null");
                }
                onDspRenderFailed();
            } else {
                mtbBaseLayout.setAdJson("toutiao");
                ToutiaoAdConfig toutiaoAdConfig = toutiaoRequest.getAdConfig();
                toutiaoAdConfig.adPositionId = toutiaoRequest.getAdPositionId();

                // Uses the layout's context and the params' preload flag. Unlike execute, no
                // images are downloaded and nothing is cached on this path.
                ToutiaoAdLoader adLoader = new ToutiaoAdLoader(dspLayoutParams.getLayout().getContext(),
                        this, toutiaoAdConfig, new ToutiaoAdLoader.Callback() {
                    @Override
                    public void onSuccess(ToutiaoAdsBean pToutiaoAdsBean) {
                        if (DEBUG) {
                            LogUtils.d("ToutiaoTAG", "[onADLoadedSuccess] toutiaoAdsBean = " + pToutiaoAdsBean);
                        }
                        toutiaoAdsBean = pToutiaoAdsBean;
                        renderView2(dspLayoutParams);
                    }

                    @Override
                    public void onFailure(int pReason) {
                        if (DEBUG) {
                            LogUtils.d("ToutiaoTAG", "[onADLoadedFailed] reason = " + pReason);
                        }
                        onDspRenderFailed();
                    }
                }, this.toutiaoRequest, dspLayoutParams.isPreload());

                adLoader.load();
            }
        }
    }
}
