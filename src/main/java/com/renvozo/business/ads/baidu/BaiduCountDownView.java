/*
 * Startup countdown view for Baidu ads that keeps the base CountDownView behavior and changes only
 * click reporting and the countdown length.
 */
package com.renvozo.business.ads.baidu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.utils.StartupTimeUtils;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.utils.LogUtils;

public class BaiduCountDownView extends CountDownView<Object> {
    private static final boolean DEBUG = LogUtils.DEBUG;

    public BaiduCountDownView(Context context) {
        super(context);
    }

    public BaiduCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduCountDownView(Context context, ViewGroup parentView, Object mAdDataBean, DspRequest adRequest, SyncLoadParams loadParams) {
        super(context, parentView, mAdDataBean, adRequest, loadParams);
    }

    @Override
    protected void onReportClick() {
        if (DEBUG) {
            LogUtils.debug("BaiduCountDownView", "Report baidu count downview clicked");
        }
    }

    @Override
    protected int getStartupCountMillsDuration() {
        return StartupTimeUtils.getStartupCountDuration();
    }
}
