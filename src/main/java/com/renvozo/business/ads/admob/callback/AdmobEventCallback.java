package com.renvozo.business.ads.admob.callback;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * How an AdMob native ad load ended, with the end time.
 */
public interface AdmobEventCallback {

    void onAdmobComplete(NativeContentAd nativeContentAd, boolean materialIsFromCache, long endTime);

    void onAdmobError(int errorCode, CharSequence errorMsg, long endTime);
}
