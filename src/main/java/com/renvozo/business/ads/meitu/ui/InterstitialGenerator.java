package com.renvozo.business.ads.meitu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.AdRequest2;
import com.renvozo.business.ads.meitu.ui.generator.builder.BuilderArgs;
import com.renvozo.business.ads.meitu.ui.generator.builder.Director;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;

/**
 * Builds the views of one of the app's own ads into its layout: a media container with one view
 * per element of the ad (video, image, text, button, tap area, download bar), each by its director.
 * The ad counts as generated only when every element could be built.
 */
public class InterstitialGenerator {

    public static void generate(int adImpType, AdDataBean adDataBean, DspLayoutParams render, GeneratorCallback callback) {
        MtbBaseLayout layout = render == null ? null : render.getMtbBaseLayout();
        if (layout == null || adDataBean == null || adDataBean.render_info == null) {
            if (callback != null) {
                callback.onGeneratorFail();
            }
            return;
        }
        AdSingleMediaViewGroup container = new AdSingleMediaViewGroup(layout.getContext());
        if (render.getDspRequest() instanceof AdRequest2) {
            container.bindAdData((AdRequest2) render.getDspRequest(), adDataBean, render.getSyncLoadParams());
        } else {
            container.bindAdData(null, adDataBean, render.getSyncLoadParams());
        }
        container.setClickCallback(layout.getClickCallback());
        layout.removeAllViews();
        layout.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        boolean allBuilt = true;
        for (AdDataBean.ElementsBean element : adDataBean.render_info.elements) {
            if (element == null) {
                continue;
            }
            Director director = directorOf(element);
            if (director == null) {
                continue;
            }
            BuilderArgs args = new BuilderArgs(container, adDataBean, element, render.getSyncLoadParams(),
                    layout.getWidth(), layout.getHeight());
            if (!director.direct(args)) {
                allBuilt = false;
            }
        }
        if (layout instanceof VideoBaseLayout && container.getAdMediaView() != null) {
            ((VideoBaseLayout) layout).setMtbPlayerView(container.getAdMediaView());
        }
        layout.setVisibility(View.VISIBLE);
        if (callback != null) {
            if (allBuilt) {
                callback.onGeneratorSuccess();
            } else {
                callback.onGeneratorFail();
            }
        }
    }

    private static Director directorOf(AdDataBean.ElementsBean element) {
        switch (element.element_type) {
            case AdDataBean.ELEMENT_RES_TYPE_VIDEO:
                return Director.VideoDirector;
            case AdDataBean.ELEMENT_RES_TYPE_IMAGE:
                return element.resource != null && element.resource.toLowerCase().endsWith(".gif")
                        ? Director.GifImageDirector : Director.ImageDirector;
            case AdDataBean.ELEMENT_RES_TYPE_TEXT:
                return element.asset_type == AdDataBean.ElementsBean.ASSET_TYPE_AD
                        ? Director.LockAdTextDirector : Director.TextDirector;
            case AdDataBean.ELEMENT_RES_TYPE_BUTTON:
                return Director.ButtonDirector;
            case AdDataBean.ELEMENT_RES_TYPE_HOTSPOT:
                return Director.HotspotDirector;
            case AdDataBean.ELEMENT_RES_TYPE_DOWNLOAD_STYLE:
                return element.download_type == 2 ? Director.ProgressBarShadeDirector : Director.ProgressBarDirector;
            default:
                return null;
        }
    }
}
