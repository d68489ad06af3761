package com.renvozo.business.ads.core.callback;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

/**
 * Lets the host lay out an ad itself in the container the framework gives it.
 */
public interface MtbCustomCallback {

    void onCustomLayout(AdDataBean adDataBean, ViewGroup container, SyncLoadParams params);
}
