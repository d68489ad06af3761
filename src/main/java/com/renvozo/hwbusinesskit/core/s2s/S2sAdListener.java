package com.renvozo.hwbusinesskit.core.s2s;

import com.renvozo.hwbusinesskit.core.s2s.bean.S2sAd;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sInterstitialAd;

/**
 * Result of an s2s load: a native ad, a full-screen ad, or why none came.
 */
public interface S2sAdListener {

    void onLoaded(S2sAd ad);

    void onInterstitialAdLoaded(S2sInterstitialAd ad);

    void onFailed(String errorMsg);
}
