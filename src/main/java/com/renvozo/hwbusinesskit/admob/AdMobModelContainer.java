/*
 * Holds the result of one AdMob request as an app-install native ad, a content native ad or a
 * banner AdView, so one type can carry any of the three formats. Each single-argument constructor
 * fills one slot and leaves the other two null, so callers tell the format by which getter returns
 * a non-null value. The setters can replace any slot later.
 */
package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Admob创意model及广告View的容器
 * 负责持有创意model
 * 及创意model实现的广告view。
 * 广告view是详细负责View绑定、
 * 点击事件的管理者。
 */
public class AdMobModelContainer {

    /**
     * No check is made here, so any combination of the three slots is accepted, including all of
     * them null.
     */
    public AdMobModelContainer(NativeAppInstallAd installAd, NativeContentAd contentAd, AdView adView) {
        this.appInstallAd = installAd;
        this.contentAd = contentAd;
        this.adView = adView;
    }

    public AdMobModelContainer(NativeAppInstallAd installAd) {
        this(installAd, null, null);
    }

    public AdMobModelContainer(NativeContentAd contentAd) {
        this(null, contentAd, null);
    }

    public AdMobModelContainer(AdView adView) {
        this(null, null, adView);
    }

    //admob 原生广告创意model
    private NativeAppInstallAd appInstallAd;
    /**
     * This slot is set only by the content-ad constructor, the full constructor or setContentAd,
     * and is null otherwise.
     */
    private NativeContentAd contentAd;

    //admob banner广告View的model
    private AdView adView;

    public AdView getAdView() {
        return adView;
    }

    public NativeAppInstallAd getAppInstallAd() {
        return appInstallAd;
    }

    public NativeContentAd getContentAd() {
        return contentAd;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public void setAppInstallAd(NativeAppInstallAd appInstallAd) {
        this.appInstallAd = appInstallAd;
    }

    public void setContentAd(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }
}
