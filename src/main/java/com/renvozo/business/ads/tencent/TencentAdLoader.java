package com.renvozo.business.ads.tencent;

import android.content.Context;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;

import java.util.List;

/**
 * Loads one GDT native ad for a position's settings and hands it over as a TencentAdsBean.
 */
class TencentAdLoader {

    /**
     * Error code when the position has no valid GDT settings.
     */
    static final int ERROR_INVALID_PARAMS = -1;

    interface AdLoadCallback2 {
        void onADLoadedSuccess(TencentAdsBean tencentAdsBean);

        void onADLoadedFailed(int reason);
    }

    private final Context mContext;
    private final Tencent mDsp;
    private final TencentParams mParams;
    private final AdLoadCallback2 mCallback;
    private final TencentRequest mRequest;
    private final boolean mIsPreload;
    private final SyncLoadParams mLoadParams;
    private ConfigInfo.Config mConfig;

    TencentAdLoader(Context context, Tencent dsp, TencentParams params, AdLoadCallback2 callback,
                    TencentRequest request, boolean isPreload) {
        this(context, dsp, params, callback, request, isPreload, null);
    }

    TencentAdLoader(Context context, Tencent dsp, TencentParams params, AdLoadCallback2 callback,
                    TencentRequest request, SyncLoadParams loadParams) {
        this(context, dsp, params, callback, request, loadParams != null && loadParams.isPrefetch(), loadParams);
    }

    private TencentAdLoader(Context context, Tencent dsp, TencentParams params, AdLoadCallback2 callback,
                            TencentRequest request, boolean isPreload, SyncLoadParams loadParams) {
        mContext = context;
        mDsp = dsp;
        mParams = params;
        mCallback = callback;
        mRequest = request;
        mIsPreload = isPreload;
        mLoadParams = loadParams;
    }

    void setConfig(ConfigInfo.Config config) {
        mConfig = config;
    }

    void load() {
        if (mParams == null || mParams.isInvalid()) {
            if (mCallback != null) {
                mCallback.onADLoadedFailed(ERROR_INVALID_PARAMS);
            }
            return;
        }
        new NativeAD(mContext, mParams.appId, mParams.posId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> ads) {
                if (mCallback == null) {
                    return;
                }
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    mCallback.onADLoadedFailed(NativeAD.ERROR_NO_AD);
                    return;
                }
                TencentAdsBean bean = new TencentAdsBean();
                bean.setNativeADDataRef(ads.get(0));
                bean.mTimeStamp = System.currentTimeMillis();
                mCallback.onADLoadedSuccess(bean);
            }

            @Override
            public void onNoAD(int errorCode) {
                if (mCallback != null) {
                    mCallback.onADLoadedFailed(errorCode);
                }
            }
        }).loadAD(1);
    }
}
