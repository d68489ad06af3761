/*
 * A countdown view for the Tencent startup ad. It keeps all of CountDownView's behaviour except
 * two overrides: clicks are only logged in debug builds, and the countdown length comes from
 * StartupTimeUtils.
 */
package com.renvozo.business.ads.tencent;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.utils.StartupTimeUtils;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 腾讯倒计时 Count Down View
 */
public class TencentCountDownView extends CountDownView<Object> {
    private static final boolean DEBUG = LogUtils.DEBUG;

    public TencentCountDownView(Context context) {
        super(context);
    }

    public TencentCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes the ad container, ad object, request and sync-load options straight to CountDownView.
     */
    public TencentCountDownView(Context context, ViewGroup adContainer, Object object, DspRequest mRequest, SyncLoadParams option) {
        super(context, adContainer, object, mRequest, option);
    }

    /**
     * No click report is sent; debug builds only write a log line, under an empty tag.
     */
    @Override
    protected void onReportClick() {
        if (DEBUG) {
            LogUtils.info("", "Report baidu count downview clicked");
        }
    }

    /**
     * 获取启动页的倒计时的时间长短
     *
     * @return 倒计时时间长短
     */
    @Override
    protected int getStartupCountMillsDuration() {
        // The countdown length comes from the shared startup settings, not from this view's
        // request or ad object.
        return StartupTimeUtils.getCountDownDuration();
    }
}
