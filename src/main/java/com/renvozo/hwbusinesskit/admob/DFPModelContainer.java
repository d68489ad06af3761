/*
 * Holds the result of one DFP request as a custom-template native ad, a unified native ad or a
 * banner AdView. The single-argument constructors set one slot and leave the other two null, so
 * the format is told by which getter returns a non-null value. The full constructor and the
 * setters allow any mix of values, with no check that only one is set.
 */
package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * DFP创意model及广告View的容器
 * 负责持有创意model
 * 及创意model实现的广告view。
 * 广告view是详细负责View绑定、
 * 点击事件的管理者。
 */
public class DFPModelContainer {

    /**
     * The three narrower constructors delegate here and pass null for the slots they do not fill.
     */
    public DFPModelContainer(NativeCustomTemplateAd nativeCustomTemplateAd, UnifiedNativeAd unifiedNativeAd, AdView adView) {
        this.nativeCustomTemplateAd = nativeCustomTemplateAd;
        this.unifiedNativeAd = unifiedNativeAd;
        this.adView = adView;
    }

    public DFPModelContainer(NativeCustomTemplateAd nativeCustomTemplateAd) {
        this(nativeCustomTemplateAd, null, null);
    }

    public DFPModelContainer(UnifiedNativeAd unifiedNativeAd) {
        this(null, unifiedNativeAd, null);
    }

    public DFPModelContainer(AdView adView) {
        this(null, null, adView);
    }

    //DFP 原生广告创意model
    private NativeCustomTemplateAd nativeCustomTemplateAd;
    /**
     * This is the second native format alongside the custom-template ad; a container built with
     * either native constructor holds only one of them.
     */
    private UnifiedNativeAd unifiedNativeAd;

    //DFP banner广告View的model
    private AdView adView;

    public AdView getAdView() {
        return adView;
    }

    public NativeCustomTemplateAd getNativeCustomTemplateAd() {
        return nativeCustomTemplateAd;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public void setNativeCustomTemplateAd(NativeCustomTemplateAd nativeCustomTemplateAd) {
        this.nativeCustomTemplateAd = nativeCustomTemplateAd;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }
}
