package com.renvozo.business.ads.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;

import java.util.List;

/**
 * Loads one Toutiao native ad for a position's settings and hands it over as a ToutiaoAdsBean.
 */
class ToutiaoAdLoader {

    /**
     * Error code when the position has no valid Toutiao settings.
     */
    static final int ERROR_INVALID_CONFIG = -1;

    interface Callback {
        void onSuccess(ToutiaoAdsBean bean);

        void onFailure(int errorCode);
    }

    private final Context mContext;
    private final Toutiao mDsp;
    private final ToutiaoAdConfig mAdConfig;
    private final Callback mCallback;
    private final ToutiaoRequest mRequest;
    private final boolean mIsPreload;
    private ConfigInfo.Config mConfig;

    ToutiaoAdLoader(Context context, Toutiao dsp, ToutiaoAdConfig adConfig, Callback callback,
                    ToutiaoRequest request, boolean isPreload) {
        mContext = context;
        mDsp = dsp;
        mAdConfig = adConfig;
        mCallback = callback;
        mRequest = request;
        mIsPreload = isPreload;
    }

    void setConfig(ConfigInfo.Config config) {
        mConfig = config;
    }

    void load() {
        if (mAdConfig == null || mAdConfig.isInvalid()) {
            if (mCallback != null) {
                mCallback.onFailure(ERROR_INVALID_CONFIG);
            }
            return;
        }
        new TTAdNative(mContext, mAdConfig.appId).loadNativeAd(mAdConfig.posId, 1, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mCallback != null) {
                    mCallback.onFailure(code);
                }
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                if (mCallback == null) {
                    return;
                }
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    mCallback.onFailure(TTAdNative.ERROR_NO_FILL);
                    return;
                }
                ToutiaoAdsBean bean = new ToutiaoAdsBean();
                bean.setNativeADDataRef(ads.get(0));
                bean.mTimeStamp = System.currentTimeMillis();
                mCallback.onSuccess(bean);
            }
        });
    }
}
