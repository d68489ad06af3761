package com.renvozo.business.ads.core.agent;

import android.text.TextUtils;

import com.renvozo.business.ads.core.agent.manager.AgentManager;
import com.renvozo.business.ads.core.agent.syncload.LoadOption;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.MtbRefreshCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.CpmCacheAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.dsp.DspBaseAdapter;
import com.renvozo.business.ads.core.dsp.DspInfo;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.dsp.adconfig.DspAdConfig;
import com.renvozo.business.ads.core.dsp.adconfig.DspAdConfigEditable;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigProvider;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.AdRequest2;
import com.renvozo.business.ads.meitu.Meitu;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * Gets and shows the ad of one ad layout: it loads the layout's ad position (the app's own ad, or a
 * third-party one), renders what came into the layout, and tells the layout's refresh callback and
 * the display's caller how it went.
 */
public class AdAgent {

    private static final String TAG = "AdAgent";

    private final MtbBaseLayout mLayout;
    private DspAdConfig mAdConfig;
    private String mAdJson = "";
    private boolean mNeedRenderNew;
    private boolean mRecentRenderFailed;
    private DspBaseAdapter mCurrentDsp;
    private CpmAgent mCpmAgent;
    private CpmCacheAgent mCpmCacheAgent;
    private String mLoadingPositionId;

    public AdAgent(MtbBaseLayout layout) {
        mLayout = layout;
    }

    // ---------------- configuration ----------------

    public DspAdConfig getAdConfig() {
        if (mAdConfig == null) {
            mAdConfig = new LayoutAdConfig();
        }
        return mAdConfig;
    }

    public void setAdConfig(DspAdConfig adConfig) {
        mAdConfig = adConfig;
    }

    public void setAdJson(String json) {
        mAdJson = json == null ? "" : json;
    }

    /**
     * @return whether an ad is shown in the layout
     */
    public boolean isAdAvailable() {
        return !TextUtils.isEmpty(mAdJson);
    }

    public void setNeedRenderNew(boolean needRenderNew) {
        mNeedRenderNew = needRenderNew;
    }

    public boolean isNeedRenderNew() {
        return mNeedRenderNew;
    }

    public void setRecentRenderFailed(boolean recentRenderFailed) {
        mRecentRenderFailed = recentRenderFailed;
    }

    public boolean isRecentRenderFailed() {
        return mRecentRenderFailed;
    }

    // ---------------- loading ----------------

    /**
     * Loads the layout's ad position anew and shows what comes.
     */
    public void refresh(int wakeType) {
        String adPositionId = getAdConfig().getAdPositionId();
        if (TextUtils.isEmpty(adPositionId) || "-1".equals(adPositionId)) {
            notifyRefresh(false);
            return;
        }
        LoadOption option = new LoadOption(adPositionId).setWakeType(wakeType);
        MtbClickCallback clickCallback = mLayout == null ? null : mLayout.getClickCallback();
        mLoadingPositionId = adPositionId;
        AgentManager.load(adPositionId, new SyncLoadSession(option, new SessionCallback(), clickCallback));
    }

    /**
     * Loads and renders the native ad page of the configured request.
     */
    public void refreshNative(SyncLoadParams params) {
        DspInfo info = null;
        if (getAdConfig() instanceof DspConfigProvider) {
            info = ((DspConfigProvider) getAdConfig()).findDsp(params == null ? null : params.getAdPositionId());
            if (info == null) {
                info = ((DspConfigProvider) getAdConfig()).findDsp(null);
            }
        }
        DspBaseAdapter dsp = info == null ? null : info.createDsp();
        if (dsp == null) {
            if (info != null && info.getRequest().getAdLoadCallback() != null) {
                info.getRequest().getAdLoadCallback().adLoadFail(-1, null);
            }
            notifyRefresh(false);
            return;
        }
        replaceDsp(dsp);
        dsp.renderNativePage(new DspLayoutParams(mLayout, info.getRequest(), params, null), info.getRequest().getAdLoadCallback());
    }

    public void stop() {
        if (mLoadingPositionId != null) {
            AgentManager.cancelAd(mLoadingPositionId);
            mLoadingPositionId = null;
        }
    }

    // ---------------- display ----------------

    /**
     * Shows the app's own ad.
     */
    public void display(SyncLoadParams params, AdDataBean adDataBean, final SyncLoadOption option) {
        if (mLayout == null || adDataBean == null) {
            onDisplayFailed(option);
            return;
        }
        DspRequest request = findRequest(params);
        Meitu meitu = new Meitu();
        replaceDsp(meitu);
        final boolean[] reported = new boolean[1];
        meitu.render(new DspLayoutParams(mLayout, request, params, adDataBean), new DspRenderCallback() {
            @Override
            public void onDspRenderSuccess() {
                if (!reported[0]) {
                    reported[0] = true;
                    onDisplaySuccess(option);
                }
            }

            @Override
            public void onDspRenderFailed() {
                if (!reported[0]) {
                    reported[0] = true;
                    onDisplayFailed(option);
                }
            }

            @Override
            public void onDspRenderFinished() {
            }
        });
    }

    /**
     * Shows the third-party ad the CPM load got.
     */
    public void display(SyncLoadParams params, CpmAgent cpmAgent, String dspName, SyncLoadOption option) {
        if (mLayout == null || cpmAgent == null) {
            onDisplayFailed(option);
            return;
        }
        if (mCpmAgent != null && mCpmAgent != cpmAgent) {
            mCpmAgent.destroy();
        }
        mCpmAgent = cpmAgent;
        cpmAgent.render(new DspLayoutParams(mLayout, findRequest(params), params, null), cpmListener(option));
    }

    /**
     * Shows the third-party ad kept from an earlier load.
     */
    public void display(SyncLoadParams params, CpmCacheAgent cpmCacheAgent, String dspName, SyncLoadOption option) {
        if (mLayout == null || cpmCacheAgent == null) {
            onDisplayFailed(option);
            return;
        }
        mCpmCacheAgent = cpmCacheAgent;
        cpmCacheAgent.render(new DspLayoutParams(mLayout, findRequest(params), params, null), cpmListener(option));
    }

    private ICpmListener cpmListener(final SyncLoadOption option) {
        return new ICpmListener() {
            private boolean reported;

            @Override
            public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule schedule) {
                if (!reported) {
                    reported = true;
                    onDisplaySuccess(option);
                }
            }

            @Override
            public void onCpmRenderFailure() {
                if (!reported) {
                    reported = true;
                    onDisplayFailed(option);
                }
            }
        };
    }

    private DspRequest findRequest(SyncLoadParams params) {
        String adPositionId = params == null ? getAdConfig().getAdPositionId() : params.getAdPositionId();
        if (getAdConfig() instanceof DspConfigProvider) {
            DspInfo info = ((DspConfigProvider) getAdConfig()).findDsp(adPositionId);
            if (info != null && info.getRequest() != null) {
                return info.getRequest();
            }
        }
        return new AdRequest2.Builder().setAdPositionId(adPositionId).setPageId(adPositionId).build();
    }

    private void onDisplaySuccess(SyncLoadOption option) {
        mRecentRenderFailed = false;
        if (option != null) {
            option.onDisplaySuccess();
        }
        notifyRefresh(true);
    }

    private void onDisplayFailed(SyncLoadOption option) {
        mRecentRenderFailed = true;
        if (option != null) {
            option.onDisplayFailed();
        }
        notifyRefresh(false);
    }

    private void notifyRefresh(boolean success) {
        MtbRefreshCallback callback = mLayout == null ? null : mLayout.getRefreshCallback();
        if (callback != null) {
            if (success) {
                callback.refreshSuccess();
            } else {
                callback.refreshFail();
            }
        }
    }

    private void replaceDsp(DspBaseAdapter dsp) {
        if (mCurrentDsp != null && mCurrentDsp != dsp) {
            mCurrentDsp.destroy();
        }
        mCurrentDsp = dsp;
    }

    // ---------------- end ----------------

    public void destroy() {
        stop();
        if (mCurrentDsp != null) {
            mCurrentDsp.destroy();
            mCurrentDsp = null;
        }
        if (mCpmAgent != null) {
            mCpmAgent.destroy();
            mCpmAgent = null;
        }
        if (mCpmCacheAgent != null) {
            mCpmCacheAgent.destroy();
            mCpmCacheAgent = null;
        }
    }

    public void release() {
        if (getAdConfig() instanceof DspConfigProvider) {
            ((DspConfigProvider) getAdConfig()).reset();
        }
    }

    /**
     * The results of a load of the layout's position.
     */
    private class SessionCallback implements SyncLoadSessionCallback {

        @Override
        public void onStartToLoadNetAd(SyncLoadParams loadParams) {
        }

        @Override
        public void onAdLoadSuccess(SyncLoadParams loadParams, AdDataBean data) {
            display(loadParams, data, null);
        }

        @Override
        public void onCustomAd(SyncLoadParams loadParams) {
            notifyRefresh(false);
        }

        @Override
        public void onLoadCpmSuccess(SyncLoadParams loadParams, CpmAgent cpmAgent, String sdkDspAdName) {
            display(loadParams, cpmAgent, sdkDspAdName, null);
        }

        @Override
        public void onCpmCacheHitSuccess(SyncLoadParams loadParams, int baseDownloadTimeOut, String sdkDspAdName,
                                         String sdkDspAdId, MtbClickCallback clickCallback, ICpmListener cpmListener) {
        }

        @Override
        public void onCpmRenderFailed(SyncLoadParams loadParams) {
            onDisplayFailed(null);
        }

        @Override
        public void onLoadFailed(SyncLoadParams loadParams) {
            if (LogUtils.DEBUG) {
                LogUtils.d(TAG, "no ad for " + (loadParams == null ? null : loadParams.getAdPositionId()));
            }
            onDisplayFailed(null);
        }
    }

    /**
     * The configuration a layout has before any is set: the ad position is its config id.
     */
    private static class LayoutAdConfig implements DspAdConfigEditable {
        private String adConfigId;

        @Override
        public void setAdConfigId(String adConfigId) {
            this.adConfigId = adConfigId;
        }

        @Override
        public String getAdPositionId() {
            return adConfigId;
        }
    }
}
