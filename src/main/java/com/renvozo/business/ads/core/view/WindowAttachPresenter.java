package com.renvozo.business.ads.core.view;

import android.view.View;

/**
 * Watches the rendered ad view: once it is attached to the window (really shown), the count-down
 * callback learns how long the ad is to stay.
 */
public class WindowAttachPresenter implements View.OnAttachStateChangeListener {

    private final long mShowMillis;
    private MtbCountDownCallback mCountDownCallback;
    private boolean mNotified;

    public WindowAttachPresenter(long showMillis) {
        mShowMillis = showMillis;
    }

    public void setCountDownCallback(MtbCountDownCallback countDownCallback) {
        mCountDownCallback = countDownCallback;
    }

    /**
     * Starts watching the view; an attached view counts as shown at once.
     */
    public void attach(View adView) {
        adView.addOnAttachStateChangeListener(this);
        if (adView.isAttachedToWindow()) {
            onViewAttachedToWindow(adView);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (!mNotified && mCountDownCallback != null) {
            mNotified = true;
            mCountDownCallback.onRenderSuccess(mShowMillis);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
    }
}
