package com.renvozo.business.ads.admob.data;

import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.callback.AdmobEventCallback;
import com.renvozo.business.ads.admob.callback.AdmobNetworkCallback;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.MtbClickCallback;

/**
 * Loads one AdMob native content ad for an ad position's unit.
 */
public class AdmobLoader {

    /**
     * Error code when the request has no ad unit.
     */
    public static final int ERROR_NO_UNIT = -1;

    public static void load(final String adPositionId, AdmobRequest request, SyncLoadParams params,
                            final MtbClickCallback clickCallback, final AdmobEventCallback eventCallback,
                            final AdmobNetworkCallback networkCallback) {
        if (request == null || TextUtils.isEmpty(request.getAdmobUnitId())) {
            if (eventCallback != null) {
                eventCallback.onAdmobError(ERROR_NO_UNIT, "no admob unit id", System.currentTimeMillis());
            }
            return;
        }
        AdLoader loader = new AdLoader.Builder(AdContext.getContext(), request.getAdmobUnitId())
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        if (networkCallback != null) {
                            networkCallback.onNetworkSuccess();
                        }
                        if (eventCallback != null) {
                            eventCallback.onAdmobComplete(ad, false, System.currentTimeMillis());
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (networkCallback != null) {
                            networkCallback.onNetworkFailure();
                        }
                        if (eventCallback != null) {
                            eventCallback.onAdmobError(errorCode, "admob load failed", System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (clickCallback != null) {
                            clickCallback.onAdClick(adPositionId, null, null);
                        }
                    }
                })
                .build();
        loader.loadAd(new AdRequest.Builder().build());
    }
}
