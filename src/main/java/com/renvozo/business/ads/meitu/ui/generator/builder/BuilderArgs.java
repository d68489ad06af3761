package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

/**
 * What a builder makes one view of an ad from: the ad's element, the ad's container and its size,
 * and the load params.
 */
public class BuilderArgs {

    private final ViewGroup container;
    private final AdDataBean adData;
    private final AdDataBean.ElementsBean element;
    private final SyncLoadParams syncLoadParams;
    private final int containerWidth;
    private final int containerHeight;

    public BuilderArgs(ViewGroup container, AdDataBean adData, AdDataBean.ElementsBean element,
                       SyncLoadParams syncLoadParams, int containerWidth, int containerHeight) {
        this.container = container;
        this.adData = adData;
        this.element = element;
        this.syncLoadParams = syncLoadParams;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public ViewGroup getParentView() {
        return container;
    }

    /**
     * @return the element this view is made from
     */
    public AdDataBean.ElementsBean getAdDataBean() {
        return element;
    }

    public AdDataBean getAdData() {
        return adData;
    }

    public SyncLoadParams getSyncLoadParams() {
        return syncLoadParams;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    @Override
    public String toString() {
        return "BuilderArgs{element=" + element + ", containerWidth=" + containerWidth + ", containerHeight=" + containerHeight + '}';
    }
}
