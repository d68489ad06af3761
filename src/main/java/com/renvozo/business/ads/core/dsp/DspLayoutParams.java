package com.renvozo.business.ads.core.dsp;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * Everything a DSP needs to render one ad: the layout to render into, the request it answers, the
 * load params, the ad data (for the app's own ads), and who hears how a third-party render went.
 */
public class DspLayoutParams {

    private MtbBaseLayout layout;
    private DspRequest request;
    private SyncLoadParams syncLoadParams;
    private AdDataBean adDataBean;
    private String renderType;
    private ICpmListener cpmListener;
    private boolean cacheLoaded;
    private boolean preload;
    private String lockText;

    public DspLayoutParams(MtbBaseLayout layout, DspRequest request, SyncLoadParams syncLoadParams, AdDataBean adDataBean) {
        this.layout = layout;
        this.request = request;
        this.syncLoadParams = syncLoadParams;
        this.adDataBean = adDataBean;
        this.preload = syncLoadParams != null && syncLoadParams.isPrefetch();
    }

    public MtbBaseLayout getLayout() {
        return layout;
    }

    public MtbBaseLayout getMtbBaseLayout() {
        return layout;
    }

    public MtbBaseLayout getAdLayout() {
        return layout;
    }

    public boolean hasLayout() {
        return layout != null;
    }

    public boolean hasAdContainer() {
        return layout != null;
    }

    public DspRequest getDspRequest() {
        return request;
    }

    public DspRequest getRequest() {
        return request;
    }

    public void setDspRequest(DspRequest request) {
        this.request = request;
    }

    public void setRequest(DspRequest request) {
        this.request = request;
    }

    public boolean hasDspRequest() {
        return request != null;
    }

    public String getDspName() {
        return request == null ? null : request.getDspName();
    }

    public SyncLoadParams getSyncLoadParams() {
        return syncLoadParams;
    }

    public SyncLoadParams getOption() {
        return syncLoadParams;
    }

    public AdDataBean getAdDataBean() {
        return adDataBean;
    }

    /**
     * @return whether the app's own ad can be rendered: a layout, a request and the ad data are there
     */
    public boolean isRenderReady() {
        return layout != null && request != null && adDataBean != null;
    }

    /**
     * @return whether a third-party ad can be rendered: a layout and load params are there
     */
    public boolean isValid() {
        return layout != null && syncLoadParams != null;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public ICpmListener getCpmListener() {
        return cpmListener;
    }

    public void setCpmListener(ICpmListener cpmListener) {
        this.cpmListener = cpmListener;
    }

    public boolean isCacheLoaded() {
        return cacheLoaded;
    }

    public void setCacheLoaded(boolean cacheLoaded) {
        this.cacheLoaded = cacheLoaded;
    }

    public boolean isPreload() {
        return preload;
    }

    public MtbClickCallback getClickCallback() {
        return layout == null ? null : layout.getClickCallback();
    }

    public String getLockText() {
        return lockText;
    }

    public void setLockText(String lockText) {
        this.lockText = lockText;
    }

    /**
     * Forgets the request's callbacks; the layout stays.
     */
    public void release() {
        cpmListener = null;
        if (request != null) {
            request.release();
        }
    }

    public void destroy() {
        release();
        adDataBean = null;
    }

    @Override
    public String toString() {
        return "DspLayoutParams{layout=" + layout + ", request=" + request + ", renderType='" + renderType + "'}";
    }
}
